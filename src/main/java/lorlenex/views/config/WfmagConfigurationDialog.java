/*
 * Builds a modal dialog that edits the integration settings held in a WfmagConfigBean and writes
 * them back on save. The constructor lays out four tabs through initComponents and copies the
 * bean's stored values into the text fields, checkboxes, spinner and fixed-choice combo boxes. It
 * then calls initWfmag, which fetches stocks, price levels, client classes, price groups,
 * categories, companies and users on a worker thread, then fills the stock table and the remaining
 * combo boxes on the event thread. Each fetched id-to-name map gets a name-to-id map alongside it,
 * so doSave can turn the selected display strings back into ids. doSave validates the stock
 * selection, writes every control into the bean, saves it and the global Config, refreshes the
 * ribbon and disposes the dialog, while Cancel, Escape and the reconnect button only dispose it.
 */
package lorlenex.views.config;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.managers.RibbonManager;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.utils.DesktopUtils;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;
import lorlenex.views.wizard.wfmagconnection.WfmagConnectionWizard1;

/**
 * Widok obsługi okna dialogowego konfiguracji WF-MAG
 * @see WfmagConfig
 */
public class WfmagConfigurationDialog extends AbstractActionDialog {

    private static Log log = LogFactory.getLogger(WfmagConfigurationDialog.class);

    /**
     * Bean taken from the WfmagConfig singleton when the dialog is built. The constructor and
     * initWfmag read the stored values and ids from this reference, and doSave writes into it
     * before asking WfmagConfig.getInstance() to save.
     */
    private WfmagConfigBean wfmagCfg = WfmagConfig.getInstance().getConfigBean();

    /**
     * Id-to-name map of stocks for the configured company, assigned by the worker thread in
     * initWfmag. It stays null until that fetch succeeds, which is why getSelectedStockId checks
     * it before iterating.
     */
    private Map<Integer, String> stocks = null;
    /**
     * Reverse lookup from stock name to id, filled on the event thread while the stock table rows
     * are added. doSave maps each ticked row back to an id through it; if two stocks shared a
     * name, the id put last in iteration order would win.
     */
    private Map<String, Integer> stocksMap = new HashMap<String, Integer>();

    /**
     * One fetched map feeds both price-level combo boxes, the sync price level and the default
     * order price level.
     */
    private Map<Integer, String> priceLevels;
    /**
     * Name-to-id lookup shared by both price-level combo boxes. Both fill loops put the same pairs
     * from the same map, so the second loop rewrites identical entries and doSave can resolve
     * either combo's selection here.
     */
    private Map<String, Integer> priceLevelsMap = new HashMap<String, Integer>();

    /**
     * Id-to-name map of client classes; stays null until the worker thread assigns it.
     */
    private Map<Integer, String> classes = null;
    /**
     * Name-to-id lookup used by doSave to turn the selected class name into the id stored in the
     * bean.
     */
    private Map<String, Integer> classesMap = new HashMap<String, Integer>();

    /**
     * Id-to-name map of client price groups; stays null until the worker thread assigns it.
     */
    private Map<Integer, String> groups = null;
    /**
     * Name-to-id lookup used by doSave to resolve the selected price group name.
     */
    private Map<String, Integer> groupsMap = new HashMap<String, Integer>();

    /**
     * Used only to fill the company and user labels from the ids stored in the bean. No reverse
     * maps exist because these values are shown here, not edited.
     */
    private Map<Integer, String> companies = null;
    private Map<Integer, String> users = null;

    /**
     * Id-to-name map of categories offered for orders; stays null until the worker thread assigns
     * it.
     */
    private Map<Integer, String> categories = null;
    /**
     * Name-to-id lookup used by doSave to resolve the selected order category.
     */
    private Map<String, Integer> categoriesMap = new HashMap<String, Integer>();

    /**
     * initComponents must come first, because every later step writes into controls it creates.
     * Styling and the settings that need no remote data follow. The asynchronous load for the
     * lists comes last, so it overwrites the placeholder combo items only after everything else is
     * in place.
     */
    public WfmagConfigurationDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        
        //Konfiguracja wyglądu formatki (stylizacja kolorystcy)
        tabbedPaneConfig.putClientProperty("substancelaf.colorizationFactor", new Double(0.3));
        tabbedPaneConfig.setBackground(Colors.blue);

        // The four tab panels get the same client property at 1.0 and the lightBlue background,
        // against 0.3 and blue on the tab pane that holds them. The property is a look-and-feel
        // hint stored on the component.
        panelConnection.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
        panelConnection.setBackground(Colors.lightBlue);

        panelConfig.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
        panelConfig.setBackground(Colors.lightBlue);

        panelData.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
        panelData.setBackground(Colors.lightBlue);

        panelOrders2.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
        panelOrders2.setBackground(Colors.lightBlue);

        // Each checkbox gets its own new CheckBoxIcon instance in place of the default check mark
        // icon.
        checkboxStocks.setIcon(new CheckBoxIcon());
        checkboxAutoSyncOrders.setIcon(new CheckBoxIcon());

        // The width 150 passed for the four prefix fields matches the 150-pixel size those fields
        // get in the panelConfig layout. Likewise, 64 for the spinner below matches its layout
        // width in panelData.
        ViewUtils.stylizeComponent(prefixProduct, 150);
        ViewUtils.stylizeComponent(prefixDelivery, 150);
        ViewUtils.stylizeComponent(prefixProductHan, 150);
        ViewUtils.stylizeComponent(prefixDeliveryHan, 150);

        ViewUtils.stylizeComponent(spinnerAutoSync, 64);
        checkboxAutoSync.setIcon(new CheckBoxIcon());
        checkboxAutoSyncPrices.setIcon(new CheckBoxIcon());
        checkboxAutoSyncStocks.setIcon(new CheckBoxIcon());
        checkboxReservations.setIcon(new CheckBoxIcon());
        checkboxSyncOnlyIfMinimized.setIcon(new CheckBoxIcon());

        // initComponents has already set these fields from the resource map, and the stored
        // prefixes now replace those defaults.
        prefixProduct.setText(wfmagCfg.getProductPrefix());
        prefixProductHan.setText(wfmagCfg.getProductPrefixHan());
        prefixDelivery.setText(wfmagCfg.getDeliveryPrefix());
        prefixDeliveryHan.setText(wfmagCfg.getDeliveryPrefixHan());

        // At load time the auto-sync sub-panel and the interval spinner follow the stored
        // auto-sync flag. Afterwards checkboxAutoSyncActionPerformed keeps both in step when the
        // checkbox is toggled.
        panelAutoSyncConfig.setVisible(wfmagCfg.isAutoSyncWfmag());

        // The stored interval replaces the model's initial value of 60. When the user edits the
        // value, the model steps by 1 between 15 and 9999.
        spinnerAutoSync.setValue(wfmagCfg.getAutoSyncStocksTime());
        spinnerAutoSync.setEnabled(wfmagCfg.isAutoSyncWfmag());

        checkboxAutoSync.setSelected(wfmagCfg.isAutoSyncWfmag());
        checkboxAutoSyncPrices.setSelected(wfmagCfg.isAutoSyncPrices());
        checkboxAutoSyncStocks.setSelected(wfmagCfg.isAutoSyncStocks());
        checkboxReservations.setSelected(wfmagCfg.isUwzglRezerwacjaStanow());
        checkboxSyncOnlyIfMinimized.setSelected(wfmagCfg.isAutoSyncIfMinimized());

        checkboxStocks.setSelected(wfmagCfg.isStocksWfmag());
        checkboxAutoSyncOrders.setSelected(wfmagCfg.isAutoSyncOrders());

        labelServer.setText(wfmagCfg.getDbServer());
        labelDb.setText(wfmagCfg.getDbName());

        // comboBoxIndeksType has two fixed entries. The flag maps true to index 1 and false to
        // index 0, and doSave applies the same mapping in reverse, so the flag round-trips through
        // the selected index.
        if (wfmagCfg.isUseIndeksHandlowy()) {
            comboBoxIndeksType.setSelectedIndex(1);
        } else {
            comboBoxIndeksType.setSelectedIndex(0);
        }

        // Any product type other than 0 selects index 1. doSave writes back only 0 or 1, so a
        // stored value of 2 would become 1 after a save.
        if (wfmagCfg.getProductType()==0) {
            comboBoxType.setSelectedIndex(0);
        } else {
            comboBoxType.setSelectedIndex(1);
        }

        // Decimal places 0, 1 and 2 select the entry with the same index. Any other stored value
        // leaves the combo on the first entry, which its model selects when built, and doSave
        // would then store 0.
        if (wfmagCfg.getDecimalPlaces()==0) {
            comboBoxRoundingMode.setSelectedIndex(0);
        } else if (wfmagCfg.getDecimalPlaces()==1) {
            comboBoxRoundingMode.setSelectedIndex(1);
        } else if (wfmagCfg.getDecimalPlaces()==2) {
            comboBoxRoundingMode.setSelectedIndex(2);
        }

        // Each of the four order-status checkboxes gets its own icon and the matching boolean from
        // the bean. doSave writes the same four flags back unchanged in meaning.
        checkboxStatusNew.setIcon(new CheckBoxIcon());
        checkboxStatusNew.setSelected(wfmagCfg.isStatusNew());
        checkboxStatusOpen.setIcon(new CheckBoxIcon());
        checkboxStatusOpen.setSelected(wfmagCfg.isStatusOpen());
        checkboxStatusClosed.setIcon(new CheckBoxIcon());
        checkboxStatusClosed.setSelected(wfmagCfg.isStatusClosed());
        checkboxStatusInvalid.setIcon(new CheckBoxIcon());
        checkboxStatusInvalid.setSelected(wfmagCfg.isStatusInvalid());

        // Called last so the controls it fills already exist and the values set above are in
        // place. It returns as soon as its thread starts, so the dialog can be shown while loading
        // continues.
        initWfmag();

        // Focus starts on Cancel, whose key listener disposes the dialog on Escape. Enter saves
        // only while Save has focus.
        btnCancel.requestFocus();
    }

    /**
     * Shows a loading message through the registry, then starts a plain Thread that initializes
     * the manager from registry.getWfmagManager() and fetches every list. Once all fetches are
     * done, a Runnable queued with invokeLater fills the table and combo boxes on the event
     * thread, reading the fields the worker assigned. Any Throwable closes the loading message,
     * switches to the first tab and reports the error through a dialog and BugTracker. The finally
     * block closes the loading message on both paths.
     */
    public final void initWfmag() {
        registry.showLoading(MsgUtils.get("info.wfmag.starting"), this);

        // Captured as final locals so the anonymous Runnable can reach the dialog and the tab
        // pane. Inside run(), this refers to the Runnable itself, not to the dialog.
        final WfmagConfigurationDialog parentWindow = this;
        final JTabbedPane tabbedPane = tabbedPaneConfig;

        //uruchom ładowanie danych asynchronicznie (osobny wątek, informacja o starcie i zakończeniu operacji)
        new Thread(new Runnable() {
            @Override
			public void run() {
                try {
                    //Inicjalizacja manager'a WF-MAG
                    registry.getWfmagManager().initialize();

                    // All lists except companies and users are fetched for
                    // wfmagCfg.getCompanyId(). Every fetch finishes before anything is queued to
                    // the event thread, so the fill code never sees a partial set. If one call
                    // throws, nothing is filled and the combo boxes keep their loading
                    // placeholder.
                    stocks = registry.getWfmagManager().getStocksNames(wfmagCfg.getCompanyId());
                    priceLevels = registry.getWfmagManager().getPriceLevels(wfmagCfg.getCompanyId());
                    classes = registry.getWfmagManager().getClientClasses(wfmagCfg.getCompanyId());
                    groups = registry.getWfmagManager().getClientPriceGroupsNames(wfmagCfg.getCompanyId());
                    companies = registry.getWfmagManager().getCompaniesNames();
                    users = registry.getWfmagManager().getUsersNames();
                    categories = registry.getWfmagManager().getCategoriesNames(wfmagCfg.getCompanyId());

                    // Labels are looked up by the ids stored in the bean. An id missing from the
                    // map makes get return null, which leaves the label without text.
                    labelCompany.setText(companies.get(wfmagCfg.getCompanyId()));
                    labelUser.setText(users.get(wfmagCfg.getUserId()));

                    //Rozporządzenie danymi w formatkach
                    SwingUtilities.invokeLater(new Runnable() {
                        // Runs on the event thread after the worker has assigned all the maps, and
                        // reads those fields directly. Each block below clears a control, adds the
                        // names in map iteration order and picks the position of the stored id.
                        @Override
						public void run() {
                            //tabela magazynów
                            IntegrationStocksTableModel model = new IntegrationStocksTableModel();
                            // Each stock becomes a table row whose checkbox starts ticked when its
                            // id is in wfmagCfg.getMagIds(). The same pass fills stocksMap, which
                            // doSave later uses to map ticked rows back to ids.
                            for(Integer id : stocks.keySet()) {
                                model.addStock(stocks.get(id), wfmagCfg.getMagIds().contains(id));
                                stocksMap.put(stocks.get(id), id);
                            }
                            
                            // Swapping the placeholder DefaultTableModel for
                            // IntegrationStocksTableModel is what lets doSave rebuild the stored
                            // stock ids. Editors, renderers and widths are applied after setModel
                            // because setModel recreates the table's columns from the new model.
                            tableStocks.setModel(model);
                            TableHelper.setTableIntegrationStocksEditorsAndRenderers(tableStocks);
                            TableHelper.initWidths(tableStocks, IntegrationStocksTableModel.LONG_VALUES, IntegrationStocksTableModel.COLUMNS, null);
                            tableStocks.setRowHeight(Constants.TABLE_ROW_HEIGHT);
                            tableStocks.setVisible(true);

                            //lista magazynów
                            ordersStock.removeAllItems();
                            // selected ends as the position, in the map's iteration order, of the
                            // stored stock id. It stays 0 when no id is stored or the id is no
                            // longer listed, so the first stock is chosen. Example: ids iterated
                            // as 5, 8, 12 with stored id 12 give selected = 2.
                            int selected = 0;
                            int i = 0;
                            for(Integer id : stocks.keySet()) {
                                ordersStock.addItem(stocks.get(id));

                                if (wfmagCfg.getStockId()!=null && wfmagCfg.getStockId().equals(id)) {
                                    selected = i;
                                }

                                i++;
                            }

                            ordersStock.setSelectedIndex(selected);
                            
                            //lista poziomów cen
                            comboboxPriceLevel.removeAllItems();

                            // priceLevelIdx counts the entries met before the stored price level
                            // id, and found latches once that id is reached, so later entries stop
                            // counting. Example: keys 1, 2, 3 with stored id 3 count at 1 and 2,
                            // then 3 sets found, giving index 2. A null id, or one absent from
                            // priceLevels, sets found on the first pass and keeps the index at 0.
                            int priceLevelIdx = 0;
                            boolean found = false;
                            for(Integer id : priceLevels.keySet()) {
                                if (wfmagCfg.getPriceLevelId()!=null && priceLevels.containsKey(wfmagCfg.getPriceLevelId())&& !id.equals(wfmagCfg.getPriceLevelId()) && !found) {
                                    priceLevelIdx++;
                                } else {
                                    found = true;
                                }

                                // Items are added in the same key order used for counting, so the
                                // counted index points at the stored level's name.
                                comboboxPriceLevel.addItem(priceLevels.get(id));
                                priceLevelsMap.put(priceLevels.get(id), id);
                            }

                            comboboxPriceLevel.setSelectedIndex(priceLevelIdx);
                            
                            //lista klas kontrahentów
                            comboboxClientClass.removeAllItems();
                            // Same position search as for stocks, with the reverse map filled in
                            // the same pass. The bounds check below matters only for an empty
                            // list: classId stays 0, the item count is 0 and no selection is made.
                            // doSave then resolves the null selection to a null id.
                            int classId = 0;
                            int j = 0;
                            for(Integer id : classes.keySet()) {
                                comboboxClientClass.addItem(classes.get(id));
                                classesMap.put(classes.get(id), id);

                                if (wfmagCfg.getClientClassId()!=null && wfmagCfg.getClientClassId().equals(id)) {
                                    classId = j;
                                }

                                j++;
                            }

                            if (classId<comboboxClientClass.getItemCount()) {
                                comboboxClientClass.setSelectedIndex(classId);
                            }
                            
                            //lista grup kontrahentów
                            comboboxClientGroup.removeAllItems();
                            // Same scheme as for client classes, keyed on getClientPriceGroupId.
                            // An empty list again leaves the combo with no selection.
                            int groupId = 0;
                            int k = 0;
                            for(Integer id : groups.keySet()) {
                                comboboxClientGroup.addItem(groups.get(id));
                                groupsMap.put(groups.get(id), id);

                                if (wfmagCfg.getClientPriceGroupId()!=null && wfmagCfg.getClientPriceGroupId().equals(id)) {
                                    groupId = k;
                                }

                                k++;
                            }

                            if (groupId<comboboxClientGroup.getItemCount()) {
                                comboboxClientGroup.setSelectedIndex(groupId);
                            }
                            
                            //lista kategorii z zamówienia
                            ordersCategory.removeAllItems();
                            // Same scheme again for order categories, keyed on getCategoryId, with
                            // the matching reverse map filled alongside.
                            int categoryId = 0;
                            int l = 0;
                            for(Integer id : categories.keySet()) {
                                ordersCategory.addItem(categories.get(id));
                                categoriesMap.put(categories.get(id), id);

                                if (wfmagCfg.getCategoryId()!=null && wfmagCfg.getCategoryId().equals(id)) {
                                    categoryId = l;
                                }

                                l++;
                            }

                            if (categoryId<ordersCategory.getItemCount()) {
                                ordersCategory.setSelectedIndex(categoryId);
                            }

                            //Domyślny poziom cen przy zapisie zamówienia
                            comboboxPriceLevelOrders.removeAllItems();

                            // Same counting scheme as comboboxPriceLevel, keyed on
                            // getDefaultPriceId. Example: stored id 1 with keys 1, 2, 3 sets
                            // foundOrder on the first pass and selects index 0.
                            int orderPriceLevelIdx = 0;
                            boolean foundOrder = false;

                            for(Integer id : priceLevels.keySet()) {
                                if (wfmagCfg.getDefaultPriceId()!=null && priceLevels.containsKey(wfmagCfg.getDefaultPriceId()) && !id.equals(wfmagCfg.getDefaultPriceId()) && !foundOrder) {
                                    orderPriceLevelIdx++;
                                } else {
                                    foundOrder = true;
                                }

                                comboboxPriceLevelOrders.addItem(priceLevels.get(id));
                                // Puts the same name-to-id pairs the first price-level loop
                                // already stored, since both combos list the same names.
                                priceLevelsMap.put(priceLevels.get(id), id);
                            }

                            comboboxPriceLevelOrders.setSelectedIndex(orderPriceLevelIdx);
                        }
                    });

                    //zwolnienie zasobów manager'a
                    registry.getWfmagManager().cleanup();
                } catch (Throwable e) {
                    //Awaryjne zamknięcie okna ładowania i poinformowanie o komunikacie błędu
                    registry.closeLoading();
                    // tabbedPane is the captured final reference to tabbedPaneConfig. Index 0 is
                    // the connection tab, the first one added in initComponents.
                    tabbedPane.setSelectedIndex(0);
                    DialogUtils.error(parentWindow, MsgUtils.get("error.connecting.wfmag"));
                    // Here this is the anonymous Runnable, so reportError receives the Runnable's
                    // class rather than the dialog's.
                    BugTracker.getInstance().reportError("Error connecting to WF-MAG", this.getClass(), e);
                } finally {
                    // Runs after a normal finish as well as after the catch block.
                    registry.closeLoading(); //zamknij komunikat ładowania
                }
            }
        }).start();
    }
    
    /**
     * Compares each stock name with the combo's selected item and returns the first matching id in
     * iteration order. It returns null while stocks is still null, or when the selection matches
     * no name, for example while the combo still shows its loading placeholder.
     */
    private Integer getSelectedStockId() {
        if (stocks!=null) {
            for(Integer id : stocks.keySet()) {
                if (stocks.get(id).equals(ordersStock.getSelectedItem())) {
                    return id;
                }
            }
        }
        
        return null;
    }

    /**
     * Rebuilds the bean's stock id list first, because the auto-sync check right after depends on
     * it. If that check fails, the method returns before writing any other field of the bean and
     * leaves the dialog open on the fourth tab. Otherwise each control is copied into the bean,
     * the bean and the global Config are saved, the ribbon update is queued to the event thread,
     * and the dialog is disposed.
     */
    private void doSave() {
//Lista kluczy magazynów WF-MAG
        // While the stock table still holds its placeholder model, the stored stock ids are kept.
        if (tableStocks.getModel() instanceof IntegrationStocksTableModel) {
            // The stored id list is cleared and refilled in place from the ticked rows, so
            // unticked stocks and stocks no longer returned by the fetch drop out.
            wfmagCfg.getMagIds().clear();
            IntegrationStocksTableModel model = (IntegrationStocksTableModel)tableStocks.getModel();
            for(int i=0;i<model.getRowCount();i++) { //Pobierz listę magazynów z tabeli
                // Columns are read by their header names, so these two strings must match the
                // column names of IntegrationStocksTableModel.
                String stockName = (String)model.getValueAt(i, "Magazyn");
                Boolean selected = (Boolean)model.getValueAt(i, "Wybierz");
                // Table rows and stocksMap were both filled from the same stocks map, so each row
                // name finds its id here.
                Integer stockId = stocksMap.get(stockName);

                // Auto-unboxing needs the model to return a non-null Boolean for the selection
                // column of every row.
                if (selected) {
                    wfmagCfg.getMagIds().add(stockId);
                }
            }
        }

        // Index 3 is panelData, the fourth tab added in initComponents, which holds the auto-sync
        // options and the stock table. Saving with auto-sync on requires at least one ticked
        // stock.
        if (checkboxAutoSync.isSelected() && wfmagCfg.getMagIds().isEmpty()) {
            tabbedPaneConfig.setSelectedIndex(3);
            DialogUtils.error(this, MsgUtils.get("error.wfmag.select.stock"));
            return;
        }

        // From here on the bean is written field by field. Nothing is persisted until
        // WfmagConfig's save below.
        wfmagCfg.setProductPrefix(prefixProduct.getText());
        wfmagCfg.setProductPrefixHan(prefixProductHan.getText());
        wfmagCfg.setDeliveryPrefix(prefixDelivery.getText());
        wfmagCfg.setDeliveryPrefixHan(prefixDeliveryHan.getText());
        wfmagCfg.setAutoSyncWfmag(checkboxAutoSync.isSelected());
        wfmagCfg.setAutoSyncStocks(checkboxAutoSyncStocks.isSelected());
        wfmagCfg.setAutoSyncPrices(checkboxAutoSyncPrices.isSelected());
        wfmagCfg.setUwzglRezerwacjaStanow(checkboxReservations.isSelected());
        wfmagCfg.setAutoSyncIfMinimized(checkboxSyncOnlyIfMinimized.isSelected());

        // Selected names are turned back into ids through the reverse maps. An empty list leaves a
        // null selection, and the loading placeholder is in no map, so both cases give a null id.
        wfmagCfg.setPriceLevelId(priceLevelsMap.get((String)comboboxPriceLevel.getSelectedItem()));
        wfmagCfg.setClientPriceGroupId(groupsMap.get((String)comboboxClientGroup.getSelectedItem()));
        wfmagCfg.setClientClassId(classesMap.get((String)comboboxClientClass.getSelectedItem()));
        wfmagCfg.setCategoryId(categoriesMap.get((String)ordersCategory.getSelectedItem()));
        wfmagCfg.setDefaultPriceId(priceLevelsMap.get((String)comboboxPriceLevelOrders.getSelectedItem()));
        // The cast expects the Integer values the int-based SpinnerNumberModel from initComponents
        // produces.
        wfmagCfg.setAutoSyncStocksTime((Integer)spinnerAutoSync.getValue());

        wfmagCfg.setStocksWfmag(checkboxStocks.isSelected());
        wfmagCfg.setAutoSyncOrders(checkboxAutoSyncOrders.isSelected());

        // The order stock is replaced only when the selection maps to a known id, so the stored
        // value survives a load that never filled the combo.
        if (getSelectedStockId() != null) {
            wfmagCfg.setStockId(getSelectedStockId());
        }

        // Index 1, the second fixed entry, means true; the constructor uses the same mapping when
        // loading.
        wfmagCfg.setUseIndeksHandlowy( comboBoxIndeksType.getSelectedIndex()==1 );
        // Index 0 stores type 0 and index 1 stores type 1, matching the two fixed entries of
        // comboBoxType.
        wfmagCfg.setProductType( comboBoxType.getSelectedIndex()==0 ? 0 : 1 );
        wfmagCfg.setStatusNew(checkboxStatusNew.isSelected());
        wfmagCfg.setStatusOpen(checkboxStatusOpen.isSelected());
        wfmagCfg.setStatusClosed(checkboxStatusClosed.isSelected());
        wfmagCfg.setStatusInvalid(checkboxStatusInvalid.isSelected());

        // The three fixed entries map by index to 0, 1 and 2 decimal places, so one branch applies
        // whenever an entry is selected.
        if (comboBoxRoundingMode.getSelectedIndex()==0) {
            wfmagCfg.setDecimalPlaces(0);
        } else if (comboBoxRoundingMode.getSelectedIndex()==1) {
            wfmagCfg.setDecimalPlaces(1);
        } else if (comboBoxRoundingMode.getSelectedIndex()==2) {
            wfmagCfg.setDecimalPlaces(2);
        }

        // The integration bean is saved first. The global Config flag is set and saved only after
        // this call returns without throwing.
        WfmagConfig.getInstance().save(); //zapis konfiguracji poprzez bean'a

        Config.getInstance().getConfigBean().setIntegrationWfmag(true); //Ustawienie domyślnej integracji na WF-MAG
        Config.getInstance().save();

        // Queued with invokeLater so the ribbon changes run on the event thread after this handler
        // returns. The integration tasks are rebuilt before group 3 is selected.
        SwingUtilities.invokeLater(new Runnable() { //update tasks
            @Override
            public void run() {
                RibbonManager.updateIntegrationsTasks();
                RibbonManager.selectGroup(3);
            }
        });

        // The queued ribbon update does not touch this dialog, so it still runs after dispose.
        this.dispose();
    }

    /**
     * Closes without writing anything back. Only doSave assigns to the bean, so the bean keeps the
     * values it held.
     */
    private void doCancel() {
        this.dispose();
    }

    // Inicjalizacja kontrolek i układów formatki
    private void initComponents() {
        // Every component is created before any is configured, because the layout groups below
        // refer to components across panels.
        btnSave = new JButton();
        btnCancel = new JButton();
        jLabel1 = new JLabel();
        jLabel7 = new JLabel();
        labelHelpWfmag = new JLabel();
        tabbedPaneConfig = new JTabbedPane();
        panelConnection = new JPanel();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        labelServer = new JLabel();
        labelCompany = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        labelUser = new JLabel();
        jLabel5 = new JLabel();
        labelDb = new JLabel();
        panelConfig = new JPanel();
        prefixDelivery = new JTextField();
        jLabel9 = new JLabel();
        prefixProductHan = new JTextField();
        jLabel10 = new JLabel();
        prefixProduct = new JTextField();
        jLabel11 = new JLabel();
        prefixDeliveryHan = new JTextField();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        ordersStock = new JComboBox<String>();
        labelInfo = new JLabel();
        checkboxStocks = new JCheckBox();
        checkboxAutoSyncOrders = new JCheckBox();
        jLabel15 = new JLabel();
        comboboxClientClass = new JComboBox<String>();
        jLabel21 = new JLabel();
        comboboxClientGroup = new JComboBox<String>();
        jLabel22 = new JLabel();
        jLabel19 = new JLabel();
        ordersCategory = new JComboBox<String>();
        jLabel20 = new JLabel();
        comboboxPriceLevelOrders = new JComboBox<String>();
        panelOrders2 = new JPanel();
        checkboxStatusInvalid = new JCheckBox();
        checkboxStatusNew = new JCheckBox();
        checkboxStatusOpen = new JCheckBox();
        checkboxStatusClosed = new JCheckBox();
        jLabel24 = new JLabel();
        jLabel23 = new JLabel();
        comboBoxType = new JComboBox<String>();
        panelData = new JPanel();
        panelAutoSyncConfig = new JPanel();
        checkboxAutoSyncStocks = new JCheckBox();
        checkboxAutoSyncPrices = new JCheckBox();
        jLabel16 = new JLabel();
        comboboxPriceLevel = new JComboBox<String>();
        jScrollPane2 = new JScrollPane();
        tableStocks = new JTable();
        jLabel14 = new JLabel();
        checkboxReservations = new JCheckBox();
        checkboxSyncOnlyIfMinimized = new JCheckBox();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        spinnerAutoSync = new JSpinner();
        checkboxAutoSync = new JCheckBox();
        jLabel6 = new JLabel();
        comboBoxIndeksType = new JComboBox<String>();
        jLabel8 = new JLabel();
        jLabel25 = new JLabel();
        comboBoxRoundingMode = new JComboBox<String>();

        // Closing the window disposes it like Cancel does, without saving.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Texts, fonts, icons and colors come from this class's resource map under keys built from
        // each component's name. The names given with setName use the same prefixes.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(WfmagConfigurationDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        // Save and Cancel both take their font from the btnPrev.font key.
        btnSave.setFont(resourceMap.getFont("btnPrev.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setName("btnSave"); // NOI18N
        btnSave.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        // With Save focused, Enter saves and Escape cancels; see btnSaveKeyPressed. keyReleased is
        // forwarded to a handler with an empty body.
        btnSave.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent evt) {
                btnSaveKeyPressed(evt);
            }
            @Override
			public void keyReleased(KeyEvent evt) {
                btnSaveKeyReleased(evt);
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnPrev.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.setSelectedIcon(resourceMap.getIcon("btnCancel.selectedIcon")); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        // With Cancel focused, only Escape is handled, and it disposes the dialog.
        btnCancel.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent evt) {
                btnCancelKeyPressed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        labelHelpWfmag.setFont(resourceMap.getFont("labelHelpWfmag.font")); // NOI18N
        labelHelpWfmag.setForeground(resourceMap.getColor("labelHelpWfmag.foreground")); // NOI18N
        labelHelpWfmag.setIcon(resourceMap.getIcon("labelHelpWfmag.icon")); // NOI18N
        labelHelpWfmag.setText(resourceMap.getString("labelHelpWfmag.text")); // NOI18N
        labelHelpWfmag.setName("labelHelpWfmag"); // NOI18N
        // The label behaves like a link: the hand cursor shows while the pointer is over it, and a
        // click hands a help address to DesktopUtils.openUrl.
        labelHelpWfmag.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent evt) {
                labelHelpWfmagMouseClicked(evt);
            }
            @Override
			public void mouseEntered(MouseEvent evt) {
                labelHelpWfmagMouseEntered(evt);
            }
            @Override
			public void mouseExited(MouseEvent evt) {
                labelHelpWfmagMouseExited(evt);
            }
        });

        tabbedPaneConfig.setFont(resourceMap.getFont("tabbedPaneConfig.font")); // NOI18N
        tabbedPaneConfig.setName("tabbedPaneConfig"); // NOI18N
        // Forwards to tabbedPaneConfigStateChanged, whose body is empty, so switching tabs changes
        // no state.
        tabbedPaneConfig.addChangeListener(new ChangeListener() {
            @Override
			public void stateChanged(ChangeEvent evt) {
                tabbedPaneConfigStateChanged(evt);
            }
        });

        panelConnection.setName("panelConnection"); // NOI18N

        jButton1.setFont(resourceMap.getFont("jButton1.font")); // NOI18N
        jButton1.setIcon(resourceMap.getIcon("jButton1.icon")); // NOI18N
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        // Disposes this dialog and opens the connection wizard; see jButton1ActionPerformed.
        jButton1.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        labelServer.setFont(resourceMap.getFont("labelServer.font")); // NOI18N
        labelServer.setText(resourceMap.getString("labelServer.text")); // NOI18N
        labelServer.setName("labelServer"); // NOI18N

        labelCompany.setFont(resourceMap.getFont("labelCompany.font")); // NOI18N
        labelCompany.setText(resourceMap.getString("labelCompany.text")); // NOI18N
        labelCompany.setName("labelCompany"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        labelUser.setFont(resourceMap.getFont("labelUser.font")); // NOI18N
        labelUser.setText(resourceMap.getString("labelUser.text")); // NOI18N
        labelUser.setName("labelUser"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        labelDb.setFont(resourceMap.getFont("labelDb.font")); // NOI18N
        labelDb.setText(resourceMap.getString("labelDb.text")); // NOI18N
        labelDb.setName("labelDb"); // NOI18N

        // Two columns: right-aligned labels jLabel2 to jLabel5 beside left-aligned value labels,
        // each row baseline-aligned. jButton1 sits below them at a fixed height of 32.
        GroupLayout panelConnectionLayout = new GroupLayout(panelConnection);
        panelConnection.setLayout(panelConnectionLayout);
        panelConnectionLayout.setHorizontalGroup(
            panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConnectionLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1)
                    .addGroup(panelConnectionLayout.createSequentialGroup()
                        .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel5)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelDb)
                            .addComponent(labelServer)
                            .addComponent(labelCompany)
                            .addComponent(labelUser))))
                .addContainerGap(323, Short.MAX_VALUE))
        );
        panelConnectionLayout.setVerticalGroup(
            panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConnectionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelServer)
                    .addComponent(jLabel2))
                .addGap(7, 7, 7)
                .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(labelDb))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(labelCompany))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConnectionLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(labelUser))
                .addGap(11, 11, 11)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(242, Short.MAX_VALUE))
        );

        // Tabs are added in order, and their positions are the indexes used elsewhere. This first
        // tab is index 0, which the load-failure handler selects.
        tabbedPaneConfig.addTab(resourceMap.getString("panelConnection.TabConstraints.tabTitle"), panelConnection); // NOI18N

        panelConfig.setName("panelConfig"); // NOI18N

        prefixDelivery.setText(resourceMap.getString("prefixDelivery.text")); // NOI18N
        prefixDelivery.setName("prefixDelivery"); // NOI18N

        jLabel9.setFont(resourceMap.getFont("jLabel9.font")); // NOI18N
        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        prefixProductHan.setText(resourceMap.getString("prefixProductHan.text")); // NOI18N
        prefixProductHan.setName("prefixProductHan"); // NOI18N

        jLabel10.setFont(resourceMap.getFont("jLabel10.font")); // NOI18N
        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N

        prefixProduct.setText(resourceMap.getString("prefixProduct.text")); // NOI18N
        prefixProduct.setName("prefixProduct"); // NOI18N

        jLabel11.setFont(resourceMap.getFont("jLabel11.font")); // NOI18N
        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        prefixDeliveryHan.setText(resourceMap.getString("prefixDeliveryHan.text")); // NOI18N
        prefixDeliveryHan.setName("prefixDeliveryHan"); // NOI18N

        jLabel12.setFont(resourceMap.getFont("jLabel12.font")); // NOI18N
        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        jLabel13.setFont(resourceMap.getFont("jLabel13.font")); // NOI18N
        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        ordersStock.setFont(resourceMap.getFont("ordersStock.font")); // NOI18N
        // Placeholder item shown until initWfmag refills the list. getSelectedStockId finds no
        // stock with this name, so saving before the load ends keeps the stored order stock.
        ordersStock.setModel(new DefaultComboBoxModel<String>(new String[] { "Wczytywanie..." }));
        ordersStock.setFocusable(false);
        ordersStock.setName("ordersStock"); // NOI18N

        labelInfo.setFont(resourceMap.getFont("labelInfo.font")); // NOI18N
        labelInfo.setForeground(resourceMap.getColor("labelInfo.foreground")); // NOI18N
        labelInfo.setIcon(resourceMap.getIcon("labelInfo.icon")); // NOI18N
        labelInfo.setText(resourceMap.getString("labelInfo.text")); // NOI18N
        labelInfo.setFocusable(false);
        labelInfo.setName("labelInfo"); // NOI18N
        labelInfo.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent evt) {
                labelInfoMouseClicked(evt);
            }
            @Override
			public void mouseEntered(MouseEvent evt) {
                labelInfoMouseEntered(evt);
            }
            @Override
			public void mouseExited(MouseEvent evt) {
                labelInfoMouseExited(evt);
            }
        });

        checkboxStocks.setFont(resourceMap.getFont("checkboxStocks.font")); // NOI18N
        checkboxStocks.setText(resourceMap.getString("checkboxStocks.text")); // NOI18N
        checkboxStocks.setFocusable(false);
        checkboxStocks.setName("checkboxStocks"); // NOI18N

        checkboxAutoSyncOrders.setFont(resourceMap.getFont("checkboxAutoSyncOrders.font")); // NOI18N
        checkboxAutoSyncOrders.setText(resourceMap.getString("checkboxAutoSyncOrders.text")); // NOI18N
        checkboxAutoSyncOrders.setFocusable(false);
        checkboxAutoSyncOrders.setName("checkboxAutoSyncOrders"); // NOI18N

        jLabel15.setForeground(resourceMap.getColor("jLabel15.foreground")); // NOI18N
        jLabel15.setIcon(resourceMap.getIcon("jLabel15.icon")); // NOI18N
        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N

        comboboxClientClass.setFont(resourceMap.getFont("comboboxClientClass.font")); // NOI18N
        // The client class, client group, order category and order price-level combos all start
        // with the same single placeholder. Like the stock combo, each is cleared and refilled by
        // the Runnable in initWfmag.
        comboboxClientClass.setModel(new DefaultComboBoxModel<String>(new String[] { "Wczytywanie..." }));
        comboboxClientClass.setFocusable(false);
        comboboxClientClass.setName("comboboxClientClass"); // NOI18N

        jLabel21.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N

        comboboxClientGroup.setFont(resourceMap.getFont("comboboxClientGroup.font")); // NOI18N
        comboboxClientGroup.setModel(new DefaultComboBoxModel<String>(new String[] { "Wczytywanie..." }));
        comboboxClientGroup.setFocusable(false);
        comboboxClientGroup.setName("comboboxClientGroup"); // NOI18N

        jLabel22.setFont(resourceMap.getFont("jLabel22.font")); // NOI18N
        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N

        jLabel19.setFont(resourceMap.getFont("jLabel19.font")); // NOI18N
        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N

        ordersCategory.setFont(resourceMap.getFont("ordersCategory.font")); // NOI18N
        ordersCategory.setModel(new DefaultComboBoxModel<String>(new String[] { "Wczytywanie..." }));
        ordersCategory.setFocusable(false);
        ordersCategory.setName("ordersCategory"); // NOI18N

        jLabel20.setFont(resourceMap.getFont("jLabel20.font")); // NOI18N
        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N

        comboboxPriceLevelOrders.setFont(resourceMap.getFont("comboboxPriceLevelOrders.font")); // NOI18N
        comboboxPriceLevelOrders.setModel(new DefaultComboBoxModel<String>(new String[] { "Wczytywanie..." }));
        comboboxPriceLevelOrders.setFocusable(false);
        comboboxPriceLevelOrders.setName("comboboxPriceLevelOrders"); // NOI18N

        // The right column is a parallel group created with resizable set to false. The prefix
        // fields keep 150 pixels, comboboxClientClass asks for 209, and the other combo boxes,
        // with a Short.MAX_VALUE maximum, stretch to the column's width.
        GroupLayout panelConfigLayout = new GroupLayout(panelConfig);
        panelConfig.setLayout(panelConfigLayout);
        panelConfigLayout.setHorizontalGroup(
            panelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigLayout.createSequentialGroup()
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelConfigLayout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel20)
                            .addComponent(jLabel21)
                            .addComponent(jLabel11)
                            .addComponent(jLabel10)
                            .addComponent(jLabel9)
                            .addComponent(jLabel22)
                            .addComponent(jLabel13)
                            .addComponent(jLabel19)
                            .addComponent(jLabel12))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(prefixProduct, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(prefixProductHan, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(prefixDelivery, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(prefixDeliveryHan, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(ordersCategory, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ordersStock, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(comboboxClientGroup, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(comboboxClientClass, 0, 209, Short.MAX_VALUE)
                            .addComponent(comboboxPriceLevelOrders, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(panelConfigLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelConfigLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(checkboxAutoSyncOrders)
                            .addGroup(panelConfigLayout.createSequentialGroup()
                                .addComponent(checkboxStocks)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(labelInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(54, Short.MAX_VALUE))
        );
        panelConfigLayout.setVerticalGroup(
            panelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prefixProduct, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addGap(8, 8, 8)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prefixProductHan, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prefixDelivery, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prefixDeliveryHan, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboboxClientClass, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboboxClientGroup, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ordersStock, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ordersCategory, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboboxPriceLevelOrders, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkboxStocks)
                    .addComponent(labelInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkboxAutoSyncOrders)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // Second tab, index 1: prefixes, client class and group, order stock, category and default
        // price level.
        tabbedPaneConfig.addTab(resourceMap.getString("panelConfig.TabConstraints.tabTitle"), panelConfig); // NOI18N

        panelOrders2.setName("panelOrders2"); // NOI18N

        checkboxStatusInvalid.setFont(resourceMap.getFont("checkboxStatusInvalid.font")); // NOI18N
        checkboxStatusInvalid.setText(resourceMap.getString("checkboxStatusInvalid.text")); // NOI18N
        checkboxStatusInvalid.setFocusable(false);
        checkboxStatusInvalid.setName("checkboxStatusInvalid"); // NOI18N

        checkboxStatusNew.setFont(resourceMap.getFont("checkboxStatusNew.font")); // NOI18N
        checkboxStatusNew.setText(resourceMap.getString("checkboxStatusNew.text")); // NOI18N
        checkboxStatusNew.setFocusable(false);
        checkboxStatusNew.setName("checkboxStatusNew"); // NOI18N

        checkboxStatusOpen.setFont(resourceMap.getFont("checkboxStatusOpen.font")); // NOI18N
        checkboxStatusOpen.setText(resourceMap.getString("checkboxStatusOpen.text")); // NOI18N
        checkboxStatusOpen.setFocusable(false);
        checkboxStatusOpen.setName("checkboxStatusOpen"); // NOI18N

        checkboxStatusClosed.setFont(resourceMap.getFont("checkboxStatusClosed.font")); // NOI18N
        checkboxStatusClosed.setText(resourceMap.getString("checkboxStatusClosed.text")); // NOI18N
        checkboxStatusClosed.setFocusable(false);
        checkboxStatusClosed.setName("checkboxStatusClosed"); // NOI18N

        jLabel24.setFont(resourceMap.getFont("jLabel24.font")); // NOI18N
        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N

        jLabel23.setFont(resourceMap.getFont("jLabel23.font")); // NOI18N
        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N

        comboBoxType.setFont(resourceMap.getFont("comboBoxType.font")); // NOI18N
        // Two fixed entries. The constructor selects index 0 for product type 0 and index 1 for
        // any other type, and doSave stores 0 or 1 from the index.
        comboBoxType.setModel(new DefaultComboBoxModel<String>(new String[] { "Towar", "Usługa" }));
        comboBoxType.setName("comboBoxType"); // NOI18N

        // Order-status checkboxes form a two-by-two grid below the product type row.
        GroupLayout panelOrders2Layout = new GroupLayout(panelOrders2);
        panelOrders2.setLayout(panelOrders2Layout);
        panelOrders2Layout.setHorizontalGroup(
            panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelOrders2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelOrders2Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(checkboxStatusOpen)
                            .addComponent(checkboxStatusNew))
                        .addGap(18, 18, 18)
                        .addGroup(panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(checkboxStatusClosed)
                            .addComponent(checkboxStatusInvalid)))
                    .addComponent(jLabel24)
                    .addGroup(panelOrders2Layout.createSequentialGroup()
                        .addComponent(jLabel23)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(comboBoxType, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(221, Short.MAX_VALUE))
        );
        panelOrders2Layout.setVerticalGroup(
            panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelOrders2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboBoxType, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel23))
                .addGap(18, 18, 18)
                .addComponent(jLabel24)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelOrders2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelOrders2Layout.createSequentialGroup()
                        .addComponent(checkboxStatusNew)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkboxStatusOpen))
                    .addGroup(panelOrders2Layout.createSequentialGroup()
                        .addComponent(checkboxStatusClosed)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkboxStatusInvalid)))
                .addContainerGap(264, Short.MAX_VALUE))
        );

        // Third tab, index 2: product type and order statuses.
        tabbedPaneConfig.addTab(resourceMap.getString("panelOrders2.TabConstraints.tabTitle"), panelOrders2); // NOI18N

        panelData.setName("panelData"); // NOI18N

        // The sub-panel and its checkboxes are made non-opaque so the lightBlue background of
        // panelData shows through them.
        panelAutoSyncConfig.setBorder(BorderFactory.createTitledBorder(null, resourceMap.getString("panelAutoSyncConfig.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, resourceMap.getFont("panelAutoSyncConfig.border.titleFont"))); // NOI18N
        panelAutoSyncConfig.setName("panelAutoSyncConfig"); // NOI18N
        panelAutoSyncConfig.setOpaque(false);

        checkboxAutoSyncStocks.setFont(resourceMap.getFont("checkboxAutoSyncStocks.font")); // NOI18N
        checkboxAutoSyncStocks.setText(resourceMap.getString("checkboxAutoSyncStocks.text")); // NOI18N
        checkboxAutoSyncStocks.setFocusable(false);
        checkboxAutoSyncStocks.setName("checkboxAutoSyncStocks"); // NOI18N
        checkboxAutoSyncStocks.setOpaque(false);

        checkboxAutoSyncPrices.setFont(resourceMap.getFont("checkboxAutoSyncPrices.font")); // NOI18N
        checkboxAutoSyncPrices.setText(resourceMap.getString("checkboxAutoSyncPrices.text")); // NOI18N
        checkboxAutoSyncPrices.setFocusable(false);
        checkboxAutoSyncPrices.setName("checkboxAutoSyncPrices"); // NOI18N
        checkboxAutoSyncPrices.setOpaque(false);
        checkboxAutoSyncPrices.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                checkboxAutoSyncPricesActionPerformed(evt);
            }
        });

        jLabel16.setFont(resourceMap.getFont("jLabel16.font")); // NOI18N
        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N

        comboboxPriceLevel.setFont(resourceMap.getFont("comboboxPriceLevel.font")); // NOI18N
        comboboxPriceLevel.setModel(new DefaultComboBoxModel<String>(new String[] { "Wczytywanie..." }));
        comboboxPriceLevel.setFocusable(false);
        comboboxPriceLevel.setName("comboboxPriceLevel"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Rows and columns are empty here. A failed load leaves this model in place, and the
        // instanceof test in doSave is what tells it apart from the loaded model.
        tableStocks.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tableStocks.setName("tableStocks"); // NOI18N
        jScrollPane2.setViewportView(tableStocks);

        jLabel14.setFont(resourceMap.getFont("jLabel14.font")); // NOI18N
        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N

        checkboxReservations.setFont(resourceMap.getFont("checkboxReservations.font")); // NOI18N
        checkboxReservations.setText(resourceMap.getString("checkboxReservations.text")); // NOI18N
        checkboxReservations.setFocusable(false);
        checkboxReservations.setName("checkboxReservations"); // NOI18N
        checkboxReservations.setOpaque(false);

        checkboxSyncOnlyIfMinimized.setFont(resourceMap.getFont("checkboxSyncOnlyIfMinimized.font")); // NOI18N
        checkboxSyncOnlyIfMinimized.setText(resourceMap.getString("checkboxSyncOnlyIfMinimized.text")); // NOI18N
        checkboxSyncOnlyIfMinimized.setFocusable(false);
        checkboxSyncOnlyIfMinimized.setName("checkboxSyncOnlyIfMinimized"); // NOI18N
        checkboxSyncOnlyIfMinimized.setOpaque(false);

        // Labels jLabel16 and jLabel14 align right beside the price-level combo and the scroll
        // pane holding the stock table. The scroll pane is fixed at 89 pixels high.
        GroupLayout panelAutoSyncConfigLayout = new GroupLayout(panelAutoSyncConfig);
        panelAutoSyncConfig.setLayout(panelAutoSyncConfigLayout);
        panelAutoSyncConfigLayout.setHorizontalGroup(
            panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelAutoSyncConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelAutoSyncConfigLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(checkboxReservations))
                    .addComponent(checkboxAutoSyncStocks, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(checkboxAutoSyncPrices, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(checkboxSyncOnlyIfMinimized)
                    .addGroup(panelAutoSyncConfigLayout.createSequentialGroup()
                        .addGroup(panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel16)
                            .addComponent(jLabel14))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane2, 0, 0, Short.MAX_VALUE)
                            .addComponent(comboboxPriceLevel, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(58, Short.MAX_VALUE))
        );
        panelAutoSyncConfigLayout.setVerticalGroup(
            panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelAutoSyncConfigLayout.createSequentialGroup()
                .addComponent(checkboxAutoSyncPrices, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkboxAutoSyncStocks, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkboxReservations)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboboxPriceLevel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelAutoSyncConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel14)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addComponent(checkboxSyncOnlyIfMinimized)
                .addContainerGap())
        );

        jLabel17.setFont(resourceMap.getFont("jLabel17.font")); // NOI18N
        jLabel17.setForeground(resourceMap.getColor("jLabel17.foreground")); // NOI18N
        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N

        jLabel18.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N

        spinnerAutoSync.setFont(resourceMap.getFont("spinnerAutoSync.font")); // NOI18N
        // Initial value 60, minimum 15, maximum 9999, step 1. The constructor replaces the initial
        // value with the stored interval.
        spinnerAutoSync.setModel(new SpinnerNumberModel(60, 15, 9999, 1));
        spinnerAutoSync.setName("spinnerAutoSync"); // NOI18N

        checkboxAutoSync.setFont(resourceMap.getFont("checkboxAutoSync.font")); // NOI18N
        checkboxAutoSync.setText(resourceMap.getString("checkboxAutoSync.text")); // NOI18N
        checkboxAutoSync.setFocusable(false);
        checkboxAutoSync.setName("checkboxAutoSync"); // NOI18N
        // Toggling shows or hides the auto-sync sub-panel and enables the spinner; see
        // checkboxAutoSyncActionPerformed.
        checkboxAutoSync.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                checkboxAutoSyncActionPerformed(evt);
            }
        });

        jLabel6.setFont(resourceMap.getFont("jLabel6.font")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        comboBoxIndeksType.setFont(resourceMap.getFont("comboBoxIndeksType.font")); // NOI18N
        // Index 0 and index 1 of these two fixed entries are what the constructor and doSave
        // translate to and from the useIndeksHandlowy flag.
        comboBoxIndeksType.setModel(new DefaultComboBoxModel<String>(new String[] { "indeks katalogowy", "indeks handlowy" }));
        comboBoxIndeksType.setFocusable(false);
        comboBoxIndeksType.setName("comboBoxIndeksType"); // NOI18N

        jLabel8.setFont(resourceMap.getFont("jLabel8.font")); // NOI18N
        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        jLabel25.setFont(resourceMap.getFont("jLabel25.font")); // NOI18N
        jLabel25.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N

        comboBoxRoundingMode.setFont(resourceMap.getFont("comboBoxRoundingMode.font")); // NOI18N
        // Three fixed entries whose index equals the decimal places stored in the bean.
        comboBoxRoundingMode.setModel(new DefaultComboBoxModel<String>(new String[] { "pełne złotówki", "1 miejsce po przecinku", "2 miejsca po przecinku" }));
        comboBoxRoundingMode.setFocusable(false);
        comboBoxRoundingMode.setName("comboBoxRoundingMode"); // NOI18N

        // panelAutoSyncConfig spans the full width under the auto-sync row. GroupLayout skips
        // invisible components by default, so hiding the sub-panel frees its space.
        GroupLayout panelDataLayout = new GroupLayout(panelData);
        panelData.setLayout(panelDataLayout);
        panelDataLayout.setHorizontalGroup(
            panelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDataLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(panelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDataLayout.createSequentialGroup()
                        .addComponent(checkboxAutoSync)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinnerAutoSync, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel17))
                    .addComponent(panelAutoSyncConfig, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(panelDataLayout.createSequentialGroup()
                        .addGroup(panelDataLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel25)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(comboBoxRoundingMode, GroupLayout.Alignment.TRAILING, 0, 173, Short.MAX_VALUE)
                            .addComponent(comboBoxIndeksType, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel8)))
                .addGap(20, 20, 20))
        );
        panelDataLayout.setVerticalGroup(
            panelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDataLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(panelDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(comboBoxIndeksType, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboBoxRoundingMode, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkboxAutoSync)
                    .addComponent(spinnerAutoSync, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelAutoSyncConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Fourth tab, index 3, which doSave selects when auto-sync is on and no stock is ticked.
        tabbedPaneConfig.addTab(resourceMap.getString("panelData.TabConstraints.tabTitle"), panelData); // NOI18N

        // The content pane stacks jLabel7, the tab pane, the row with the help label and both
        // buttons, and jLabel1. The tab pane's 544 by 419 size drives the dialog's overall size.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tabbedPaneConfig, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(labelHelpWfmag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addGap(32, 32, 32))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tabbedPaneConfig, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                .addGap(26, 26, 26)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelHelpWfmag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the dialog to the preferred sizes above, and setResizable(false) keeps it at
        // that size.
        pack();
    }

    private void btnSaveActionPerformed(ActionEvent evt) {
        doSave();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        doCancel();
    }

    private void btnSaveKeyReleased(KeyEvent evt) {

    }

    /**
     * Both keys act on press. Keys without a case pass through unchanged.
     */
    private void btnSaveKeyPressed(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                doCancel();
            break;
            
            case KeyEvent.VK_ENTER:
                doSave();
            break;
        }
    }

    private void btnCancelKeyPressed(KeyEvent evt) {
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                doCancel();
            break;
        }
    }

    /**
     * Opens a fixed help address through DesktopUtils, with this dialog as the parent.
     */
    private void labelHelpWfmagMouseClicked(MouseEvent evt) {
        DesktopUtils.openUrl(this, "http://help.example/questions.php?questionid=233");
    }

    /**
     * Together with the exit handler below, gives the label a hand cursor only while the pointer
     * is over it.
     */
    private void labelHelpWfmagMouseEntered(MouseEvent evt) {
        labelHelpWfmag.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void labelHelpWfmagMouseExited(MouseEvent evt) {
        labelHelpWfmag.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Shows an explanatory message from MsgUtils in an info dialog; no setting changes.
     */
    private void labelInfoMouseClicked(MouseEvent evt) {
        DialogUtils.info(this, MsgUtils.get("info.wfmag.stocks") );
    }

    /**
     * The info label uses the same hand-cursor pair as the help label.
     */
    private void labelInfoMouseEntered(MouseEvent evt) {
        labelInfo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void labelInfoMouseExited(MouseEvent evt) {
        labelInfo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void checkboxAutoSyncPricesActionPerformed(ActionEvent evt) {
        
    }

    /**
     * Enables the interval spinner and shows the auto-sync sub-panel only while auto-sync is
     * ticked, the same rule the constructor applies at load time.
     */
    private void checkboxAutoSyncActionPerformed(ActionEvent evt) {
        spinnerAutoSync.setEnabled(checkboxAutoSync.isSelected());
        panelAutoSyncConfig.setVisible(checkboxAutoSync.isSelected());
    }

    private void tabbedPaneConfigStateChanged(ChangeEvent evt) {
        
    }

    /**
     * Disposes this dialog before opening the modal connection wizard on the main frame, so
     * nothing entered here is saved. The wizard's setVisible call blocks until the wizard closes.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        this.dispose();

        WfmagConnectionWizard1 wizard = new WfmagConnectionWizard1(registry.getMainFrame(), true);
        wizard.initialize();
        wizard.setVisible(true);
    }
    /**
     * Component fields assigned in initComponents; they stay null until the constructor has called
     * it.
     */
    private JButton btnCancel;
    private JButton btnSave;
    private JCheckBox checkboxAutoSync;
    private JCheckBox checkboxAutoSyncOrders;
    private JCheckBox checkboxAutoSyncPrices;
    private JCheckBox checkboxAutoSyncStocks;
    private JCheckBox checkboxReservations;
    private JCheckBox checkboxStatusClosed;
    private JCheckBox checkboxStatusInvalid;
    private JCheckBox checkboxStatusNew;
    private JCheckBox checkboxStatusOpen;
    private JCheckBox checkboxStocks;
    private JCheckBox checkboxSyncOnlyIfMinimized;
    /**
     * Declared raw, but initComponents gives these three combos String models with fixed entries.
     * Only their selected index is read or set by the constructor and doSave.
     */
    private JComboBox comboBoxIndeksType;
    private JComboBox comboBoxRoundingMode;
    private JComboBox comboBoxType;
    private JComboBox<String> comboboxClientClass;
    private JComboBox<String> comboboxClientGroup;
    private JComboBox<String> comboboxPriceLevel;
    private JComboBox<String> comboboxPriceLevelOrders;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane2;
    private JLabel labelCompany;
    private JLabel labelDb;
    private JLabel labelHelpWfmag;
    private JLabel labelInfo;
    private JLabel labelServer;
    private JLabel labelUser;
    private JComboBox<String> ordersCategory;
    private JComboBox<String> ordersStock;
    private JPanel panelAutoSyncConfig;
    private JPanel panelConfig;
    private JPanel panelConnection;
    private JPanel panelData;
    private JPanel panelOrders2;
    private JTextField prefixDelivery;
    private JTextField prefixDeliveryHan;
    private JTextField prefixProduct;
    private JTextField prefixProductHan;
    private JSpinner spinnerAutoSync;
    private JTabbedPane tabbedPaneConfig;
    /**
     * Starts with the four-row placeholder model and gets IntegrationStocksTableModel once the
     * load succeeds.
     */
    private JTable tableStocks;
    // koniec deklaracji kontrolek
}
