package lorlenex.views;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;
import lorlenex.LorleNexApp;

/**
 * The application's main frame.
 */
public class MainView extends JRibbonFrame {
    /**
     * These fields are all null until initComponents assigns them.
     */
    private JPanel attributesContainer;
    private JPanel attributesMainPanel;
    private JPanel attributesPanel;
    private JScrollPane attributesScrollPane;
    private JButton btnAddImages;
    private JMenu changeOtherPriceMenu;
    private JMenuItem changeOtherPriceMenuItem;
    private JMenuItem changeOtherPriceRelativeMenuItem;
    private JMenuItem changePriceMenuItem;
    private JMenuItem changePriceMenuItemStocks;
    private JLabel debugLabel;
    private JPanel galleryPanel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel11_1;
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
    private JLabel jLabel26;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel33;
    private JLabel jLabel35;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel43;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel60;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane10;
    private JScrollPane jScrollPane11;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JScrollPane jScrollPane8;
    private JScrollPane jScrollPane9;
    private JLabel menuOrders;
    private JLabel menuProducts;
    private JMenuItem menuSearchAndReplace;
    private JMenu menuSelectCheckboxColumn;
    private JMenu menuSelectCheckboxColumnStocks;
    private JMenu menuSetAdditionalCategories;
    private JMenu menuSetAvailability;
    private JMenu menuSetAvailabilityStocks;
    private JMenu menuSetCategory;
    private JMenu menuSetDelivery;
    private JMenu menuSetDeliveryStocks;
    private JMenu menuSetProducer;
    private JMenu menuSetUnit;
    private JMenu menuSetVat;
    private JPanel orderBillingPanel;
    private JLabel orderDateLabel;
    private JPanel orderDetailsDisplayPanel;
    private JPanel orderDetailsPanel;
    private JPanel orderDetailsPanelParent;
    private JTabbedPane orderDetailsTabbedPane;
    private JLabel orderDiscountClientLabel;
    private JLabel orderDiscountCodeLabel;
    private JLabel orderDiscountLevelsLabel;
    private JLabel orderEmailLabel;
    private JLabel orderIpLabel;
    private JPanel orderNotesPanel;
    private JLabel orderPaidLabel;
    private JLabel orderPaymentLabel;
    private JPanel orderProductsPanelParent;
    private JTable orderProductsTable;
    private JLabel orderShippingCostLabel;
    private JLabel orderShippingLabel;
    private JPanel orderShippingPanel;
    private JLabel orderStatusLabel;
    private JLabel orderUserNameLabel;
    private JLabel orderValueLabel;
    private JSplitPane ordersDetailsSplitPane;
    private JSplitPane ordersTableSplitPane;
    private JPanel panelStocks;
    private JPopupMenu popupMenuDefault;
    private JPopupMenu popupMenuStocks;
    private JTabbedPane productDetailsTabbedPane;
    private JSplitPane productsSplitPane;
    private JMenuItem removeSelectedProducts;
    private JMenuItem selectAll;
    private JMenuItem selectAll1;
    private JMenuItem selectColumnMenuItem;
    private JMenuItem selectColumnStocksMenuItem;
    private JTable tableGallery;
    private JTable tableOrders;
    private JScrollPane tableOrdersScrollPane;
    private JTable tableProducts;
    private JScrollPane tableProductsScrollPane;
    private JTable tableStocks;
    private JTextField textBillingCity;
    private JTextField textBillingCompany;
    private JTextField textBillingCountry;
    private JTextField textBillingName;
    private JTextField textBillingNip;
    private JTextField textBillingPesel;
    private JTextField textBillingPhone;
    private JTextField textBillingPostcode;
    private JTextField textBillingStreet1;
    private JTextField textBillingStreet2;
    private JTextField textDelivCity;

    /**
     * Builds the whole component tree, wires every listener to a handler method of this frame, and
     * sizes the frame. The steps run in a fixed order: construct every component, configure each
     * one, attach it to its parent through a GroupLayout, then call pack() last. Each component
     * placed in a GroupLayout must appear in both its horizontal and its vertical group. A
     * component missing from either one makes GroupLayout throw IllegalStateException when the
     * container is laid out. Texts, icons, fonts and colours come from the resource map, so every
     * string passed to getString, getIcon, getFont or getColor is a resource key, not displayed
     * text.
     */
    private void initComponents() {
        popupMenuDefault = new JPopupMenu();
        selectColumnMenuItem = new JMenuItem();
        changePriceMenuItem = new JMenuItem();
        menuSelectCheckboxColumn = new JMenu();
        selectAll = new JMenuItem();
        unselectAll = new JMenuItem();
        menuSetProducer = new JMenu();
        menuSetCategory = new JMenu();
        menuSearchAndReplace = new JMenuItem();
        menuSetUnit = new JMenu();
        menuSetVat = new JMenu();
        menuSetAvailability = new JMenu();
        menuSetDelivery = new JMenu();
        changeOtherPriceMenu = new JMenu();
        changeOtherPriceMenuItem = new JMenuItem();
        changeOtherPriceRelativeMenuItem = new JMenuItem();
        removeSelectedProducts = new JMenuItem();
        menuSetAdditionalCategories = new JMenu();
        popupMenuStocks = new JPopupMenu();
        selectColumnStocksMenuItem = new JMenuItem();
        menuSelectCheckboxColumnStocks = new JMenu();
        selectAll1 = new JMenuItem();
        unselectAll1 = new JMenuItem();
        menuSetAvailabilityStocks = new JMenu();
        menuSetDeliveryStocks = new JMenu();
        changePriceMenuItemStocks = new JMenuItem();
        jPanel2 = new JPanel();
        productsSplitPane = new JSplitPane();
        tableProductsScrollPane = new JScrollPane();
        tableProducts = new JTable();
        productDetailsTabbedPane = new JTabbedPane();
        galleryPanel = new JPanel();
        jScrollPane4 = new JScrollPane();
        tableGallery = new JTable();
        btnAddImages = new JButton();
        jLabel60 = new JLabel();
        panelStocks = new JPanel();
        jScrollPane2 = new JScrollPane();
        tableStocks = new JTable();
        attributesMainPanel = new JPanel();
        attributesScrollPane = new JScrollPane();
        attributesPanel = new JPanel();
        attributesContainer = new JPanel();
        ordersTableSplitPane = new JSplitPane();
        tableOrdersScrollPane = new JScrollPane();
        tableOrders = new JTable();
        orderDetailsPanel = new JPanel();
        ordersDetailsSplitPane = new JSplitPane();
        orderDetailsPanelParent = new JPanel();
        orderDetailsTabbedPane = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        orderDetailsDisplayPanel = new JPanel();
        jLabel13 = new JLabel();
        orderDateLabel = new JLabel();
        jLabel15 = new JLabel();
        orderValueLabel = new JLabel();
        jLabel19 = new JLabel();
        orderUserNameLabel = new JLabel();
        orderEmailLabel = new JLabel();
        jLabel26 = new JLabel();
        orderIpLabel = new JLabel();
        jLabel28 = new JLabel();
        jLabel31 = new JLabel();
        orderPaymentLabel = new JLabel();
        jLabel33 = new JLabel();
        orderShippingLabel = new JLabel();
        jLabel35 = new JLabel();
        orderShippingCostLabel = new JLabel();
        jLabel37 = new JLabel();
        jLabel38 = new JLabel();
        jLabel39 = new JLabel();
        jLabel40 = new JLabel();
        jLabel43 = new JLabel();
        orderStatusLabel = new JLabel();
        orderDiscountClientLabel = new JLabel();
        orderDiscountLevelsLabel = new JLabel();
        orderDiscountCodeLabel = new JLabel();
        jLabel23 = new JLabel();
        orderPaidLabel = new JLabel();
        jScrollPane5 = new JScrollPane();
        orderBillingPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        textBillingName = new JTextField();
        textBillingNip = new JTextField();
        textBillingPhone = new JTextField();
        textBillingCompany = new JTextField();
        textBillingStreet1 = new JTextField();
        textBillingStreet2 = new JTextField();
        textBillingCity = new JTextField();
        textBillingPostcode = new JTextField();
        textBillingCountry = new JTextField();
        textBillingPesel = new JTextField();
        jLabel24 = new JLabel();
        jScrollPane6 = new JScrollPane();
        orderShippingPanel = new JPanel();
        textDelivCity = new JTextField();
        textDelivStreet2 = new JTextField();
        textDelivCountry = new JTextField();
        textDelivPostcode = new JTextField();
        textDelivName = new JTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel14 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        textDelivPhone = new JTextField();
        jLabel18 = new JLabel();
        textDelivNip = new JTextField();
        textDelivStreet1 = new JTextField();
        textDelivCompany = new JTextField();
        textDelivPesel = new JTextField();
        jLabel25 = new JLabel();
        jScrollPane10 = new JScrollPane();
        orderNotesPanel = new JPanel();
        jLabel21 = new JLabel();
        jScrollPane8 = new JScrollPane();
        textNotesPub = new JTextArea();
        jScrollPane9 = new JScrollPane();
        textNotesPriv = new JTextArea();
        jLabel22 = new JLabel();
        jLabel20 = new JLabel();
        jScrollPane11 = new JScrollPane();
        textNotes = new JTextArea();
        orderProductsPanelParent = new JPanel();
        jLabel11_1 = new JLabel();
        jScrollPane3 = new JScrollPane();
        orderProductsTable = new JTable();
        jPanel1 = new JPanel();
        menuProducts = new JLabel();
        menuOrders = new JLabel();
        debugLabel = new JLabel();
        // Each setName value matches the resource key prefix used for that component. The
        // application framework finds components by these names, so a name should change only
        // together with its keys.
        popupMenuDefault.setName("popupMenuDefault");
        // Every key below is looked up in this one map, which holds MainView's resources. A key
        // renamed in the resource file must also be renamed here, or that component loses its
        // text, icon, font or colour.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(MainView.class);
        selectColumnMenuItem.setIcon(resourceMap.getIcon("selectColumnMenuItem.icon"));
        selectColumnMenuItem.setText(resourceMap.getString("selectColumnMenuItem.text"));
        selectColumnMenuItem.setName("selectColumnMenuItem");
        // Each listener is an anonymous class that forwards to a method of this frame. A handler
        // renamed on one side and not the other fails to compile rather than silently unbinding.
        selectColumnMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectColumnMenuItemActionPerformed(evt);
            }
        });
        // Entries appear in the order they are added: select column, change price, the checkbox
        // submenu, producer, category, search and replace, unit, menuSetVat, availability,
        // delivery, the other-price submenu, remove selected products, additional categories.
        popupMenuDefault.add(selectColumnMenuItem);
        changePriceMenuItem.setIcon(resourceMap.getIcon("changePriceMenuItem.icon"));
        changePriceMenuItem.setText(resourceMap.getString("changePriceMenuItem.text"));
        changePriceMenuItem.setName("changePriceMenuItem");
        changePriceMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changePriceMenuItemActionPerformed(evt);
            }
        });
        popupMenuDefault.add(changePriceMenuItem);
        menuSelectCheckboxColumn.setIcon(resourceMap.getIcon("menuSelectCheckboxColumn.icon"));
        menuSelectCheckboxColumn.setText(resourceMap.getString("menuSelectCheckboxColumn.text"));
        menuSelectCheckboxColumn.setName("menuSelectCheckboxColumn");
        selectAll.setIcon(resourceMap.getIcon("selectAll.icon"));
        selectAll.setText(resourceMap.getString("selectAll.text"));
        selectAll.setName("selectAll");
        selectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectAllActionPerformed(evt);
            }
        });
        // The select and unselect items go into the checkbox submenu, not directly into the popup.
        menuSelectCheckboxColumn.add(selectAll);
        unselectAll.setIcon(resourceMap.getIcon("unselectAll.icon"));
        unselectAll.setText(resourceMap.getString("unselectAll.text"));
        unselectAll.setName("unselectAll");
        unselectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.unselectAllActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumn.add(unselectAll);
        popupMenuDefault.add(menuSelectCheckboxColumn);
        menuSetProducer.setIcon(resourceMap.getIcon("menuSetProducer.icon"));
        menuSetProducer.setText(resourceMap.getString("menuSetProducer.text"));
        menuSetProducer.setName("menuSetProducer");
        // menuSetProducer and the other set-menus get no items here. Each shows as an empty
        // submenu until items are added to it.
        popupMenuDefault.add(menuSetProducer);
        menuSetCategory.setIcon(resourceMap.getIcon("menuSetCategory.icon"));
        menuSetCategory.setText(resourceMap.getString("menuSetCategory.text"));
        menuSetCategory.setName("menuSetCategory");
        popupMenuDefault.add(menuSetCategory);
        menuSearchAndReplace.setIcon(resourceMap.getIcon("menuSearchAndReplace.icon"));
        menuSearchAndReplace.setText(resourceMap.getString("menuSearchAndReplace.text"));
        menuSearchAndReplace.setName("menuSearchAndReplace");
        menuSearchAndReplace.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.menuSearchAndReplaceActionPerformed(evt);
            }
        });
        popupMenuDefault.add(menuSearchAndReplace);
        menuSetUnit.setIcon(resourceMap.getIcon("menuSetUnit.icon"));
        menuSetUnit.setText(resourceMap.getString("menuSetUnit.text"));
        menuSetUnit.setName("menuSetUnit");
        popupMenuDefault.add(menuSetUnit);
        menuSetVat.setIcon(resourceMap.getIcon("menuSetVat.icon"));
        menuSetVat.setText(resourceMap.getString("menuSetVat.text"));
        menuSetVat.setName("menuSetVat");
        popupMenuDefault.add(menuSetVat);
        menuSetAvailability.setIcon(resourceMap.getIcon("menuSetAvailability.icon"));
        menuSetAvailability.setText(resourceMap.getString("menuSetAvailability.text"));
        menuSetAvailability.setName("menuSetAvailability");
        popupMenuDefault.add(menuSetAvailability);
        menuSetDelivery.setIcon(resourceMap.getIcon("menuSetDelivery.icon"));
        menuSetDelivery.setText(resourceMap.getString("menuSetDelivery.text"));
        menuSetDelivery.setName("menuSetDelivery");
        popupMenuDefault.add(menuSetDelivery);
        changeOtherPriceMenu.setIcon(resourceMap.getIcon("changeOtherPriceMenu.icon"));
        changeOtherPriceMenu.setText(resourceMap.getString("changeOtherPriceMenu.text"));
        changeOtherPriceMenu.setName("changeOtherPriceMenu");
        // The two other-price entries have no icon, unlike the top-level entries.
        changeOtherPriceMenuItem.setText(resourceMap.getString("changeOtherPriceMenuItem.text"));
        changeOtherPriceMenuItem.setName("changeOtherPriceMenuItem");
        changeOtherPriceMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changeOtherPriceMenuItemActionPerformed(evt);
            }
        });
        changeOtherPriceMenu.add(changeOtherPriceMenuItem);
        changeOtherPriceRelativeMenuItem.setText(resourceMap.getString("changeOtherPriceRelativeMenuItem.text"));
        changeOtherPriceRelativeMenuItem.setName("changeOtherPriceRelativeMenuItem");
        changeOtherPriceRelativeMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changeOtherPriceRelativeMenuItemActionPerformed(evt);
            }
        });
        changeOtherPriceMenu.add(changeOtherPriceRelativeMenuItem);
        popupMenuDefault.add(changeOtherPriceMenu);
        removeSelectedProducts.setIcon(resourceMap.getIcon("removeSelectedProducts.icon"));
        removeSelectedProducts.setText(resourceMap.getString("removeSelectedProducts.text"));
        removeSelectedProducts.setName("removeSelectedProducts");
        removeSelectedProducts.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.removeSelectedProductsActionPerformed(evt);
            }
        });
        popupMenuDefault.add(removeSelectedProducts);
        menuSetAdditionalCategories.setIcon(resourceMap.getIcon("menuSetAdditionalCategories.icon"));
        menuSetAdditionalCategories.setText(resourceMap.getString("menuSetAdditionalCategories.text"));
        menuSetAdditionalCategories.setName("menuSetAdditionalCategories");
        popupMenuDefault.add(menuSetAdditionalCategories);
        popupMenuStocks.setName("popupMenuStocks");
        selectColumnStocksMenuItem.setIcon(resourceMap.getIcon("selectColumnStocksMenuItem.icon"));
        selectColumnStocksMenuItem.setText(resourceMap.getString("selectColumnStocksMenuItem.text"));
        selectColumnStocksMenuItem.setName("selectColumnStocksMenuItem");
        selectColumnStocksMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectColumnStocksMenuItemActionPerformed(evt);
            }
        });
        // Stocks popup order: select column, the checkbox submenu, availability, delivery, change
        // price.
        popupMenuStocks.add(selectColumnStocksMenuItem);
        menuSelectCheckboxColumnStocks.setIcon(resourceMap.getIcon("menuSelectCheckboxColumnStocks.icon"));
        menuSelectCheckboxColumnStocks.setText(resourceMap.getString("menuSelectCheckboxColumnStocks.text"));
        menuSelectCheckboxColumnStocks.setName("menuSelectCheckboxColumnStocks");
        selectAll1.setIcon(resourceMap.getIcon("selectAll1.icon"));
        selectAll1.setText(resourceMap.getString("selectAll1.text"));
        selectAll1.setName("selectAll1");
        selectAll1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectAll1ActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumnStocks.add(selectAll1);
        unselectAll1.setIcon(resourceMap.getIcon("unselectAll1.icon"));
        unselectAll1.setText(resourceMap.getString("unselectAll1.text"));
        unselectAll1.setName("unselectAll1");
        unselectAll1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.unselectAll1ActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumnStocks.add(unselectAll1);
        popupMenuStocks.add(menuSelectCheckboxColumnStocks);
        menuSetAvailabilityStocks.setIcon(resourceMap.getIcon("menuSetAvailabilityStocks.icon"));
        menuSetAvailabilityStocks.setText(resourceMap.getString("menuSetAvailabilityStocks.text"));
        menuSetAvailabilityStocks.setName("menuSetAvailabilityStocks");
        popupMenuStocks.add(menuSetAvailabilityStocks);
        menuSetDeliveryStocks.setIcon(resourceMap.getIcon("menuSetDeliveryStocks.icon"));
        menuSetDeliveryStocks.setText(resourceMap.getString("menuSetDeliveryStocks.text"));
        menuSetDeliveryStocks.setName("menuSetDeliveryStocks");
        popupMenuStocks.add(menuSetDeliveryStocks);
        changePriceMenuItemStocks.setIcon(resourceMap.getIcon("changePriceMenuItemStocks.icon"));
        changePriceMenuItemStocks.setText(resourceMap.getString("changePriceMenuItemStocks.text"));
        changePriceMenuItemStocks.setName("changePriceMenuItemStocks");
        changePriceMenuItemStocks.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changePriceMenuItemStocksActionPerformed(evt);
            }
        });
        popupMenuStocks.add(changePriceMenuItemStocks);
        // Clicking the title-bar close button does nothing by itself: the frame is not hidden, not
        // disposed, and the program does not end. Closing has to be handled by a window listener
        // or an explicit call, or the window cannot be closed from its title bar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title"));
        setName("Form");
        // Forwards each size change of the frame to formComponentResized; moving the frame does
        // not trigger it.
        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent evt) {
                MainView.this.formComponentResized(evt);
            }
        });
        jPanel2.setName("jPanel2");
        // The divider starts 100 px from the top, giving the product table 100 px and the tabs the
        // rest. The one-touch arrows on the 16 px divider collapse either side with one click.
        productsSplitPane.setDividerLocation(100);
        productsSplitPane.setDividerSize(16);
        productsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        productsSplitPane.setName("productsSplitPane");
        productsSplitPane.setOneTouchExpandable(true);
        tableProductsScrollPane.setDoubleBuffered(true);
        tableProductsScrollPane.setName("tableProductsScrollPane");
        tableProducts.setFont(resourceMap.getFont("tableProducts.font"));
        // No rows and no columns. The table paints empty, and getSelectedRow and rowAtPoint return
        // -1 until a model with data is set.
        tableProducts.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {

            }
        ));
        // Row selection is on by default and column selection is allowed here, so the table
        // selects cells. Rows and columns both use MULTIPLE_INTERVAL_SELECTION. The selected cells
        // are every pairing of a selected row with a selected column, not an arbitrary set of
        // cells. For example, selecting rows 1 and 4 and columns 2 and 5 selects exactly four
        // cells.
        tableProducts.setColumnSelectionAllowed(true);
        tableProducts.setDoubleBuffered(true);
        tableProducts.setGridColor(resourceMap.getColor("tableProducts.gridColor"));
        tableProducts.setIntercellSpacing(new Dimension(2, 2));
        tableProducts.setName("tableProducts");
        // Row height includes the 2 px intercell spacing set above, so the painted cell area is 23
        // px tall. Each cell is also 2 px narrower than its column. A renderer taller than 23 px
        // is clipped.
        tableProducts.setRowHeight(25);
        tableProducts.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Column reordering is off, so the view column order always equals the model order. A
        // column index taken from a mouse point or from the selection addresses the same model
        // column without conversion. tableStocks and tableOrders leave reordering on, so a column
        // index read from them must be converted with convertColumnIndexToModel before it touches
        // the model.
        tableProducts.getTableHeader().setReorderingAllowed(false);
        // Press and release both reach this frame. isPopupTrigger() is true on press on some
        // platforms and on release on others, and only the handlers wired here see those events.
        tableProducts.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableProductsMouseClicked(evt);
            }

            public void mousePressed(MouseEvent evt) {
                MainView.this.tableProductsMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableProductsMouseReleased(evt);
            }
        });
        tableProducts.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                MainView.this.tableProductsMouseMoved(evt);
            }
        });
        tableProducts.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                MainView.this.tableProductsFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                MainView.this.tableProductsFocusLost(evt);
            }
        });
        tableProducts.addInputMethodListener(new InputMethodListener() {

            public void caretPositionChanged(InputMethodEvent evt) {
                MainView.this.tableProductsCaretPositionChanged(evt);
            }

            // InputMethodListener has no adapter class, so both methods must be implemented. Only
            // caret changes are forwarded; text-change events are dropped here.
            public void inputMethodTextChanged(InputMethodEvent evt) {
            }
        });
        tableProducts.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                MainView.this.tableProductsPropertyChange(evt);
            }
        });
        // Key listeners run before the table's own key bindings. Consuming an event in
        // tableProductsKeyPressed stops the table's built-in action for that key, such as cell
        // navigation or starting an edit. An event that is not consumed still reaches those
        // bindings.
        tableProducts.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableProductsKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                MainView.this.tableProductsKeyReleased(evt);
            }
        });
        tableProductsScrollPane.setViewportView(tableProducts);
        // The row and column selection models are separate objects. The mode set on the table
        // covers rows only; this line gives the column side the same multi-interval mode, so
        // non-adjacent columns can be selected together.
        tableProducts.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        productsSplitPane.setTopComponent(tableProductsScrollPane);
        productDetailsTabbedPane.setFont(resourceMap.getFont("productDetailsTabbedPane.font"));
        productDetailsTabbedPane.setName("productDetailsTabbedPane");
        galleryPanel.setForeground(resourceMap.getColor("galleryPanel.foreground"));
        galleryPanel.setAlignmentX(0.0F);
        galleryPanel.setAlignmentY(0.0F);
        galleryPanel.setName("galleryPanel");
        jScrollPane4.setName("jScrollPane4");
        tableGallery.setFont(resourceMap.getFont("tableGallery.font"));
        // Six rows and no columns: getRowCount reports 6, but nothing paints until columns are
        // supplied, either by replacing the model or by adding columns to it. tableStocks and
        // tableOrders start with 4 such rows, orderProductsTable with 2, and tableProducts with
        // none.
        tableGallery.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tableGallery.setDoubleBuffered(true);
        tableGallery.setGridColor(resourceMap.getColor("tableGallery.gridColor"));
        tableGallery.setName("tableGallery");
        // SINGLE_INTERVAL_SELECTION allows one contiguous block of rows. Shift-click extends the
        // block; ctrl-click cannot add a separate one. Code reading the selection can rely on
        // every row from getSelectedRow to the last selected row being selected, with no gaps.
        tableGallery.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        tableGallery.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableGalleryMouseClicked(evt);
            }

            public void mousePressed(MouseEvent evt) {
                MainView.this.tableGalleryMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableGalleryMouseReleased(evt);
            }
        });
        tableGallery.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                MainView.this.tableGalleryMouseDragged(evt);
            }
        });
        // As with tableProducts: the gallery's key handler sees keys before the table's bindings,
        // and a consumed event stops them.
        tableGallery.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableGalleryKeyPressed(evt);
            }
        });
        jScrollPane4.setViewportView(tableGallery);
        btnAddImages.setFont(resourceMap.getFont("btnAddImages.font"));
        btnAddImages.setIcon(resourceMap.getIcon("btnAddImages.icon"));
        btnAddImages.setText(resourceMap.getString("btnAddImages.text"));
        // The button starts disabled and does nothing until something enables it. It is not
        // focusable, so clicking it leaves keyboard focus where it was, for example on the gallery
        // table, whose key listener keeps receiving keys.
        btnAddImages.setEnabled(false);
        btnAddImages.setFocusable(false);
        btnAddImages.setName("btnAddImages");
        btnAddImages.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.btnAddImagesActionPerformed(evt);
            }
        });
        // This label reads its font, colour, icon and text from the jLabel58 keys and is named
        // "jLabel58". The resource keys and the component name, not the field name, decide what it
        // shows, so all of them must be changed together.
        jLabel60.setFont(resourceMap.getFont("jLabel58.font"));
        jLabel60.setForeground(resourceMap.getColor("jLabel58.foreground"));
        jLabel60.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel60.setIcon(resourceMap.getIcon("jLabel58.icon"));
        jLabel60.setText(resourceMap.getString("jLabel58.text"));
        jLabel60.setName("jLabel58");
        // The button is fixed at 130 px wide. The related gap after it prefers 193 px but can
        // stretch to Short.MAX_VALUE, so on a wide panel the button stays at the left and jLabel60
        // is pushed to the right edge. The scroll pane spans the full width (713 px preferred) and
        // takes all spare height below that row, while the button stays fixed at 26 px tall.
        GroupLayout layout = new GroupLayout(galleryPanel);
        galleryPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnAddImages, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 193, Short.MAX_VALUE)
                .addComponent(jLabel60)
                .addContainerGap())
            .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel60)
                    .addComponent(btnAddImages, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
        );
        // Tab indices follow the order of addTab: gallery 0, stocks 1, attributes 2. Code that
        // selects or tests tabs by index depends on this order.
        productDetailsTabbedPane.addTab(resourceMap.getString("galleryPanel.TabConstraints.tabTitle"), galleryPanel);
        panelStocks.setName("panelStocks");
        jScrollPane2.setName("jScrollPane2");
        // With a row sorter, view row indices differ from model row indices once the user sorts. A
        // row index read from the selection or a mouse point must go through
        // convertRowIndexToModel before it reads or writes the model. tableProducts and
        // tableOrders have no sorter, so their view rows and model rows match.
        tableStocks.setAutoCreateRowSorter(true);
        tableStocks.setFont(resourceMap.getFont("tableStocks.font"));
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
        tableStocks.setColumnSelectionAllowed(true);
        tableStocks.setDoubleBuffered(true);
        tableStocks.setGridColor(resourceMap.getColor("tableStocks.gridColor"));
        tableStocks.setIntercellSpacing(new Dimension(2, 2));
        tableStocks.setName("tableStocks");
        tableStocks.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableStocks.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableStocksMouseClicked(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableStocksMouseReleased(evt);
            }
        });
        tableStocks.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                MainView.this.tableStocksMouseMoved(evt);
            }
        });
        // Runs before the table's key bindings; consuming the event cancels the built-in action.
        tableStocks.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableStocksKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tableStocks);
        GroupLayout layout1 = new GroupLayout(panelStocks);
        panelStocks.setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
        );
        productDetailsTabbedPane.addTab(resourceMap.getString("panelStocks.TabConstraints.tabTitle"), panelStocks);
        attributesMainPanel.setName("attributesMainPanel");
        attributesScrollPane.setName("attributesScrollPane");
        attributesPanel.setName("attributesPanel");
        attributesContainer.setName("attributesContainer");
        // Not opaque, so attributesPanel's background shows through wherever this container paints
        // nothing.
        attributesContainer.setOpaque(false);
        GroupLayout layout2 = new GroupLayout(attributesContainer);
        attributesContainer.setLayout(layout2);
        // The layout holds only a gap. The container is an empty area, 711 by 220 px preferred,
        // that can grow without limit, and it holds no components here. A component put into it
        // later needs its own layout or a place in both of these groups.
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 711, Short.MAX_VALUE)
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 220, Short.MAX_VALUE)
        );
        GroupLayout layout3 = new GroupLayout(attributesPanel);
        attributesPanel.setLayout(layout3);
        // attributesContainer fills attributesPanel in both directions. Inside the scroll pane,
        // attributesPanel's preferred size decides when scrollbars appear.
        layout3.setHorizontalGroup(
            layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout3.setVerticalGroup(
            layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        attributesScrollPane.setViewportView(attributesPanel);
        GroupLayout layout4 = new GroupLayout(attributesMainPanel);
        attributesMainPanel.setLayout(layout4);
        layout4.setHorizontalGroup(
            layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesScrollPane, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        layout4.setVerticalGroup(
            layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesScrollPane, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
        );
        productDetailsTabbedPane.addTab(resourceMap.getString("attributesMainPanel.TabConstraints.tabTitle"), attributesMainPanel);
        // In a vertical split, setRightComponent fills the bottom slot; right and bottom are the
        // same component. The detail tabs therefore sit below the product table, and the divider
        // starts 100 px from the top.
        productsSplitPane.setRightComponent(productDetailsTabbedPane);
        ordersTableSplitPane.setDividerLocation(100);
        ordersTableSplitPane.setDividerSize(16);
        ordersTableSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        ordersTableSplitPane.setDoubleBuffered(true);
        ordersTableSplitPane.setFont(resourceMap.getFont("ordersTableSplitPane.font"));
        // A minimum height of 0 lets layout13 shrink this split pane all the way down when the
        // frame is short, because layout13 uses the component's own minimum. productsSplitPane has
        // no such override and keeps its default minimum. The 25 px width floor still applies.
        ordersTableSplitPane.setMinimumSize(new Dimension(25, 0));
        ordersTableSplitPane.setName("ordersTableSplitPane");
        ordersTableSplitPane.setOneTouchExpandable(true);
        tableOrdersScrollPane.setName("tableOrdersScrollPane");
        tableOrders.setFont(resourceMap.getFont("tableOrders.font"));
        tableOrders.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tableOrders.setColumnSelectionAllowed(true);
        tableOrders.setDoubleBuffered(true);
        tableOrders.setGridColor(resourceMap.getColor("tableOrders.gridColor"));
        tableOrders.setIntercellSpacing(new Dimension(2, 2));
        tableOrders.setName("tableOrders");
        tableOrders.setRowHeight(25);
        // The orders table takes its selection colour from resources; the other tables keep the
        // look-and-feel default.
        tableOrders.setSelectionBackground(resourceMap.getColor("tableOrders.selectionBackground"));
        tableOrders.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableOrders.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableOrdersMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                MainView.this.tableOrdersMouseEntered(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableOrdersMouseReleased(evt);
            }
        });
        tableOrders.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                MainView.this.tableOrdersMouseMoved(evt);
            }
        });
        // Press and release both reach this frame. Consuming either one stops the table's own
        // binding for that key.
        tableOrders.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableOrdersKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                MainView.this.tableOrdersKeyReleased(evt);
            }
        });
        tableOrdersScrollPane.setViewportView(tableOrders);
        ordersTableSplitPane.setTopComponent(tableOrdersScrollPane);
        orderDetailsPanel.setName("orderDetailsPanel");
        ordersDetailsSplitPane.setDividerLocation(400);
        ordersDetailsSplitPane.setDoubleBuffered(true);
        ordersDetailsSplitPane.setName("ordersDetailsSplitPane");
        orderDetailsPanelParent.setName("orderDetailsPanelParent");
        orderDetailsTabbedPane.setFont(resourceMap.getFont("orderDetailsTabbedPane.font"));
        orderDetailsTabbedPane.setName("orderDetailsTabbedPane");
        jScrollPane1.setName("jScrollPane1");
        orderDetailsDisplayPanel.setBackground(resourceMap.getColor("orderDetailsDisplayPanel.background"));
        orderDetailsDisplayPanel.setName("orderDetailsDisplayPanel");
        // The headings share the font stored under the jLabel38 key, so changing that one entry
        // restyles all of them. jLabel37, jLabel39 and jLabel40 do not use it.
        jLabel13.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel13.setText(resourceMap.getString("jLabel13.text"));
        jLabel13.setName("jLabel13");
        orderDateLabel.setText(resourceMap.getString("orderDateLabel.text"));
        orderDateLabel.setName("orderDateLabel");
        jLabel15.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel15.setText(resourceMap.getString("jLabel15.text"));
        jLabel15.setName("jLabel15");
        orderValueLabel.setText(resourceMap.getString("orderValueLabel.text"));
        orderValueLabel.setName("orderValueLabel");
        jLabel19.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel19.setText(resourceMap.getString("jLabel19.text"));
        jLabel19.setName("jLabel19");
        orderUserNameLabel.setText(resourceMap.getString("orderUserNameLabel.text"));
        orderUserNameLabel.setName("orderUserNameLabel");
        orderEmailLabel.setText(resourceMap.getString("orderEmailLabel.text"));
        orderEmailLabel.setName("orderEmailLabel");
        jLabel26.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel26.setText(resourceMap.getString("jLabel26.text"));
        jLabel26.setName("jLabel26");
        orderIpLabel.setText(resourceMap.getString("orderIpLabel.text"));
        orderIpLabel.setName("orderIpLabel");
        jLabel28.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel28.setText(resourceMap.getString("jLabel28.text"));
        jLabel28.setName("jLabel28");
        jLabel31.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel31.setText(resourceMap.getString("jLabel31.text"));
        jLabel31.setName("jLabel31");
        orderPaymentLabel.setText(resourceMap.getString("orderPaymentLabel.text"));
        orderPaymentLabel.setName("orderPaymentLabel");
        jLabel33.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel33.setText(resourceMap.getString("jLabel33.text"));
        jLabel33.setName("jLabel33");
        orderShippingLabel.setText(resourceMap.getString("orderShippingLabel.text"));
        orderShippingLabel.setName("orderShippingLabel");
        jLabel35.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel35.setText(resourceMap.getString("jLabel35.text"));
        jLabel35.setName("jLabel35");
        orderShippingCostLabel.setText(resourceMap.getString("orderShippingCostLabel.text"));
        orderShippingCostLabel.setName("orderShippingCostLabel");
        jLabel37.setText(resourceMap.getString("jLabel37.text"));
        jLabel37.setName("jLabel37");
        jLabel38.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel38.setText(resourceMap.getString("jLabel38.text"));
        jLabel38.setName("jLabel38");
        jLabel39.setText(resourceMap.getString("jLabel39.text"));
        jLabel39.setName("jLabel39");
        jLabel40.setText(resourceMap.getString("jLabel40.text"));
        jLabel40.setName("jLabel40");
        jLabel43.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel43.setText(resourceMap.getString("jLabel43.text"));
        jLabel43.setName("jLabel43");
        orderStatusLabel.setText(resourceMap.getString("orderStatusLabel.text"));
        orderStatusLabel.setName("orderStatusLabel");
        orderDiscountClientLabel.setText(resourceMap.getString("orderDiscountClientLabel.text"));
        orderDiscountClientLabel.setName("orderDiscountClientLabel");
        orderDiscountLevelsLabel.setText(resourceMap.getString("orderDiscountLevelsLabel.text"));
        orderDiscountLevelsLabel.setName("orderDiscountLevelsLabel");
        orderDiscountCodeLabel.setText(resourceMap.getString("orderDiscountCodeLabel.text"));
        orderDiscountCodeLabel.setName("orderDiscountCodeLabel");
        jLabel23.setFont(resourceMap.getFont("jLabel23.font"));
        jLabel23.setText(resourceMap.getString("jLabel23.text"));
        jLabel23.setName("jLabel23");
        orderPaidLabel.setText(resourceMap.getString("orderPaidLabel.text"));
        orderPaidLabel.setName("orderPaidLabel");
        GroupLayout layout5 = new GroupLayout(orderDetailsDisplayPanel);
        orderDetailsDisplayPanel.setLayout(layout5);
        // The panel has two columns. Headings are right-aligned in the first (a TRAILING group),
        // values are left-aligned in the second, and a fixed 18 px gap separates them. The
        // trailing container gap prefers 50 px and can grow, so extra width lands to the right of
        // the values instead of widening them.
        layout5.setHorizontalGroup(
            layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout5.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel13)
                    .addComponent(jLabel15)
                    .addComponent(jLabel23)
                    .addComponent(jLabel19)
                    .addComponent(jLabel26)
                    .addComponent(jLabel28)
                    .addComponent(jLabel31)
                    .addComponent(jLabel33)
                    .addComponent(jLabel35)
                    .addComponent(jLabel38)
                    .addComponent(jLabel43))
                .addGap(18, 18, 18)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(orderStatusLabel)
                    .addGroup(layout5.createSequentialGroup()
                        .addComponent(orderDiscountCodeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel40))
                    .addGroup(layout5.createSequentialGroup()
                        .addComponent(orderDiscountLevelsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel39))
                    .addComponent(orderPaidLabel)
                    .addComponent(orderValueLabel)
                    .addComponent(orderDateLabel)
                    .addComponent(orderUserNameLabel)
                    .addComponent(orderEmailLabel)
                    .addComponent(orderIpLabel)
                    .addComponent(orderPaymentLabel)
                    .addComponent(orderShippingLabel)
                    .addComponent(orderShippingCostLabel)
                    .addGroup(layout5.createSequentialGroup()
                        .addComponent(orderDiscountClientLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel37)))
                .addContainerGap(50, Short.MAX_VALUE))
        );
        // The on-screen row order comes only from this vertical sequence: date, value, paid, user
        // name, email, IP, payment, shipping, shipping cost, client discount, discount levels,
        // discount code, status. The order inside the horizontal parallel groups has no effect.
        // Each heading shares a BASELINE group with its value, so their text lines up even when
        // the fonts differ. jLabel37, jLabel39, jLabel40 and orderStatusLabel are held at exactly
        // 14 px tall, so a larger font in them is clipped.
        layout5.setVerticalGroup(
            layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout5.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderDateLabel)
                    .addComponent(jLabel13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderValueLabel)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderPaidLabel)
                    .addComponent(jLabel23))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderUserNameLabel)
                    .addComponent(jLabel19))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderEmailLabel)
                    .addComponent(jLabel26))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderIpLabel)
                    .addComponent(jLabel28))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderPaymentLabel)
                    .addComponent(jLabel31))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderShippingLabel)
                    .addComponent(jLabel33))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderShippingCostLabel)
                    .addComponent(jLabel35))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(orderDiscountClientLabel)
                    .addComponent(jLabel38))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderDiscountLevelsLabel)
                    .addComponent(jLabel39, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderDiscountCodeLabel)
                    .addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderStatusLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel43))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane1.setViewportView(orderDetailsDisplayPanel);
        // Order-detail tab indices follow the addTab order: details 0, billing 1 (1166), shipping
        // 2 (1331), notes 3 (1406).
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane1.TabConstraints.tabTitle"), jScrollPane1);
        jScrollPane5.setName("jScrollPane5");
        orderBillingPanel.setBackground(resourceMap.getColor("orderBillingPanel.background"));
        orderBillingPanel.setName("orderBillingPanel");
        jLabel1.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel1.setText(resourceMap.getString("jLabel1.text"));
        jLabel1.setName("jLabel1");
        jLabel2.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel2.setText(resourceMap.getString("jLabel2.text"));
        jLabel2.setName("jLabel2");
        jLabel3.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel3.setText(resourceMap.getString("jLabel3.text"));
        jLabel3.setName("jLabel3");
        jLabel4.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel4.setText(resourceMap.getString("jLabel4.text"));
        jLabel4.setName("jLabel4");
        jLabel5.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel5.setText(resourceMap.getString("jLabel5.text"));
        jLabel5.setName("jLabel5");
        jLabel6.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel6.setText(resourceMap.getString("jLabel6.text"));
        jLabel6.setName("jLabel6");
        jLabel7.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel7.setText(resourceMap.getString("jLabel7.text"));
        jLabel7.setName("jLabel7");
        jLabel8.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel8.setText(resourceMap.getString("jLabel8.text"));
        jLabel8.setName("jLabel8");
        // The billing fields are read-only text fields with a 1 px empty border. They look like
        // labels but still let the user select and copy their text. All of them except
        // textBillingPesel take their background and font from the textBillingName keys, so
        // changing those keys restyles the whole group.
        textBillingName.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingName.setEditable(false);
        textBillingName.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingName.setText(resourceMap.getString("textBillingName.text"));
        textBillingName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingName.setName("textBillingName");
        textBillingNip.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingNip.setEditable(false);
        textBillingNip.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingNip.setText(resourceMap.getString("textBillingNip.text"));
        textBillingNip.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingNip.setName("textBillingNip");
        textBillingPhone.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingPhone.setEditable(false);
        textBillingPhone.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingPhone.setText(resourceMap.getString("textBillingPhone.text"));
        textBillingPhone.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingPhone.setName("textBillingPhone");
        textBillingCompany.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingCompany.setEditable(false);
        textBillingCompany.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingCompany.setText(resourceMap.getString("textBillingCompany.text"));
        textBillingCompany.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingCompany.setName("textBillingCompany");
        textBillingStreet1.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingStreet1.setEditable(false);
        textBillingStreet1.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingStreet1.setText(resourceMap.getString("textBillingStreet1.text"));
        textBillingStreet1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingStreet1.setName("textBillingStreet1");
        textBillingStreet2.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingStreet2.setEditable(false);
        textBillingStreet2.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingStreet2.setText(resourceMap.getString("textBillingStreet2.text"));
        textBillingStreet2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingStreet2.setName("textBillingStreet2");
        textBillingCity.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingCity.setEditable(false);
        textBillingCity.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingCity.setText(resourceMap.getString("textBillingCity.text"));
        textBillingCity.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingCity.setName("textBillingCity");
        textBillingPostcode.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingPostcode.setEditable(false);
        textBillingPostcode.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingPostcode.setText(resourceMap.getString("textBillingPostcode.text"));
        textBillingPostcode.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingPostcode.setName("textBillingPostcode");
        textBillingCountry.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingCountry.setEditable(false);
        textBillingCountry.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingCountry.setText(resourceMap.getString("textBillingCountry.text"));
        textBillingCountry.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingCountry.setName("textBillingCountry");
        textBillingPesel.setBackground(resourceMap.getColor("textBillingPesel.background"));
        textBillingPesel.setEditable(false);
        textBillingPesel.setFont(resourceMap.getFont("textBillingPesel.font"));
        textBillingPesel.setText(resourceMap.getString("textBillingPesel.text"));
        textBillingPesel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingPesel.setName("textBillingPesel");
        jLabel24.setFont(resourceMap.getFont("jLabel24.font"));
        jLabel24.setText(resourceMap.getString("jLabel24.text"));
        jLabel24.setName("jLabel24");
        GroupLayout layout6 = new GroupLayout(orderBillingPanel);
        orderBillingPanel.setLayout(layout6);
        // The label group is LEADING, but each label is added as TRAILING, so the labels line up
        // right-aligned against the 18 px gap. The fields prefer 247 px and stretch with the
        // panel.
        layout6.setHorizontalGroup(
            layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout6.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel6, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel8, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel24, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(textBillingName, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingNip, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingPhone, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingCountry, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingCompany, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingStreet1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingStreet2, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingCity, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingPostcode, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingPesel, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order: name, Nip, Pesel, phone, company, street 1, street 2, city, postcode,
        // country. Street 2 has no label and no baseline group; it sits under street 1, with a
        // fixed 5 px gap before the city row. The trailing gap grows, so extra height collects
        // below the last row.
        layout6.setVerticalGroup(
            layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout6.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingNip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel24)
                    .addComponent(textBillingPesel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingStreet1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textBillingStreet2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingPostcode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane5.setViewportView(orderBillingPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane5.TabConstraints.tabTitle"), jScrollPane5);
        jScrollPane6.setName("jScrollPane6");
        orderShippingPanel.setBackground(resourceMap.getColor("orderShippingPanel.background"));
        orderShippingPanel.setName("orderShippingPanel");
        // The delivery fields follow the same read-only pattern. All except textDelivPesel share
        // the textDelivStreet2 background and font keys.
        textDelivCity.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivCity.setEditable(false);
        textDelivCity.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivCity.setText(resourceMap.getString("textDelivCity.text"));
        textDelivCity.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivCity.setName("textDelivCity");
        textDelivStreet2.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivStreet2.setEditable(false);
        textDelivStreet2.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivStreet2.setText(resourceMap.getString("textDelivStreet2.text"));
        textDelivStreet2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivStreet2.setName("textDelivStreet2");
        textDelivCountry.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivCountry.setEditable(false);
        textDelivCountry.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivCountry.setText(resourceMap.getString("textDelivCountry.text"));
        textDelivCountry.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivCountry.setName("textDelivCountry");
        textDelivPostcode.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivPostcode.setEditable(false);
        textDelivPostcode.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivPostcode.setText(resourceMap.getString("textDelivPostcode.text"));
        textDelivPostcode.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivPostcode.setName("textDelivPostcode");
        textDelivName.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivName.setEditable(false);
        textDelivName.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivName.setText(resourceMap.getString("textDelivName.text"));
        textDelivName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivName.setName("textDelivName");
        jLabel9.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel9.setText(resourceMap.getString("jLabel9.text"));
        jLabel9.setName("jLabel9");
        jLabel10.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel10.setText(resourceMap.getString("jLabel10.text"));
        jLabel10.setName("jLabel10");
        jLabel11.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel11.setText(resourceMap.getString("jLabel11.text"));
        jLabel11.setName("jLabel11");
        jLabel12.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel12.setText(resourceMap.getString("jLabel12.text"));
        jLabel12.setName("jLabel12");
        jLabel14.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel14.setText(resourceMap.getString("jLabel14.text"));
        jLabel14.setName("jLabel14");
        jLabel16.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel16.setText(resourceMap.getString("jLabel16.text"));
        jLabel16.setName("jLabel16");
        jLabel17.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel17.setText(resourceMap.getString("jLabel17.text"));
        jLabel17.setName("jLabel17");
        textDelivPhone.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivPhone.setEditable(false);
        textDelivPhone.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivPhone.setText(resourceMap.getString("textDelivPhone.text"));
        textDelivPhone.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivPhone.setName("textDelivPhone");
        jLabel18.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel18.setText(resourceMap.getString("jLabel18.text"));
        jLabel18.setName("jLabel18");
        textDelivNip.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivNip.setEditable(false);
        textDelivNip.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivNip.setText(resourceMap.getString("textDelivNip.text"));
        textDelivNip.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivNip.setName("textDelivNip");
        textDelivStreet1.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivStreet1.setEditable(false);
        textDelivStreet1.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivStreet1.setText(resourceMap.getString("textDelivStreet1.text"));
        textDelivStreet1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivStreet1.setName("textDelivStreet1");
        textDelivCompany.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivCompany.setEditable(false);
        textDelivCompany.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivCompany.setText(resourceMap.getString("textDelivCompany.text"));
        textDelivCompany.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivCompany.setName("textDelivCompany");
        textDelivPesel.setBackground(resourceMap.getColor("textDelivPesel.background"));
        textDelivPesel.setEditable(false);
        textDelivPesel.setFont(resourceMap.getFont("textDelivPesel.font"));
        textDelivPesel.setText(resourceMap.getString("textDelivPesel.text"));
        textDelivPesel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivPesel.setName("textDelivPesel");
        jLabel25.setFont(resourceMap.getFont("jLabel25.font"));
        jLabel25.setText(resourceMap.getString("jLabel25.text"));
        jLabel25.setName("jLabel25");
        GroupLayout layout7 = new GroupLayout(orderShippingPanel);
        orderShippingPanel.setLayout(layout7);
        layout7.setHorizontalGroup(
            layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout7.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel25, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel9, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel10, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel18, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel16, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel12, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(textDelivCountry, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivPhone, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivPostcode, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivCity, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivNip, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivStreet2, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivStreet1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivCompany, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivName, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivPesel, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Same row order and the same fixed 5 px gap after street 2 as billing. The heading pairs
        // are jLabel18 name, jLabel17 Nip, jLabel25 Pesel, jLabel16 phone, jLabel14 company,
        // jLabel12 street 1, jLabel11 city, jLabel10 postcode, jLabel9 country. The numbering runs
        // against the row order, so this group is the only place that fixes which heading belongs
        // to which field.
        layout7.setVerticalGroup(
            layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout7.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivNip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivPesel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivStreet1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textDelivStreet2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivPostcode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane6.setViewportView(orderShippingPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane6.TabConstraints.tabTitle"), jScrollPane6);
        jScrollPane10.setName("jScrollPane10");
        orderNotesPanel.setBackground(resourceMap.getColor("orderNotesPanel.background"));
        orderNotesPanel.setName("orderNotesPanel");
        jLabel21.setFont(resourceMap.getFont("jLabel21.font"));
        jLabel21.setText(resourceMap.getString("jLabel21.text"));
        jLabel21.setName("jLabel21");
        jScrollPane8.setName("jScrollPane8");
        // 20 columns by 5 rows sets the area's preferred size. Line wrap is on but word wrap is
        // off, so a long line breaks at the last character that fits, mid-word if needed. The text
        // cannot be edited but can be selected and copied.
        textNotesPub.setColumns(20);
        textNotesPub.setEditable(false);
        textNotesPub.setFont(resourceMap.getFont("textNotesPub.font"));
        textNotesPub.setLineWrap(true);
        textNotesPub.setRows(5);
        textNotesPub.setText(resourceMap.getString("textNotesPub.text"));
        textNotesPub.setName("textNotesPub");
        jScrollPane8.setViewportView(textNotesPub);
        jScrollPane9.setName("jScrollPane9");
        // Same sizing, wrapping and read-only setup as textNotesPub.
        textNotesPriv.setColumns(20);
        textNotesPriv.setEditable(false);
        textNotesPriv.setFont(resourceMap.getFont("textNotesPriv.font"));
        textNotesPriv.setLineWrap(true);
        textNotesPriv.setRows(5);
        textNotesPriv.setText(resourceMap.getString("textNotesPriv.text"));
        textNotesPriv.setName("textNotesPriv");
        jScrollPane9.setViewportView(textNotesPriv);
        jLabel22.setFont(resourceMap.getFont("jLabel22.font"));
        jLabel22.setText(resourceMap.getString("jLabel22.text"));
        jLabel22.setName("jLabel22");
        jLabel20.setFont(resourceMap.getFont("jLabel20.font"));
        jLabel20.setText(resourceMap.getString("jLabel20.text"));
        jLabel20.setName("jLabel20");
        jScrollPane11.setName("jScrollPane11");
        // Same setup as the other notes areas; its height is overridden to a fixed 76 px in
        // layout8.
        textNotes.setColumns(20);
        textNotes.setEditable(false);
        textNotes.setFont(resourceMap.getFont("textNotes.font"));
        textNotes.setLineWrap(true);
        textNotes.setRows(5);
        textNotes.setText(resourceMap.getString("textNotes.text"));
        textNotes.setName("textNotes");
        jScrollPane11.setViewportView(textNotes);
        GroupLayout layout8 = new GroupLayout(orderNotesPanel);
        orderNotesPanel.setLayout(layout8);
        // The fixed 214 px gap after jLabel20 makes that row at least jLabel20's width plus 214
        // px, which holds the column open even when the label text is short. The scroll panes
        // prefer 355 px and stretch with the panel.
        layout8.setHorizontalGroup(
            layout8.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout8.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout8.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane11, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .addComponent(jScrollPane9, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .addComponent(jLabel21, GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel22, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout8.createSequentialGroup()
                        .addComponent(jLabel20)
                        .addGap(214, 214, 214))
                    .addComponent(jScrollPane8, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order: jLabel20, jScrollPane11 (fixed at 76 px), jLabel21, jScrollPane8,
        // jLabel22, jScrollPane9. The two lower scroll panes keep the preferred height that comes
        // from their 5-row text areas. UNRELATED gaps separate the three blocks.
        layout8.setVerticalGroup(
            layout8.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout8.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel20)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane11, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel21)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel22)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane10.setViewportView(orderNotesPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane10.TabConstraints.tabTitle"), jScrollPane10);
        // The tabs fill orderDetailsPanelParent in both directions.
        GroupLayout layout9 = new GroupLayout(orderDetailsPanelParent);
        orderDetailsPanelParent.setLayout(layout9);
        layout9.setHorizontalGroup(
            layout9.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(orderDetailsTabbedPane, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
        );
        layout9.setVerticalGroup(
            layout9.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(orderDetailsTabbedPane, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
        );
        // ordersDetailsSplitPane keeps the default horizontal orientation, so left and right mean
        // what they say: the detail tabs are on the left and the order products on the right. The
        // divider starts 400 px from the left edge, which fits the 399 px preferred width of the
        // tabs in layout9.
        ordersDetailsSplitPane.setLeftComponent(orderDetailsPanelParent);
        orderProductsPanelParent.setName("orderProductsPanelParent");
        jLabel11_1.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel11_1.setText(resourceMap.getString("jLabel11_1.text"));
        jLabel11_1.setName("jLabel11_1");
        jScrollPane3.setName("jScrollPane3");
        // Sortable like tableStocks: convert view rows with convertRowIndexToModel before reading
        // the model.
        orderProductsTable.setAutoCreateRowSorter(true);
        orderProductsTable.setFont(resourceMap.getFont("orderProductsTable.font"));
        orderProductsTable.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {}
            },
            new String [] {

            }
        ));
        // This turns on both row and column selection, so selection is per cell, formed from
        // selected rows crossed with selected columns, as in tableProducts.
        orderProductsTable.setCellSelectionEnabled(true);
        orderProductsTable.setDoubleBuffered(true);
        orderProductsTable.setGridColor(resourceMap.getColor("orderProductsTable.gridColor"));
        orderProductsTable.setIntercellSpacing(new Dimension(2, 2));
        orderProductsTable.setName("orderProductsTable");
        orderProductsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Runs ahead of the table's key bindings, like the other table key listeners.
        orderProductsTable.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.orderProductsTableKeyPressed(evt);
            }
        });
        jScrollPane3.setViewportView(orderProductsTable);
        GroupLayout layout10 = new GroupLayout(orderProductsPanelParent);
        orderProductsPanelParent.setLayout(layout10);
        // jLabel11_1 sits on top, and jScrollPane3 spans the full width (312 px preferred) and
        // takes all the height below the label.
        layout10.setHorizontalGroup(
            layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel11_1)
            .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
        );
        layout10.setVerticalGroup(
            layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout10.createSequentialGroup()
                .addComponent(jLabel11_1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
        );
        ordersDetailsSplitPane.setRightComponent(orderProductsPanelParent);
        GroupLayout layout11 = new GroupLayout(orderDetailsPanel);
        orderDetailsPanel.setLayout(layout11);
        layout11.setHorizontalGroup(
            layout11.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ordersDetailsSplitPane, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
        );
        layout11.setVerticalGroup(
            layout11.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ordersDetailsSplitPane, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
        );
        // Bottom slot of the vertical split: order details appear under the orders table.
        ordersTableSplitPane.setRightComponent(orderDetailsPanel);
        jPanel1.setName("jPanel1");
        menuProducts.setIcon(resourceMap.getIcon("menuProducts.icon"));
        menuProducts.setText(resourceMap.getString("menuProducts.text"));
        // A negative gap draws the text back over the icon instead of beside it. The text's left
        // edge starts 185 px before the icon's right edge. layout12 holds the label at 203 px
        // wide, so a wider or narrower icon, or a longer caption, moves the text against the
        // picture.
        menuProducts.setIconTextGap(-185);
        menuProducts.setName("menuProducts");
        menuProducts.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.menuProductsMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                MainView.this.menuProductsMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                MainView.this.menuProductsMouseExited(evt);
            }
        });
        menuProducts.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                MainView.this.menuProductsMouseDragged(evt);
            }
        });
        menuOrders.setIcon(resourceMap.getIcon("menuOrders.icon"));
        menuOrders.setText(resourceMap.getString("menuOrders.text"));
        // Same overlay as menuProducts, but only 180 px back. With icons of equal width this
        // caption starts 5 px further right than the products caption.
        menuOrders.setIconTextGap(-180);
        menuOrders.setName("menuOrders");
        menuOrders.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.menuOrdersMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                MainView.this.menuOrdersMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                MainView.this.menuOrdersMouseExited(evt);
            }
        });
        menuOrders.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                MainView.this.menuOrdersMouseDragged(evt);
            }
        });
        // Both menu labels are fixed at 203 px wide (minimum, preferred and maximum are all 203),
        // so they never stretch with the frame. Vertically they share the panel's height, and each
        // can grow.
        GroupLayout layout12 = new GroupLayout(jPanel1);
        jPanel1.setLayout(layout12);
        layout12.setHorizontalGroup(
            layout12.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(menuProducts, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
            .addComponent(menuOrders, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
        );
        layout12.setVerticalGroup(
            layout12.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout12.createSequentialGroup()
                .addComponent(menuProducts, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(menuOrders, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Centered in its own width; layout13 only places it at the bottom of the left column.
        debugLabel.setFont(resourceMap.getFont("debugLabel.font"));
        debugLabel.setForeground(resourceMap.getColor("debugLabel.foreground"));
        debugLabel.setHorizontalAlignment(SwingConstants.CENTER);
        debugLabel.setText(resourceMap.getString("debugLabel.text"));
        debugLabel.setName("debugLabel");
        GroupLayout layout13 = new GroupLayout(jPanel2);
        jPanel2.setLayout(layout13);
        // The left column holds the menu panel with debugLabel under it. The right column stacks
        // both split panes in one TRAILING parallel group, so they always get the same width (720
        // px preferred). The gap between the columns is the platform's related spacing.
        layout13.setHorizontalGroup(
            layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout13.createSequentialGroup()
                .addGroup(layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout13.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(debugLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout13.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(ordersTableSplitPane, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)
                    .addComponent(productsSplitPane, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)))
        );
        // Vertically, the products split pane (366 px preferred) sits above the orders split pane
        // (306 px preferred), and both grow. In the left column, the gap prefers 559 px and
        // stretches, which pushes debugLabel to the bottom. A single container gap closes off both
        // columns.
        layout13.setVerticalGroup(
            layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout13.createSequentialGroup()
                .addGroup(layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout13.createSequentialGroup()
                        .addComponent(productsSplitPane, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ordersTableSplitPane, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                    .addGroup(layout13.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 559, Short.MAX_VALUE)
                        .addComponent(debugLabel)))
                .addContainerGap())
        );
        GroupLayout layout14 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout14);
        // jPanel2 fills the width between the two container gaps.
        layout14.setHorizontalGroup(
            layout14.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout14.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The 134 px gap above jPanel2 is fixed: its minimum, preferred and maximum are all 134.
        // On resize, all extra height goes to jPanel2 and this band never changes.
        layout14.setVerticalGroup(
            layout14.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout14.createSequentialGroup()
                .addGap(134, 134, 134)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // pack must stay last, because it sizes the frame from the preferred sizes the layouts
        // above compute; called earlier, it would size the frame from an incomplete tree. The
        // preferred width is the container gaps plus jPanel2, which is 203 px of menu panel, a
        // related gap, and 720 px of split panes.
        pack();
    }
}
