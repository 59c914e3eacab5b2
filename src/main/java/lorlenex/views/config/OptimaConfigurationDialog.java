/*
 * Edits the Optima database connection, plus the price level, warehouses and reservation setting
 * read from the chosen company database. The constructor loads the stored values and, if a
 * database name is stored, calls connect at once. connect tests the server on a worker thread,
 * lists the databases and, back on the Swing event thread, fills the database combo and calls
 * loadLists. loadLists reads the price levels and warehouses on another worker thread and fills
 * the combo, the table and the id lists priceLevelIds and stockIds. doSave maps the chosen combo
 * index and ticked table rows back through those id lists, writes everything to cfg, turns the
 * integration on and saves; a loading indicator is shown for each worker run and closed on every
 * path out of it.
 */
package lorlenex.views.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.integrations.optima.OptimaDao;
import lorlenex.integrations.optima.OptimaManager;
import lorlenex.managers.RibbonManager;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * Optima settings: SQL Server host (instance CDN_OPTIMA), login or Windows authentication, company
 * database, price level, warehouses and reservations. The lists are read from the chosen database
 * through OptimaDao; saving switches the Optima integration on.
 */
public class OptimaConfigurationDialog extends AbstractActionDialog {

    private static Log log = LogFactory.getLogger(OptimaConfigurationDialog.class);

    /**
     * Assigned in initComponents and later read by createLabel, connect, loadLists and doSave,
     * including from worker threads.
     */
    private ResourceMap resourceMap;

    // price level ids in combo order; null until read from the database
    private List<Integer> priceLevelIds = null;

    // warehouse ids in table order; null until read from the database
    private List<Integer> stockIds = null;

    public OptimaConfigurationDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(IMPORT_PRODUCTS_WIZARD_DIMENSION);

        txtHost.setText(cfg.getOptimaDbHost());
        txtLogin.setText(cfg.getOptimaDbUser());
        // A null stored password shows an empty field instead of being decrypted.
        txtPass.setText(cfg.getOptimaDbPass() == null ? "" : cfg.getOptimaDbPassDecrypted());
        // Boolean.TRUE.equals treats a null stored flag as false.
        checkboxNtAuth.setSelected(Boolean.TRUE.equals(cfg.getOptimaDbNTAuth()));
        // setSelected fires no action event, so the enabled state of login and password is synced
        // by calling the handler directly; the handler ignores its argument.
        checkboxNtAuthActionPerformed(null);
        checkboxReservations.setSelected(cfg.isUwzglRezerwacjaStanowOptima());

        ViewUtils.stylizeComponent(txtHost, 180);
        ViewUtils.stylizeComponent(txtLogin, 180);
        ViewUtils.stylizeComponent(txtPass, 180);
        checkboxNtAuth.setIcon(new CheckBoxIcon());
        checkboxReservations.setIcon(new CheckBoxIcon());

        // an already chosen database: read its lists at once
        if (cfg.getOptimaDbName() != null) {
            connect();
        }
    }

    private String getPassword() {
        return new String(txtPass.getPassword());
    }

    /**
     * Tests the connection, lists the company databases and then reads the lists of the stored (or
     * first) one.
     */
    private void connect() {
        // All inputs are read here on the event thread; the worker below only uses these final
        // copies.
        final String host = txtHost.getText().trim();
        final String login = txtLogin.getText();
        final String pass = getPassword();
        final boolean ntAuth = checkboxNtAuth.isSelected();
        final OptimaConfigurationDialog parentWindow = this;

        // The loading indicator is opened before the worker starts and closed on each of the
        // worker's exit paths.
        registry.showLoading(resourceMap.getString("info.connecting"), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OptimaManager manager = registry.getOptimaManager();
                    // Any status other than OK ends the run: an invalid login gets this dialog's
                    // own message, and every other status gets the general Optima connection
                    // error.
                    int status = manager.testConnection(host, login, pass, ntAuth);
                    if (status != OptimaManager.CONNECTION_STATUS_OK) {
                        registry.closeLoading();
                        DialogUtils.error(parentWindow, status == OptimaManager.CONNECTION_STATUS_INVALID_LOGIN
                                ? resourceMap.getString("error.login") : MsgUtils.get("error.connecting.optima"));
                        return;
                    }
                    // Databases are listed with the same credentials that just passed the test.
                    final List<String> databases = manager.getDatabases(host, login, pass, ntAuth);
                    // closed before the combo is filled, since filling opens the next loading
                    registry.closeLoading();
                    // The combo is rebuilt on the event thread rather than from the worker.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // A model built from an array selects its first entry, so a stored
                            // name missing from the list falls back to the first database. An
                            // empty list leaves nothing selected, and loadLists then only clears.
                            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(databases.toArray(new String[0]));
                            if (databases.contains(cfg.getOptimaDbName())) {
                                model.setSelectedItem(cfg.getOptimaDbName());
                            }
                            // setModel fires no action event on the combo, so its listener does
                            // not run and loadLists is called explicitly below.
                            comboDatabase.setModel(model);
                            loadLists();
                        }
                    });
                } catch (Throwable e) {
                    registry.closeLoading();
                    DialogUtils.error(parentWindow, MsgUtils.get("error.connecting.optima"));
                    BugTracker.getInstance().reportError("Error connecting to Optima", getClass(), e);
                }
            }
        }).start();
    }

    /**
     * Reads the price levels and warehouses of the database chosen in the combo.
     */
    private void loadLists() {
        // The combo's selection decides which database is read; this also runs from the combo
        // listener whenever the user picks another database.
        final String database = (String) comboDatabase.getSelectedItem();
        // Ids and widgets are cleared first. Until new lists arrive, or if reading fails, doSave
        // therefore keeps the stored price level and warehouses instead of mapping against stale
        // lists.
        priceLevelIds = null;
        stockIds = null;
        comboPriceLevel.setModel(new DefaultComboBoxModel<String>());
        tableStocks.setModel(new IntegrationStocksTableModel());
        // With no selected database, as with an empty list, the cleared state stays and no worker
        // or loading indicator starts.
        if (database == null) {
            return;
        }
        final String host = txtHost.getText().trim();
        final String login = txtLogin.getText();
        final String pass = getPassword();
        final boolean ntAuth = checkboxNtAuth.isSelected();
        final OptimaConfigurationDialog parentWindow = this;

        registry.showLoading(resourceMap.getString("info.connecting"), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new OptimaDao is connected to the chosen database, read and disconnected
                    // within this run.
                    OptimaDao dao = new OptimaDao();
                    dao.connect(host, login, pass, database, ntAuth);
                    final Map<Integer, String> levels = dao.getPriceLevels();
                    final Map<Integer, String> stocks = dao.getStocksNames();
                    dao.disconnect();
                    registry.closeLoading();

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Ids and combo entries are appended in the same loop, so combo index
                            // i maps to levelIds.get(i). The entry whose id equals the stored
                            // price level is selected; if none matches, DefaultComboBoxModel keeps
                            // its first added entry selected. Example: keys 1, 2, 5 with 5 stored
                            // select the third entry.
                            List<Integer> levelIds = new ArrayList<Integer>();
                            DefaultComboBoxModel<String> levelsModel = new DefaultComboBoxModel<String>();
                            for (Integer id : levels.keySet()) {
                                levelIds.add(id);
                                levelsModel.addElement(levels.get(id));
                                if (id.equals(cfg.getPriceLevelOptima())) {
                                    levelsModel.setSelectedItem(levels.get(id));
                                }
                            }
                            comboPriceLevel.setModel(levelsModel);
                            // The id list is published only after its model is in place, so doSave
                            // never pairs these ids with an older combo.
                            priceLevelIds = levelIds;

                            // Rows are added in the same order as ids, so row i maps to
                            // ids.get(i); a row starts ticked when its id is among the stored
                            // warehouse ids.
                            List<Integer> ids = new ArrayList<Integer>();
                            IntegrationStocksTableModel model = new IntegrationStocksTableModel();
                            for (Integer id : stocks.keySet()) {
                                ids.add(id);
                                model.addStock(stocks.get(id), cfg.getStocksIdsOptima().contains(id));
                            }
                            tableStocks.setModel(model);
                            // setModel recreates the table's columns from the new model, so
                            // editors, renderers, widths and row height are set again after each
                            // load.
                            TableHelper.setTableIntegrationStocksEditorsAndRenderers(tableStocks);
                            TableHelper.initWidths(tableStocks, IntegrationStocksTableModel.LONG_VALUES, IntegrationStocksTableModel.COLUMNS, null);
                            tableStocks.setRowHeight(Constants.TABLE_ROW_HEIGHT);
                            stockIds = ids;
                        }
                    });
                } catch (Throwable e) {
                    registry.closeLoading();
                    DialogUtils.error(parentWindow, MsgUtils.get("error.connecting.optima"));
                    BugTracker.getInstance().reportError("Error connecting to Optima", getClass(), e);
                }
            }
        }).start();
    }

    /**
     * Builds a label with the shared label.font and the text under the key name plus .text, e.g.
     * labelHost.text for labelHost.
     */
    private JLabel createLabel(String name) {
        JLabel label = new JLabel();
        label.setFont(resourceMap.getFont("label.font")); // NOI18N
        label.setText(resourceMap.getString(name + ".text")); // NOI18N
        return label;
    }

    /**
     * Creates the widgets, styles them from the resource map, wires the listeners and lays them
     * out; most field labels come from createLabel.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtHost = new JTextField();
        checkboxNtAuth = new JCheckBox();
        txtLogin = new JTextField();
        txtPass = new JPasswordField();
        btnConnect = new JButton();
        comboDatabase = new JComboBox<String>();
        comboPriceLevel = new JComboBox<String>();
        jScrollPane1 = new JScrollPane();
        tableStocks = new JTable();
        checkboxReservations = new JCheckBox();
        btnCancel = new JButton();
        btnSave = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Kept in a field because connect, loadLists and doSave look up messages after
        // construction.
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(OptimaConfigurationDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N

        labelHost = createLabel("labelHost");
        labelInstance = createLabel("labelInstance");
        // This label shows the fixed instance constant from OptimaDao rather than resource text.
        labelInstanceName = new JLabel(OptimaDao.OPTIMA_DB_INSTANCE);
        labelInstanceName.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelLogin = createLabel("labelLogin");
        labelPass = createLabel("labelPass");
        labelDatabase = createLabel("labelDatabase");
        labelPriceLevel = createLabel("labelPriceLevel");
        labelStocks = createLabel("labelStocks");

        checkboxNtAuth.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxNtAuth.setText(resourceMap.getString("checkboxNtAuth.text")); // NOI18N
        checkboxNtAuth.setFocusable(false);
        // Login and password are disabled while the authentication box is ticked.
        checkboxNtAuth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkboxNtAuthActionPerformed(evt);
            }
        });

        btnConnect.setFont(resourceMap.getFont("label.font")); // NOI18N
        btnConnect.setIcon(resourceMap.getIcon("btnConnect.icon")); // NOI18N
        btnConnect.setText(resourceMap.getString("btnConnect.text")); // NOI18N
        btnConnect.setFocusable(false);
        // Reconnects with the current field values, refilling the database combo and then the
        // lists.
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connect();
            }
        });

        comboDatabase.setFont(resourceMap.getFont("label.font")); // NOI18N
        comboDatabase.setFocusable(false);
        // Each selection change in the database combo reloads the price levels and warehouses for
        // that database.
        comboDatabase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadLists();
            }
        });

        comboPriceLevel.setFont(resourceMap.getFont("label.font")); // NOI18N
        comboPriceLevel.setFocusable(false);

        tableStocks.setFont(resourceMap.getFont("tableStocks.font")); // NOI18N
        // Starts with an empty model until loadLists fills it.
        tableStocks.setModel(new IntegrationStocksTableModel());
        jScrollPane1.setViewportView(tableStocks);

        checkboxReservations.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxReservations.setText(resourceMap.getString("checkboxReservations.text")); // NOI18N
        checkboxReservations.setFocusable(false);

        btnCancel.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        // Cancel disposes the dialog without writing cfg.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSave();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there are three columns after a 36-pixel inset: right-aligned labels, then
        // the 180-pixel connection fields. After a 30-pixel gap comes a 260-pixel column with
        // price level, warehouse table and reservations; Cancel and Save, 120 each, sit at
        // opposite ends below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(labelHost)
                                .addComponent(labelInstance)
                                .addComponent(labelLogin)
                                .addComponent(labelPass)
                                .addComponent(labelDatabase))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(txtHost, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(labelInstanceName)
                                .addComponent(checkboxNtAuth)
                                .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnConnect)
                                .addComponent(comboDatabase, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                            .addGap(30, 30, 30)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(labelPriceLevel)
                                .addComponent(comboPriceLevel, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                                .addComponent(labelStocks)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                                .addComponent(checkboxReservations)))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        // Vertically the connection column and the price level column start at the same height.
        // The warehouse table is 160 pixels tall, and a gap of at least 20 takes extra height
        // above the 32-pixel buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(labelHost)
                                .addComponent(txtHost, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(labelInstance)
                                .addComponent(labelInstanceName))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(checkboxNtAuth)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(labelLogin)
                                .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(labelPass)
                                .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnConnect, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(labelDatabase)
                                .addComponent(comboDatabase, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labelPriceLevel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(comboPriceLevel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(labelStocks)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(checkboxReservations)))
                    .addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // The packed size is replaced by setSize in the constructor.
        pack();
    }

    private void checkboxNtAuthActionPerformed(ActionEvent evt) {
        // Disabled fields keep their text, so doSave still writes whatever login and password they
        // hold.
        txtLogin.setEnabled(!checkboxNtAuth.isSelected());
        txtPass.setEnabled(!checkboxNtAuth.isSelected());
    }

    /**
     * Writes the settings to config.xml, switches the Optima integration on and closes the
     * dialog. Price level and warehouses are kept as stored when their lists were not read.
     */
    private void doSave() {
        // Without a chosen database nothing is written and the dialog stays open with an error.
        if (comboDatabase.getSelectedItem() == null) {
            DialogUtils.error(this, resourceMap.getString("error.database"));
            return;
        }

        // Connection values and the reservation flag are written without further checks.
        cfg.setOptimaDbHost(txtHost.getText().trim());
        cfg.setOptimaDbUser(txtLogin.getText());
        cfg.setOptimaDbPassDecrytped(getPassword());
        cfg.setOptimaDbNTAuth(checkboxNtAuth.isSelected());
        cfg.setOptimaDbName((String) comboDatabase.getSelectedItem());
        cfg.setUwzglRezerwacjaStanowOptima(checkboxReservations.isSelected());

        // The price level is written only if the lists were read and an entry is selected: with
        // ids [1, 2, 5] and index 2 selected, 5 is stored.
        if (priceLevelIds != null && comboPriceLevel.getSelectedIndex() >= 0) {
            cfg.setPriceLevelOptima(priceLevelIds.get(comboPriceLevel.getSelectedIndex()));
        }
        // Warehouses are written only once the table came from loadLists; otherwise the stored ids
        // stay. Example: ids [3, 7, 9] with rows 0 and 2 ticked store [3, 9], and no ticked row
        // stores an empty list.
        if (stockIds != null) {
            List<Integer> selected = new LinkedList<Integer>();
            IntegrationStocksTableModel model = (IntegrationStocksTableModel) tableStocks.getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if ((Boolean) model.getValueAt(i, IntegrationStocksTableModel.COLUMN_SELECT)) {
                    selected.add(stockIds.get(i));
                }
            }
            cfg.setStocksIdsOptima(selected);
        }

        // Saving always switches the Optima integration on, then writes the configuration.
        cfg.setIntegrationOptima(true);
        Config.getInstance().save();

        // The ribbon update is queued on the event thread and runs after this handler, including
        // the dispose below, has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                RibbonManager.updateIntegrationsTasks();
                RibbonManager.selectGroup(1);
            }
        });

        this.dispose();
    }

    /**
     * All widgets are assigned in initComponents; loadLists swaps the table's model, and doSave
     * casts it back to IntegrationStocksTableModel.
     */
    private JButton btnCancel;
    private JButton btnConnect;
    private JButton btnSave;
    private JCheckBox checkboxNtAuth;
    private JCheckBox checkboxReservations;
    private JComboBox<String> comboDatabase;
    private JComboBox<String> comboPriceLevel;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelDatabase;
    private JLabel labelHost;
    private JLabel labelInstance;
    private JLabel labelInstanceName;
    private JLabel labelLogin;
    private JLabel labelPass;
    private JLabel labelPriceLevel;
    private JLabel labelStocks;
    private JScrollPane jScrollPane1;
    private JTable tableStocks;
    private JTextField txtHost;
    private JTextField txtLogin;
    private JPasswordField txtPass;
}
