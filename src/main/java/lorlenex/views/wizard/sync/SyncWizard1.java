/*
 * Collects the synchronization choices, can preview the current conflicts, and then starts
 * synchronization. The constructor fills the option boxes and the radio pair from cfg, then lets
 * updateOptions decide which controls are usable. The products and orders checkbox listeners keep
 * that state current. The conflicts button runs loadConflicts on a worker thread: it gets an API
 * session from the synchronization manager, reads the conflicted products and orders, and passes
 * them to showConflicts on the event thread, which fills both tables and retitles their tabs. The
 * sync button writes the choices back to cfg, saves the configuration, closes the dialog and
 * starts a SynchronizationThread.
 */
package lorlenex.views.wizard.sync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.exceptions.WebApiException;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.RadioButtonIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.models.tablemodels.ConflictedOrdersTableModel;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.Product;
import lorlenex.threads.SynchronizationThread;
import lorlenex.utils.MyExceptionHandler;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

/**
 * Synchronization with the shop: what to synchronize and which side wins a conflict (both read by
 * SynchronizationManager from the configuration), an optional look at the current conflicts, then
 * the synchronization thread.
 */
public class SyncWizard1 extends AbstractActionDialog {

    /**
     * Column headers of the read-only products conflict table; each row built in showConflicts
     * holds the product's product_id, code and name in this order.
     */
    private static final String[] PRODUCTS_COLUMNS = new String[]{ "ID", "Kod", "Nazwa" };

    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * this is ready when initComponents reads texts, fonts, colors and icons from it.
     */
    private ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(SyncWizard1.class);

    public SyncWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        // Builds every component; all styling and state below touches fields assigned there, so
        // this call must come first.
        initComponents();
        // initComponents ends with pack(), so this fixed size replaces the packed size.
        this.setSize(SYNC_WIZARD_DIMENSION);

        // Substance look-and-feel client properties: the tab strip gets a factor of 0.3 and the
        // three tab panels 1.0, each with its own background color.
        tabbedPane.putClientProperty("substancelaf.colorizationFactor", Double.valueOf(0.3));
        tabbedPane.setBackground(Colors.blue);
        for (JPanel panel : new JPanel[]{ panelOptions, panelProducts, panelOrders }) {
            panel.putClientProperty("substancelaf.colorizationFactor", Double.valueOf(1.0));
            panel.setBackground(Colors.lightBlue);
        }

        // Only the four option boxes get the custom check icon; the two radios get the radio icon
        // just below.
        for (JCheckBox box : new JCheckBox[]{ checkboxProducts, checkboxGfx, checkboxRelative, checkboxOrders }) {
            box.setIcon(new CheckBoxIcon());
        }
        radioManager.setIcon(new RadioButtonIcon());
        radioShop.setIcon(new RadioButtonIcon());

        ViewUtils.stylizeTable(tableProducts);
        ViewUtils.stylizeTable(tableOrders);

        // setSelected changes the boxes without firing their action listeners, so updateOptions is
        // called explicitly at the end to bring the enabled states in line with the loaded values.
        checkboxProducts.setSelected(cfg.isSyncProducts());
        checkboxGfx.setSelected(cfg.isSyncGfx());
        checkboxRelative.setSelected(cfg.isSyncRelative());
        checkboxOrders.setSelected(cfg.isSyncOrders());
        // The second radio always takes the negation of the first, so exactly one of the pair
        // starts selected.
        radioManager.setSelected(cfg.isSyncUseManagerForConflicts());
        radioShop.setSelected(!cfg.isSyncUseManagerForConflicts());
        updateOptions();
    }

    /**
     * Images and relative stocks belong to products; nothing selected means nothing to start.
     */
    private void updateOptions() {
        // A disabled box keeps its tick, and doSync still stores it as it stands. Example: with
        // products off and orders on, the images and relative boxes are greyed out and sync stays
        // enabled; with both off, sync is disabled as well.
        checkboxGfx.setEnabled(checkboxProducts.isSelected());
        checkboxRelative.setEnabled(checkboxProducts.isSelected());
        btnSync.setEnabled(checkboxProducts.isSelected() || checkboxOrders.isSelected());
    }

    /**
     * Reads the conflicted products and orders from the shop and the local database on a worker
     * thread (the manager shows the loading window over this dialog).
     */
    private void loadConflicts() {
        // Inside the anonymous Runnables, this refers to the Runnable, so the dialog is captured
        // here for the manager calls and the error handler.
        final SyncWizard1 parentWindow = this;
        // Disabled while a load runs so a second click cannot start a parallel read; the finally
        // block re-enables it on the event thread whatever the outcome.
        btnConflicts.setEnabled(false);

        new Thread(new Runnable() {
            public void run() {
                AutonegotiationWebApiAdapter api = null;
                try {
                    api = registry.getSynchronizationManager().getApiManager(parentWindow);
                    // No session was obtained; returning still runs the finally block, so the
                    // button comes back enabled and no logout is tried.
                    if (api == null) {
                        return;
                    }
                    // Both lists are read through the same session, products first, before
                    // anything touches Swing.
                    final List<Product> products = registry.getSynchronizationManager().getConflictedProducts(parentWindow, api);
                    final List<Order> orders = registry.getSynchronizationManager().getConflictedOrders(parentWindow, api);

                    // The tables are Swing components, so they are filled on the event thread; the
                    // final locals carry the lists into that task.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            showConflicts(products, orders);
                        }
                    });
                } catch (Exception e) {
                    // A WebApiException that arrives as the cause is offered to the shared handler
                    // first. Only if the handler returns false, or the cause is of another type,
                    // does the error go to the bug tracker.
                    boolean handled = false;
                    if (e.getCause() instanceof WebApiException) {
                        handled = MyExceptionHandler.handleWebApiException((WebApiException) e.getCause(), parentWindow);
                    }
                    if (!handled) {
                        BugTracker.getInstance().reportError("Error reading synchronization conflicts", SyncWizard1.class, e);
                    }
                } finally {
                    try {
                        // Ends the session opened above only when one was obtained and it is still
                        // online.
                        if (api != null && api.isOnline()) {
                            api.logout();
                        }
                    } catch (WebApiException e) {
                        // the session ends on the shop's side anyway
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            btnConflicts.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    private void showConflicts(List<Product> products, List<Order> orders) {
        // An anonymous DefaultTableModel that refuses edits on every cell, so the list is
        // view-only; it starts with zero rows.
        DefaultTableModel productsModel = new DefaultTableModel(PRODUCTS_COLUMNS, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Product product : products) {
            productsModel.addRow(new Object[]{ product.get("product_id"), product.get("code"), product.get("name") });
        }
        // The new model goes in before the helper calls because replacing a model lets JTable
        // rebuild its columns from it, and column-level editors and renderers set earlier would be
        // dropped.
        tableProducts.setModel(productsModel);
        TableHelper.setTableProductsConflictsEditorsAndRenderers(tableProducts);
        TableHelper.createConflictedProductsRowSorter(tableProducts);
        tableProducts.setRowHeight(Constants.TABLE_ROW_HEIGHT);

        // Orders use their own table model; column widths are then derived by
        // TableHelper.initWidths from that model's LONG_VALUES and COLUMNS.
        ConflictedOrdersTableModel ordersModel = new ConflictedOrdersTableModel();
        for (Order order : orders) {
            ordersModel.addOrder(order);
        }
        tableOrders.setModel(ordersModel);
        TableHelper.setTableOrdersConflictsEditorsAndRenderers(tableOrders);
        TableHelper.createConflictedOrdersRowSorter(tableOrders);
        TableHelper.initWidths(tableOrders, ConflictedOrdersTableModel.LONG_VALUES, ConflictedOrdersTableModel.COLUMNS, null);
        tableOrders.setRowHeight(Constants.TABLE_ROW_HEIGHT);

        // Tab indices follow the addTab order in initComponents: 0 options, 1 products, 2 orders.
        // Each title is rebuilt from the resource text on every call, so counts never pile up;
        // four products give the base title plus " (4)".
        tabbedPane.setTitleAt(1, resourceMap.getString("panelProducts.TabConstraints.tabTitle") + " (" + products.size() + ")");
        tabbedPane.setTitleAt(2, resourceMap.getString("panelOrders.TabConstraints.tabTitle") + " (" + orders.size() + ")");
        // Opens the orders tab only when there are orders and no products, otherwise the products
        // tab. Example: 0 products and 3 orders give tab 2; 0 and 0, or 2 and 5, give tab 1.
        tabbedPane.setSelectedIndex(products.isEmpty() && !orders.isEmpty() ? 2 : 1);
    }

    private void doSync() {
        // The choices are stored and the configuration saved before the thread starts, so the
        // synchronization run sees what was just picked.
        cfg.setSyncProducts(checkboxProducts.isSelected());
        cfg.setSyncGfx(checkboxGfx.isSelected());
        cfg.setSyncRelative(checkboxRelative.isSelected());
        cfg.setSyncOrders(checkboxOrders.isSelected());
        cfg.setSyncUseManagerForConflicts(radioManager.isSelected());
        Config.getInstance().save();

        // The dialog is hidden and disposed before the thread starts and is not handed to it.
        setVisible(false);
        this.dispose();

        // Runs on its own thread, so doSync returns at once.
        new Thread(new SynchronizationThread()).start();
    }

    /**
     * Creates, styles and lays out every component. Texts, fonts, colors and icons come from
     * resourceMap by key, and some components reuse another's key: jLabel3 uses jLabel2.font, and
     * all three buttons use btnSync.font.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        tabbedPane = new JTabbedPane();
        panelOptions = new JPanel();
        panelProducts = new JPanel();
        panelOrders = new JPanel();
        checkboxProducts = new JCheckBox();
        checkboxGfx = new JCheckBox();
        checkboxRelative = new JCheckBox();
        checkboxOrders = new JCheckBox();
        radioManager = new JRadioButton();
        radioShop = new JRadioButton();
        conflictsGroup = new ButtonGroup();
        scrollProducts = new JScrollPane();
        tableProducts = new JTable();
        scrollOrders = new JScrollPane();
        tableOrders = new JTable();
        btnConflicts = new JButton();
        btnSync = new JButton();
        btnCancel = new JButton();

        // Closing the window, like Cancel, only disposes the dialog; nothing is saved unless
        // doSync runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // Attached only to the products and orders boxes, the two whose state updateOptions reads;
        // ticking images or relative changes nothing else.
        ActionListener optionsListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateOptions();
            }
        };

        checkboxProducts.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxProducts.setText(resourceMap.getString("checkboxProducts.text")); // NOI18N
        checkboxProducts.setFocusable(false);
        checkboxProducts.setOpaque(false);
        checkboxProducts.setName("checkboxProducts"); // NOI18N
        checkboxProducts.addActionListener(optionsListener);

        checkboxGfx.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxGfx.setText(resourceMap.getString("checkboxGfx.text")); // NOI18N
        checkboxGfx.setFocusable(false);
        checkboxGfx.setOpaque(false);
        checkboxGfx.setName("checkboxGfx"); // NOI18N

        checkboxRelative.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxRelative.setText(resourceMap.getString("checkboxRelative.text")); // NOI18N
        checkboxRelative.setFocusable(false);
        checkboxRelative.setOpaque(false);
        checkboxRelative.setName("checkboxRelative"); // NOI18N

        checkboxOrders.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxOrders.setText(resourceMap.getString("checkboxOrders.text")); // NOI18N
        checkboxOrders.setFocusable(false);
        checkboxOrders.setOpaque(false);
        checkboxOrders.setName("checkboxOrders"); // NOI18N
        checkboxOrders.addActionListener(optionsListener);

        // Both radios share one group, so selecting one clears the other.
        conflictsGroup.add(radioManager);
        radioManager.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        radioManager.setText(resourceMap.getString("radioManager.text")); // NOI18N
        radioManager.setFocusable(false);
        radioManager.setOpaque(false);
        radioManager.setName("radioManager"); // NOI18N

        conflictsGroup.add(radioShop);
        radioShop.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        radioShop.setText(resourceMap.getString("radioShop.text")); // NOI18N
        radioShop.setFocusable(false);
        radioShop.setOpaque(false);
        radioShop.setName("radioShop"); // NOI18N

        tabbedPane.setFont(resourceMap.getFont("tabbedPane.font")); // NOI18N
        tabbedPane.setName("tabbedPane"); // NOI18N

        panelOptions.setName("panelOptions"); // NOI18N

        GroupLayout panelOptionsLayout = new GroupLayout(panelOptions);
        panelOptions.setLayout(panelOptionsLayout);
        // Horizontally, every option control shares a left edge 16 px in, except images and
        // relative, which sit a further 22 px in under the products box.
        panelOptionsLayout.setHorizontalGroup(
            panelOptionsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelOptionsLayout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addGroup(panelOptionsLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel2)
                        .addComponent(checkboxProducts)
                        .addGroup(panelOptionsLayout.createSequentialGroup()
                            .addGap(22, 22, 22)
                            .addGroup(panelOptionsLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(checkboxGfx)
                                .addComponent(checkboxRelative)))
                        .addComponent(checkboxOrders)
                        .addComponent(jLabel3)
                        .addComponent(radioManager)
                        .addComponent(radioShop))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically: a heading, the four boxes with no gaps, a wider unrelated gap, then the
        // conflict heading and the two radios.
        panelOptionsLayout.setVerticalGroup(
            panelOptionsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelOptionsLayout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxProducts)
                    .addComponent(checkboxGfx)
                    .addComponent(checkboxRelative)
                    .addComponent(checkboxOrders)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jLabel3)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(radioManager)
                    .addComponent(radioShop)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tabbedPane.addTab(resourceMap.getString("panelOptions.TabConstraints.tabTitle"), panelOptions); // NOI18N

        tableProducts.setName("tableProducts"); // NOI18N
        scrollProducts.setName("scrollProducts"); // NOI18N
        scrollProducts.setViewportView(tableProducts);
        panelProducts.setName("panelProducts"); // NOI18N

        GroupLayout panelProductsLayout = new GroupLayout(panelProducts);
        panelProducts.setLayout(panelProductsLayout);
        // Each conflict table fills its tab, with a preferred size of 570 by 200 that can grow.
        panelProductsLayout.setHorizontalGroup(
            panelProductsLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(scrollProducts, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
        );
        panelProductsLayout.setVerticalGroup(
            panelProductsLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(scrollProducts, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        );

        tabbedPane.addTab(resourceMap.getString("panelProducts.TabConstraints.tabTitle"), panelProducts); // NOI18N

        tableOrders.setName("tableOrders"); // NOI18N
        scrollOrders.setName("scrollOrders"); // NOI18N
        scrollOrders.setViewportView(tableOrders);
        panelOrders.setName("panelOrders"); // NOI18N

        GroupLayout panelOrdersLayout = new GroupLayout(panelOrders);
        panelOrders.setLayout(panelOrdersLayout);
        panelOrdersLayout.setHorizontalGroup(
            panelOrdersLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(scrollOrders, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
        );
        panelOrdersLayout.setVerticalGroup(
            panelOrdersLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(scrollOrders, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        );

        tabbedPane.addTab(resourceMap.getString("panelOrders.TabConstraints.tabTitle"), panelOrders); // NOI18N

        btnConflicts.setFont(resourceMap.getFont("btnSync.font")); // NOI18N
        btnConflicts.setText(resourceMap.getString("btnConflicts.text")); // NOI18N
        btnConflicts.setFocusable(false);
        btnConflicts.setName("btnConflicts"); // NOI18N
        // Only previews the conflicts; it saves nothing and does not start synchronization.
        btnConflicts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadConflicts();
            }
        });

        btnSync.setFont(resourceMap.getFont("btnSync.font")); // NOI18N
        btnSync.setIcon(resourceMap.getIcon("btnSync.icon")); // NOI18N
        btnSync.setText(resourceMap.getString("btnSync.text")); // NOI18N
        btnSync.setFocusable(false);
        btnSync.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        btnSync.setName("btnSync"); // NOI18N
        btnSync.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSync();
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnSync.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // jLabel6 and jLabel7 span the full width as strips 30 px high at the top and 6 px at the
        // bottom. Between them, 36 px side margins frame the heading, the tabs and the button row,
        // with conflicts on the left and sync and cancel on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 578, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnConflicts, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnSync, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnConflicts, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnSync, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // Packs to the preferred layout; the constructor then replaces this size with a fixed one.
        pack();
    }

    /**
     * All components below are assigned only in initComponents and are null until it runs.
     */
    private JButton btnCancel;
    private JButton btnConflicts;
    private JButton btnSync;
    private JCheckBox checkboxGfx;
    private JCheckBox checkboxOrders;
    private JCheckBox checkboxProducts;
    private JCheckBox checkboxRelative;
    private ButtonGroup conflictsGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel panelOptions;
    private JPanel panelOrders;
    private JPanel panelProducts;
    private JRadioButton radioManager;
    private JRadioButton radioShop;
    private JScrollPane scrollOrders;
    private JScrollPane scrollProducts;
    private JTabbedPane tabbedPane;
    private JTable tableOrders;
    private JTable tableProducts;
}
