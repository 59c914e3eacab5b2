/*
 * A modal settings dialog that copies the stored Subiekt integration settings from cfg into six
 * tabs of controls, lets the user test the connection, and writes the controls back to cfg on
 * save. The constructor builds the tabs, fills the controls, loads the shop payment methods and,
 * when a server is already stored, calls connect(). connect() uses SubiektManager on a background
 * thread and hands the lists it reads to fillLists() on the Swing event thread. fillLists() fills
 * the combos and the warehouse table and records, in id lists, which id each row stands for.
 * doSave() validates first, then maps the selected rows back to ids through those lists, so the
 * lists must keep the same order as the combo items.
 */
package lorlenex.views.config;

import gt.insert.AutentykacjaEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.exceptions.SubiektException;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.integrations.subiekt.SubiektManager;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.models.vo.PaymentMethod;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;
import lorlenex.views.CategoriesMatchDialog;

/**
 * Subiekt GT settings: how Sfera starts Subiekt (server, authentication, database, operator,
 * password), the price level and warehouses to read, what is synchronised, how groups and features
 * become shop categories, how orders are sent and the automatic synchronisation. "Połącz" starts
 * Subiekt with the entered data and reads the lists offered here; saving writes config.xml.
 */
public class SubiektConfigurationDialog extends AbstractActionDialog {

    /**
     * Loaded at the start of initComponents; every helper that builds a control reads fonts, texts
     * and icons from it, so nothing may use it before initComponents runs.
     */
    private ResourceMap resourceMap;

    // groups and features read from Subiekt, for the category matching; null until connected
    private Map<Integer, String> grupy;
    /**
     * Both maps are set together in fillLists, so a non-null grupy also means cechy was filled by
     * the same read.
     */
    private Map<Integer, String> cechy;

    // whether the shop payment methods were read, so the payment table may be saved
    private boolean paymentsLoaded;

    // ids in the order of the combo items / table rows; null stands for "(brak)"
    private List<Integer> priceLevelIds;
    /**
     * Also works as a flag: it stays null until fillLists runs after a successful connect, and
     * doSave uses that to tell whether the warehouse table holds real rows.
     */
    private List<Integer> stockIds;
    private List<Integer> orderStockIds;
    private List<Integer> customerGroupIds;
    private List<Integer> customerGroupAllegroIds;

    /**
     * initComponents must come first: it loads resourceMap and creates every control that the
     * lines below fill from cfg.
     */
    public SubiektConfigurationDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(IMPORT_PRODUCTS_WIZARD_DIMENSION);

        txtServer.setText(cfg.getSubiektServer());
        // The stored enum's ordinal is used directly as the combo index, and connect/doSave turn
        // the index back with AutentykacjaEnum.values()[index], so the two combo items must stay
        // in the enum's order; an unset value falls back to the first item.
        comboAuthentication.setSelectedIndex(cfg.getSubiektAuthentication() == null ? 0 : cfg.getSubiektAuthentication().ordinal());
        txtDatabase.setText(cfg.getSubiektDatabase());
        txtOperator.setText(cfg.getSubiektOperator());
        // The field shows the decrypted password; on save or connect it is encrypted again with
        // setSubiektPasswordEncrypted.
        txtPassword.setText(cfg.getSubiektPassword() == null ? "" : cfg.getSubiektPasswordDecrypted());

        checkboxReservations.setSelected(cfg.isUwzglRezerwacjaStanow());
        checkboxShopOnly.setSelected(cfg.isSyncShopOnly());
        checkboxActiveOnly.setSelected(cfg.isSyncActiveOnly());
        // The stored mode is 1-based and the combo index 0-based; the clamp keeps any stored value
        // inside the three items, e.g. stored 2 gives index 1, stored 0 gives index 0 and stored 7
        // gives index 2. doSave adds 1 back.
        comboMatchMode.setSelectedIndex(Math.max(0, Math.min(2, cfg.getCategoriesMatchMode() - 1)));

        txtClientPrefix.setText(cfg.getClientPrefix());
        txtProductPrefix.setText(cfg.getProductPrefix());
        txtDeliveryPrefix.setText(cfg.getDeliveryPrefix());
        txtCurrencyRate.setText(cfg.getSubiektCurrencyRate() == null ? "" : String.valueOf(cfg.getSubiektCurrencyRate()));
        checkboxNewClient.setSelected(cfg.isCreateNewClientPerOrder());
        checkboxBrutto.setSelected(cfg.isOrdersByBruttoPrice());
        checkboxNotes.setSelected(cfg.isAddNotes());
        checkboxReserve.setSelected(cfg.isRezerwacjaStanow());
        checkboxAllegroLogin.setSelected(cfg.isAddAllegroLogin());
        checkboxOptionStocks.setSelected(cfg.isStocksSubiekt());
        checkboxStatusNew.setSelected(cfg.isStatusNew());
        checkboxStatusOpen.setSelected(cfg.isStatusOpen());
        checkboxStatusClosed.setSelected(cfg.isStatusClosed());
        checkboxStatusInvalid.setSelected(cfg.isStatusInvalid());

        checkboxAutoSync.setSelected(cfg.isAutoSyncSubiekt());
        // 60 is used when no interval was ever saved; the spinner model also starts at 60 and
        // allows 15 to 9999.
        spinnerAutoSync.setValue(cfg.getAutoSyncStocksTime() == null ? 60 : cfg.getAutoSyncStocksTime());
        checkboxAutoSyncStocks.setSelected(cfg.isAutoSyncStocks());
        checkboxAutoSyncPrices.setSelected(cfg.isAutoSyncPrices());
        checkboxAutoSyncIfMinimized.setSelected(cfg.isAutoSyncIfMinimized());
        checkboxAutoSyncOrders.setSelected(cfg.isAutoSyncOrders());

        // Payments come from the shop database, not from Subiekt, so they load even when no
        // connection is made.
        loadPayments();

        // Subiekt already set up: read its lists at once
        if (cfg.getSubiektServer() != null && !cfg.getSubiektServer().isEmpty()) {
            // connect() still checks database and operator, so a stored server with an empty
            // database or operator shows the field error while the dialog opens.
            connect();
        }
    }

    /** Shop payment methods against the Subiekt payment kinds they are sent as. */
    private void loadPayments() {
        // Only the second column is editable; the shop payment name in the first column is the key
        // under which the chosen kind is saved.
        DefaultTableModel model = new DefaultTableModel(new Object[] { resourceMap.getString("payments.shop"),
                resourceMap.getString("payments.subiekt") }, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        try {
            // The LinkedHashSet drops repeated titles while keeping the order of first appearance,
            // e.g. two methods both titled "Przelew" give one row, because titles are the keys of
            // the saved matching.
            Set<String> names = new LinkedHashSet<String>();
            for (PaymentMethod method : registry.getPaymentMethodDao().getPaymentMethods(registry.getSessionManager().getLocaleId())) {
                names.add((String) method.get("title"));
            }
            for (String name : names) {
                String matched = cfg.getPaymentsMatching().get(name);
                // A name with no saved match shows "", the same value the editor's empty choice
                // gives, and doSave skips it.
                model.addRow(new Object[] { name, matched == null ? "" : matched });
            }
            // Set only when the read finished; if it throws, the table stays empty and doSave
            // leaves the stored matching untouched instead of replacing it with an empty map.
            paymentsLoaded = true;
        } catch (Exception e) {
            BugTracker.getInstance().reportError("Error loading payment methods", getClass(), e);
        }
        tablePayments.setModel(model);
        // The editor's first choice is "" so a row can be cleared back to no match; the remaining
        // choices are SUBIEKT_PAYMENTS, shifted by one.
        String[] kinds = new String[SubiektManager.SUBIEKT_PAYMENTS.length + 1];
        kinds[0] = "";
        System.arraycopy(SubiektManager.SUBIEKT_PAYMENTS, 0, kinds, 1, SubiektManager.SUBIEKT_PAYMENTS.length);
        tablePayments.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(kinds)));
    }

    private boolean connectionFilled() {
        // The password is not checked, so an empty password passes.
        if (txtServer.getText().trim().isEmpty() || txtDatabase.getText().trim().isEmpty() || txtOperator.getText().trim().isEmpty()) {
            // Tab 0 is the connection tab, because addTab appends tabs in the order initComponents
            // calls it.
            tabbedPane.setSelectedIndex(0);
            DialogUtils.error(this, resourceMap.getString("error.connection.fields"));
            return false;
        }
        return true;
    }

    /**
     * Writes all five connection values at once; callers pass a null password here and then set
     * the encrypted one separately, except the restore in connect(), which passes back the stored
     * value unchanged.
     */
    private void setConnection(String server, AutentykacjaEnum authentication, String database, String operator, String password) {
        cfg.setSubiektServer(server);
        cfg.setSubiektAuthentication(authentication);
        cfg.setSubiektDatabase(database);
        cfg.setSubiektOperator(operator);
        cfg.setSubiektPassword(password);
    }

    /**
     * Starts Subiekt in the background with the entered data (on success the manager stores them)
     * and reads the lists; on failure the previous data stay in force.
     */
    private void connect() {
        if (!connectionFilled()) {
            return;
        }
        // The password is taken as stored, not decrypted, so the restore below puts back exactly
        // the same stored value without encrypting it a second time.
        final String[] previous = { cfg.getSubiektServer(), cfg.getSubiektDatabase(), cfg.getSubiektOperator(), cfg.getSubiektPassword() };
        final AutentykacjaEnum previousAuthentication = cfg.getSubiektAuthentication();
        // The entered data go into cfg before the background thread starts; the catch block
        // restores the snapshot if anything in the thread fails.
        setConnection(txtServer.getText().trim(), AutentykacjaEnum.values()[comboAuthentication.getSelectedIndex()],
                txtDatabase.getText().trim(), txtOperator.getText().trim(), null);
        cfg.setSubiektPasswordEncrypted(new String(txtPassword.getPassword()));
        final SubiektConfigurationDialog parentWindow = this;

        registry.showLoading(MsgUtils.get("info.subiekt.starting"), this);
        // The manager calls run off the Swing event thread so the dialog and the loading indicator
        // stay responsive while they run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SubiektManager manager = registry.getSubiektManager();
                try {
                    // A false result is turned into a SubiektException so it reaches the catch,
                    // which shows its message as it stands.
                    if (!manager.initialize(true)) {
                        throw new SubiektException(MsgUtils.get("warning.subiekt.not.started"));
                    }
                    try {
                        // corrects a 22% VAT rate left from before 2011 to 23%
                        manager.fixVat();
                        // All lists are read while the manager is initialized, before cleanup in
                        // the finally block; the values are captured in final locals so the
                        // event-thread task can use them.
                        final Map<Integer, String> levels = manager.getPriceLevels();
                        final Map<Integer, String> stocksNames = manager.getStocksNames();
                        final Map<Integer, String> groups = manager.getCustommersGroups();
                        final Map<Integer, String> currenciesNames = manager.getCurrenciesNames();
                        final Map<Integer, String> grupyNames = manager.getGrupy();
                        final Map<Integer, String> cechyNames = manager.getCechy();
                        // fillLists changes Swing models and controls, so it is queued on the
                        // event thread instead of running here.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                fillLists(levels, stocksNames, groups, currenciesNames, grupyNames, cechyNames);
                            }
                        });
                    } finally {
                        // Runs whether the reads succeed or throw, so the manager is cleaned up
                        // before the error is reported.
                        manager.cleanup();
                    }
                    registry.closeLoading();
                } catch (Throwable e) {
                    setConnection(previous[0], previousAuthentication, previous[1], previous[2], previous[3]);
                    registry.closeLoading();
                    Throwable cause = e;
                    // Walks to the innermost cause; e.g. an exception wrapping B, which wraps C,
                    // ends on C, and an exception with no cause stays itself.
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    // A SubiektException shows its own message; anything else shows the generic
                    // connection error followed by the innermost cause's message.
                    DialogUtils.error(parentWindow, e instanceof SubiektException ? e.getMessage()
                            : MsgUtils.get("error.connecting.subiekt") + " " + cause.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns ids parallel to the combo items: with a none text, index 0 is that text with a null
     * id. Entries are sorted by key through the TreeMap. E.g. values {5:"B", 2:"A"} with none
     * "(brak)" give ids [null, 2, 5]; selected 5 picks index 2.
     */
    private List<Integer> fill(JComboBox<String> combo, Map<Integer, String> values, String none, Object selected) {
        List<Integer> ids = new ArrayList<Integer>();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
        if (none != null) {
            ids.add(null);
            model.addElement(none);
        }
        for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(values).entrySet()) {
            ids.add(entry.getKey());
            model.addElement(entry.getValue());
        }
        combo.setModel(model);
        // indexOf gives -1 for an id that is missing, and the max turns that into index 0, so an
        // unknown stored id, e.g. 7 above, selects the none item, or the first entry when there is
        // none.
        combo.setSelectedIndex(Math.max(0, ids.indexOf(selected)));
        return ids;
    }

    private void fillLists(Map<Integer, String> levels, Map<Integer, String> stocks, Map<Integer, String> groups,
            Map<Integer, String> currencies, Map<Integer, String> grupyNames, Map<Integer, String> cechyNames) {
        // Keeps the groups and features for openCategoriesMatch; setting them also marks that a
        // connection succeeded.
        grupy = grupyNames;
        cechy = cechyNames;

        // The price level has no none item, so the first level, sorted by id, is selected whenever
        // the stored one is not found.
        priceLevelIds = fill(comboPriceLevel, levels, null, cfg.getPriceLevel());
        // The warehouse list feeds both this order warehouse combo and the stocks table below; the
        // two use separate id lists.
        orderStockIds = fill(comboOrderStock, stocks, resourceMap.getString("none.default"), cfg.getSubiektStockId());
        customerGroupIds = fill(comboCustomerGroup, groups, resourceMap.getString("none.text"), cfg.getCustomerGroup());
        customerGroupAllegroIds = fill(comboCustomerGroupAllegro, groups, resourceMap.getString("none.text"), cfg.getCustomerGroupAllegro());
        Integer currencyId = null;
        // Currencies are matched by their stored symbol, not by id; if several share the symbol,
        // the last one iterated wins. No id list is kept, because doSave saves the selected item's
        // text.
        for (Map.Entry<Integer, String> entry : currencies.entrySet()) {
            if (entry.getValue().equals(cfg.getSubiektCurrencySymbol())) {
                currencyId = entry.getKey();
            }
        }
        fill(comboCurrency, currencies, resourceMap.getString("none.default"), currencyId);

        stockIds = new ArrayList<Integer>();
        IntegrationStocksTableModel model = new IntegrationStocksTableModel();
        // Rows follow key order, so row i of the table is warehouse stockIds.get(i); a row is
        // pre-checked when its id is in the saved stocksIds.
        for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(stocks).entrySet()) {
            stockIds.add(entry.getKey());
            model.addStock(entry.getValue(), cfg.getStocksIds().contains(entry.getKey()));
        }
        tableStocks.setModel(model);
        TableHelper.setTableIntegrationStocksEditorsAndRenderers(tableStocks);
        TableHelper.initWidths(tableStocks, IntegrationStocksTableModel.LONG_VALUES, IntegrationStocksTableModel.COLUMNS, null);
        tableStocks.setRowHeight(Constants.TABLE_ROW_HEIGHT);
    }

    private void openCategoriesMatch() {
        // grupy is still null when no connect has succeeded since the dialog opened, and the
        // matching dialog needs both maps.
        if (grupy == null) {
            DialogUtils.error(this, resourceMap.getString("error.not.connected"));
            return;
        }
        CategoriesMatchDialog dialog = new CategoriesMatchDialog(this, true);
        dialog.setGrupy(grupy);
        dialog.setCechy(cechy);
        dialog.initialize();
        dialog.setVisible(true);
    }

    /**
     * Checks what the jobs need (connection data; a price level and a warehouse, read from
     * Subiekt), writes config.xml and closes.
     */
    private void doSave() {
        // Every check runs before cfg is touched, so a save that stops on an error leaves the
        // stored settings as they were.
        if (!connectionFilled()) {
            return;
        }
        List<Integer> selectedStocks = new LinkedList<Integer>();
        // Connected in this dialog: the checked table rows, mapped to ids through stockIds, are
        // the selection.
        if (stockIds != null) {
            IntegrationStocksTableModel model = (IntegrationStocksTableModel) tableStocks.getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if ((Boolean) model.getValueAt(i, IntegrationStocksTableModel.COLUMN_SELECT)) {
                    selectedStocks.add(stockIds.get(i));
                }
            }
        } else if (cfg.getPriceLevel() != null) {
            selectedStocks.addAll(cfg.getStocksIds());
        }
        // Not connected and nothing stored to keep, e.g. a first setup where connect never
        // succeeded: the connection is required.
        if (stockIds == null && selectedStocks.isEmpty()) {
            tabbedPane.setSelectedIndex(0);
            DialogUtils.error(this, resourceMap.getString("error.not.connected"));
            return;
        }
        // Reached only after a connection, when no warehouse row is checked; tab 1 holds the
        // warehouse table.
        if (selectedStocks.isEmpty()) {
            tabbedPane.setSelectedIndex(1);
            DialogUtils.error(this, resourceMap.getString("error.stocks"));
            return;
        }
        Float rate = null;
        if (!txtCurrencyRate.getText().trim().isEmpty()) {
            try {
                // A comma is accepted as the decimal mark, e.g. "4,25" is read as 4.25; an empty
                // field saves no rate (null).
                rate = Float.valueOf(txtCurrencyRate.getText().trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                // Tab 2 holds the currency rate field.
                tabbedPane.setSelectedIndex(2);
                DialogUtils.error(this, resourceMap.getString("error.rate"));
                return;
            }
        }

        setConnection(txtServer.getText().trim(), AutentykacjaEnum.values()[comboAuthentication.getSelectedIndex()],
                txtDatabase.getText().trim(), txtOperator.getText().trim(), null);
        cfg.setSubiektPasswordEncrypted(new String(txtPassword.getPassword()));
        cfg.setStocksIds(selectedStocks);
        // Without a connection the combos hold no items, so the stored price level, order
        // warehouse, customer groups and currency are left as they are.
        if (priceLevelIds != null) {
            cfg.setPriceLevel(priceLevelIds.get(comboPriceLevel.getSelectedIndex()));
            cfg.setSubiektStockId(orderStockIds.get(comboOrderStock.getSelectedIndex()));
            cfg.setCustomerGroup(customerGroupIds.get(comboCustomerGroup.getSelectedIndex()));
            cfg.setCustomerGroupAllegro(customerGroupAllegroIds.get(comboCustomerGroupAllegro.getSelectedIndex()));
            // Index 0 is the "none.default" item, which saves no currency symbol.
            cfg.setSubiektCurrencySymbol(comboCurrency.getSelectedIndex() > 0 ? (String) comboCurrency.getSelectedItem() : null);
        }
        cfg.setUwzglRezerwacjaStanow(checkboxReservations.isSelected());
        cfg.setSyncShopOnly(checkboxShopOnly.isSelected());
        cfg.setSyncActiveOnly(checkboxActiveOnly.isSelected());
        // Back to the 1-based stored mode, e.g. the third item saves 3.
        cfg.setCategoriesMatchMode(comboMatchMode.getSelectedIndex() + 1);

        cfg.setClientPrefix(txtClientPrefix.getText().trim());
        cfg.setProductPrefix(txtProductPrefix.getText().trim());
        cfg.setDeliveryPrefix(txtDeliveryPrefix.getText().trim());
        cfg.setSubiektCurrencyRate(rate);
        cfg.setCreateNewClientPerOrder(checkboxNewClient.isSelected());
        cfg.setOrdersByBruttoPrice(checkboxBrutto.isSelected());
        cfg.setAddNotes(checkboxNotes.isSelected());
        cfg.setRezerwacjaStanow(checkboxReserve.isSelected());
        cfg.setAddAllegroLogin(checkboxAllegroLogin.isSelected());
        cfg.setStocksSubiekt(checkboxOptionStocks.isSelected());
        cfg.setStatusNew(checkboxStatusNew.isSelected());
        cfg.setStatusOpen(checkboxStatusOpen.isSelected());
        cfg.setStatusClosed(checkboxStatusClosed.isSelected());
        cfg.setStatusInvalid(checkboxStatusInvalid.isSelected());

        if (tablePayments.isEditing()) {
            // A combo cell still being edited has not reached the model yet; stopping the edit
            // commits it, or the last change in the table would be lost.
            tablePayments.getCellEditor().stopCellEditing();
        }
        Map<String, String> payments = new HashMap<String, String>();
        for (int i = 0; i < tablePayments.getRowCount(); i++) {
            String kind = (String) tablePayments.getValueAt(i, 1);
            // Rows left at "" get no entry, so the saved matching lists only the payment names
            // that have a kind chosen.
            if (kind != null && !kind.isEmpty()) {
                payments.put((String) tablePayments.getValueAt(i, 0), kind);
            }
        }
        // If the payment methods could not be read, the table is empty and the previously stored
        // matching is kept.
        if (paymentsLoaded) {
            cfg.setPaymentsMatching(payments);
        }

        cfg.setAutoSyncSubiekt(checkboxAutoSync.isSelected());
        // The spinner model holds Integer values, so the cast matches what it returns.
        cfg.setAutoSyncStocksTime((Integer) spinnerAutoSync.getValue());
        cfg.setAutoSyncStocks(checkboxAutoSyncStocks.isSelected());
        cfg.setAutoSyncPrices(checkboxAutoSyncPrices.isSelected());
        cfg.setAutoSyncIfMinimized(checkboxAutoSyncIfMinimized.isSelected());
        cfg.setAutoSyncOrders(checkboxAutoSyncOrders.isSelected());

        Config.getInstance().save();
        dispose();
    }

    /**
     * Labels, check boxes, combos and buttons all use the shared "label.font" resource; the texts
     * come from "<name>.text" keys.
     */
    private JLabel createLabel(String name) {
        JLabel label = new JLabel();
        label.setFont(resourceMap.getFont("label.font")); // NOI18N
        label.setText(resourceMap.getString(name + ".text")); // NOI18N
        return label;
    }

    private JCheckBox createCheckBox(String name) {
        JCheckBox checkbox = new JCheckBox();
        checkbox.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkbox.setText(resourceMap.getString(name + ".text")); // NOI18N
        // The check box, combo and button helpers make their controls non-focusable; check boxes
        // draw with CheckBoxIcon.
        checkbox.setFocusable(false);
        checkbox.setIcon(new CheckBoxIcon());
        return checkbox;
    }

    /**
     * Returns the same field it was given, which is why initComponents can cast the password field
     * back to JPasswordField.
     */
    private JTextField createTextField(JTextField field, int width) {
        ViewUtils.stylizeComponent(field, width);
        return field;
    }

    private JComboBox<String> createComboBox(String... items) {
        JComboBox<String> combo = new JComboBox<String>(items);
        combo.setFont(resourceMap.getFont("label.font")); // NOI18N
        combo.setFocusable(false);
        return combo;
    }

    private JButton createButton(String name, ActionListener listener) {
        JButton button = new JButton();
        button.setFont(resourceMap.getFont("label.font")); // NOI18N
        button.setIcon(resourceMap.getIcon(name + ".icon")); // NOI18N
        button.setText(resourceMap.getString(name + ".text")); // NOI18N
        button.setFocusable(false);
        button.addActionListener(listener);
        return button;
    }

    /**
     * Wraps the table in a scroll pane with a preferred size of 300 by the given height; addTab
     * places that pane, not the table.
     */
    private JScrollPane createTable(JTable table, int height) {
        ViewUtils.stylizeTable(table);
        table.setRowHeight(Constants.TABLE_ROW_HEIGHT);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new java.awt.Dimension(300, height));
        return scrollPane;
    }

    /** A tab of rows, each a label (resource name, or null for none) and a control. */
    private void addTab(String name, Object... cells) {
        JPanel panel = new JPanel();
        panel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
        panel.setBackground(Colors.lightBlue);
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(Alignment.TRAILING);
        GroupLayout.ParallelGroup controls = layout.createParallelGroup(Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < cells.length; i += 2) {
            // A null label still adds an empty JLabel, so every row keeps a cell in the label
            // column.
            JComponent label = cells[i] == null ? new JLabel() : createLabel((String) cells[i]);
            JComponent control = (JComponent) cells[i + 1];
            labels.addComponent(label);
            // Controls keep their preferred size and do not stretch to the column width.
            controls.addComponent(control, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            // Scroll panes are top-aligned with their label, since a table has no text baseline to
            // line up with; other rows align on the text baseline.
            rows.addGroup(layout.createParallelGroup(control instanceof JScrollPane ? Alignment.LEADING : Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(control, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // Labels sit in a right-aligned column and controls in a left-aligned column after a
        // 10-pixel indent; the vertical group stacks the rows after a 10-pixel gap.
        layout.setHorizontalGroup(layout.createSequentialGroup().addGap(10).addGroup(labels).addGroup(controls));
        layout.setVerticalGroup(layout.createSequentialGroup().addGap(10).addGroup(rows));
        tabbedPane.addTab(resourceMap.getString(name + ".tabTitle"), panel); // NOI18N
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        tabbedPane = new JTabbedPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Loaded before any control is built, because every create helper and addTab reads from
        // it.
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(SubiektConfigurationDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N

        tabbedPane.setFont(resourceMap.getFont("label.font")); // NOI18N
        tabbedPane.putClientProperty("substancelaf.colorizationFactor", new Double(0.3));
        tabbedPane.setBackground(Colors.blue);

        txtServer = createTextField(new JTextField(), 180);
        comboAuthentication = createComboBox(resourceMap.getString("authWindows.text"), resourceMap.getString("authMixed.text"));
        txtDatabase = createTextField(new JTextField(), 180);
        txtOperator = createTextField(new JTextField(), 180);
        // The cast holds because createTextField returns the JPasswordField passed in.
        txtPassword = (JPasswordField) createTextField(new JPasswordField(), 180);
        btnConnect = createButton("btnConnect", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connect();
            }
        });
        addTab("panelConnection", "labelServer", txtServer, "labelAuthentication", comboAuthentication,
                "labelDatabase", txtDatabase, "labelOperator", txtOperator, "labelPassword", txtPassword, null, btnConnect);

        comboPriceLevel = createComboBox();
        tableStocks = new JTable(new IntegrationStocksTableModel());
        checkboxReservations = createCheckBox("checkboxReservations");
        checkboxShopOnly = createCheckBox("checkboxShopOnly");
        checkboxActiveOnly = createCheckBox("checkboxActiveOnly");
        comboMatchMode = createComboBox(resourceMap.getString("matchGroup.text"), resourceMap.getString("matchFeature.text"),
                resourceMap.getString("matchManual.text"));
        btnMatch = createButton("btnMatch", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openCategoriesMatch();
            }
        });
        // Tab 1: price level, warehouse table, sync options and category matching.
        addTab("panelSync", "labelPriceLevel", comboPriceLevel, "labelStocks", createTable(tableStocks, 110),
                null, checkboxReservations, null, checkboxShopOnly, null, checkboxActiveOnly,
                "labelMatchMode", comboMatchMode, null, btnMatch);

        txtClientPrefix = createTextField(new JTextField(), 150);
        txtProductPrefix = createTextField(new JTextField(), 150);
        txtDeliveryPrefix = createTextField(new JTextField(), 150);
        comboOrderStock = createComboBox();
        comboCustomerGroup = createComboBox();
        comboCustomerGroupAllegro = createComboBox();
        comboCurrency = createComboBox();
        txtCurrencyRate = createTextField(new JTextField(), 100);
        // Tab 2: order options read when orders are sent, including the currency rate that doSave
        // parses.
        addTab("panelOrders", "labelClientPrefix", txtClientPrefix, "labelProductPrefix", txtProductPrefix,
                "labelDeliveryPrefix", txtDeliveryPrefix, "labelOrderStock", comboOrderStock,
                "labelCustomerGroup", comboCustomerGroup, "labelCustomerGroupAllegro", comboCustomerGroupAllegro,
                "labelCurrency", comboCurrency, "labelCurrencyRate", txtCurrencyRate);

        checkboxNewClient = createCheckBox("checkboxNewClient");
        checkboxBrutto = createCheckBox("checkboxBrutto");
        checkboxNotes = createCheckBox("checkboxNotes");
        checkboxReserve = createCheckBox("checkboxReserve");
        checkboxAllegroLogin = createCheckBox("checkboxAllegroLogin");
        checkboxOptionStocks = createCheckBox("checkboxOptionStocks");
        checkboxStatusNew = createCheckBox("checkboxStatusNew");
        checkboxStatusOpen = createCheckBox("checkboxStatusOpen");
        checkboxStatusClosed = createCheckBox("checkboxStatusClosed");
        checkboxStatusInvalid = createCheckBox("checkboxStatusInvalid");
        addTab("panelOrderOptions", null, checkboxNewClient, null, checkboxBrutto, null, checkboxNotes, null, checkboxReserve,
                null, checkboxAllegroLogin, null, checkboxOptionStocks, "labelStatuses", checkboxStatusNew,
                null, checkboxStatusOpen, null, checkboxStatusClosed, null, checkboxStatusInvalid);

        // The table gets its model and column editor later, in loadPayments.
        tablePayments = new JTable();
        addTab("panelPayments", "labelPayments", createTable(tablePayments, 200));

        checkboxAutoSync = createCheckBox("checkboxAutoSync");
        // Starts at 60, with a minimum of 15, a maximum of 9999 and a step of 1.
        spinnerAutoSync = new JSpinner(new SpinnerNumberModel(60, 15, 9999, 1));
        spinnerAutoSync.setFont(resourceMap.getFont("label.font")); // NOI18N
        ViewUtils.stylizeComponent(spinnerAutoSync, 64);
        checkboxAutoSyncStocks = createCheckBox("checkboxAutoSyncStocks");
        checkboxAutoSyncPrices = createCheckBox("checkboxAutoSyncPrices");
        checkboxAutoSyncIfMinimized = createCheckBox("checkboxAutoSyncIfMinimized");
        checkboxAutoSyncOrders = createCheckBox("checkboxAutoSyncOrders");
        addTab("panelAutoSync", null, checkboxAutoSync, "labelAutoSyncTime", spinnerAutoSync, null, checkboxAutoSyncStocks,
                null, checkboxAutoSyncPrices, null, checkboxAutoSyncIfMinimized, null, checkboxAutoSyncOrders);

        // Cancel only disposes the dialog; controls are written to cfg only in doSave, though a
        // successful connect has already stored the entered connection data.
        btnCancel = createButton("btnCancel", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        btnCancel.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave = createButton("btnSave", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSave();
            }
        });
        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N

        // jLabel6 and jLabel7 get no text here; they span the full width as bands 30 and 6 pixels
        // high above and below the content. Cancel sits left and Save right, with a stretching gap
        // between them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                    .addGap(20, 20, 20))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addComponent(jLabel1)
                    .addGap(10, 10, 10)
                    .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                    .addGap(26, 26, 26)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    /**
     * All controls are created in initComponents; the constructor fills them from cfg only after
     * that call returns.
     */
    private JButton btnCancel;
    private JButton btnConnect;
    private JButton btnMatch;
    private JButton btnSave;
    private JCheckBox checkboxActiveOnly;
    private JCheckBox checkboxAllegroLogin;
    private JCheckBox checkboxAutoSync;
    private JCheckBox checkboxAutoSyncIfMinimized;
    private JCheckBox checkboxAutoSyncOrders;
    private JCheckBox checkboxAutoSyncPrices;
    private JCheckBox checkboxAutoSyncStocks;
    private JCheckBox checkboxBrutto;
    private JCheckBox checkboxNewClient;
    private JCheckBox checkboxNotes;
    private JCheckBox checkboxOptionStocks;
    private JCheckBox checkboxReservations;
    private JCheckBox checkboxReserve;
    private JCheckBox checkboxShopOnly;
    private JCheckBox checkboxStatusClosed;
    private JCheckBox checkboxStatusInvalid;
    private JCheckBox checkboxStatusNew;
    private JCheckBox checkboxStatusOpen;
    private JComboBox<String> comboAuthentication;
    private JComboBox<String> comboCurrency;
    private JComboBox<String> comboCustomerGroup;
    private JComboBox<String> comboCustomerGroupAllegro;
    private JComboBox<String> comboMatchMode;
    private JComboBox<String> comboOrderStock;
    private JComboBox<String> comboPriceLevel;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JSpinner spinnerAutoSync;
    private JTabbedPane tabbedPane;
    private JTable tablePayments;
    private JTable tableStocks;
    private JTextField txtClientPrefix;
    private JTextField txtCurrencyRate;
    private JTextField txtDatabase;
    private JTextField txtDeliveryPrefix;
    private JTextField txtOperator;
    private JPasswordField txtPassword;
    private JTextField txtProductPrefix;
    private JTextField txtServer;
}
