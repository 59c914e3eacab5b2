package lorlenex.views;
import java.awt.Color;
import java.awt.Font;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.exceptions.ManagerException;
import lorlenex.managers.RibbonManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.tablemodels.CustomTableModel;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.Auction;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.threads.LoadOrderProductsThread;
import lorlenex.threads.LoadOrdersThread;
import lorlenex.threads.LoadProductsThread;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.ResourceLoader;

public class MainView extends JRibbonFrame {
	private static Registry registry = Registry.getInstance();
	private ConfigBean cfg = Config.getInstance().getConfigBean();
	
	protected Integer selectedProductId = -1;
	protected Integer selectedOrderId = -1;
	private RibbonManager ribbonManager;
	private int selectedView = -1; // none, 1 - products, 2 - orders
	private ProductFilter productFilter = new ProductFilter(); 	
	private OrderFilter orderFilter = new OrderFilter(); 	
	
	private JMenu changeOtherPriceMenu;
	private JMenuItem changePriceMenuItem;
	private JMenuItem changePriceMenuItemStocks;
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
	private JTabbedPane orderDetailsTabbedPane;
	private JLabel orderDiscountClientLabel;
	private JLabel orderDiscountCodeLabel;
	private JLabel orderDiscountLevelsLabel;
	private JLabel orderEmailLabel;
	private JLabel orderIpLabel;
	private JPanel orderNotesPanel;
	private JLabel orderPaidLabel;
	private JLabel orderPaymentLabel;
	private JTable orderProductsTable;
	private JLabel orderShippingCostLabel;
	private JLabel orderShippingLabel;
	private JPanel orderShippingPanel;
	private JLabel orderStatusLabel;
	private JLabel orderUserNameLabel;
	private JLabel orderValueLabel;
	private JSplitPane ordersTableSplitPane;
	private JSplitPane productsSplitPane;
	private JMenuItem removeSelectedProducts;
	private JTable tableGallery;
	private JTable tableOrders;
	private JTable tableProducts;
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
	private JTextField textDelivCompany;
	private JTextField textDelivCountry;
	private JTextField textDelivName;
	private JTextField textDelivNip;
	private JTextField textDelivPesel;
	private JTextField textDelivPhone;
	private JTextField textDelivPostcode;
	private JTextField textDelivStreet1;
	private JTextField textDelivStreet2;
	private JTextArea textNotes;
	private JTextArea textNotesPriv;
	private JTextArea textNotesPub;
	
	private void showOrderDetails(Integer selectedOrderId)
	{
		// Returns early when the same order is already shown, so reselecting it does not reload.
		// resetOrderDetails sets the id back to -1, so after a reset the next selection of any
		// order reloads.
		if(this.selectedOrderId.equals(selectedOrderId)) return;
		// The id is stored before the row-count check. With zero or several rows selected,
		// resetOrderDetails then sets it back to -1.
		this.selectedOrderId = selectedOrderId;
		if(tableOrders.getSelectedRowCount() != 1) {
			resetOrderDetails();
			return;
		}

		try {
			Order order = registry.getOrdersManager().getOrder(selectedOrderId);
			// Only ManagerException is caught below, so a missing or non-numeric id here throws
			// NumberFormatException out of this method.
			Integer statusId = Integer.valueOf((String) order.get("status_id"));
			Integer shippingId = Integer.valueOf((String) order.get("shipping_id"));
			Integer paymentId = Integer.valueOf((String) order.get("payment_id"));
			
			String payment = registry.getSessionManager().getPaymentMethodName(paymentId);
			String shipping = registry.getSessionManager().getShippingMethodName(shippingId);
			String status = registry.getSessionManager().getStatusName(statusId);
			
			// The discount amount is discount_perc * value / 100, rounded to 2 places. For
			// example, 10 and 250.00 give 25.00.
			String orderDiscountAmount = PriceUtils.formatPrice(PriceUtils.round(Float.valueOf((String) order.get("discount_perc")) * Float.valueOf((String) order.get("value")) / 100, 2));
			String orderDiscountClient = PriceUtils.formatPrice(order.get("discount_client"))+"%";
			String orderDiscountCode = PriceUtils.formatPrice(order.get("discount_code"))+"%";
			String orderDiscountLevels = PriceUtils.formatPrice(order.get("discount_levels"))+"%";
			String orderDiscount = PriceUtils.formatPrice(order.get("discount_perc"))+"% ("+orderDiscountAmount+")";
			String orderUserName = (String) order.get("name");
			
			// An order without an auction keeps the plain method names. When an auction exists,
			// each method detail and the buyer login is appended only if it is present.
			Auction auction = registry.getOrdersManager().getOrderAuction(selectedOrderId);
			if(auction != null) {
				if(auction.get("payment_method") != null) {
					payment += ": " + (String) auction.get("payment_method");
				}
				if(auction.get("shipment_method") != null) {
					shipping += ": " + (String) auction.get("shipment_method");
				}
				if(!((String) auction.get("buyer_login")).isEmpty()) {
					orderUserName += " (Allegro: " + (String) auction.get("buyer_login") + ")";
				}
			}
			
			orderDateLabel.setText((String) order.get("date"));
			orderDiscountClientLabel.setText(orderDiscountClient);
			orderDiscountCodeLabel.setText(orderDiscountCode);
			orderDiscountLevelsLabel.setText(orderDiscountLevels);
			orderEmailLabel.setText((String) order.get("email"));
			orderUserNameLabel.setText(orderUserName);
			orderIpLabel.setText((String) order.get("ip_address"));
			orderPaymentLabel.setText(payment);
			orderShippingCostLabel.setText(PriceUtils.formatPrice(order.get("shipping_cost")));
			orderShippingLabel.setText(shipping);
			orderValueLabel.setText(PriceUtils.formatPrice(order.get("value")));
			orderStatusLabel.setText(status);
			orderPaidLabel.setText(PriceUtils.formatPrice(order.get("paid")));
				
			// The paid label turns red when paid differs from the order value and green when they
			// are equal.
			if(PriceUtils.parseFloat((String) order.get("paid")) != PriceUtils.parseFloat((String) order.get("value")))
			{
				orderPaidLabel.setForeground(Color.red);
			} else {
				orderPaidLabel.setForeground(new Color(0,150,0));
			}
			
			textNotes.setText((String) order.get("notes"));
			textNotesPriv.setText((String) order.get("notes_priv"));
			textNotesPub.setText((String) order.get("notes_pub"));
			
			textNotes.setBackground(Color.white);
			textNotesPriv.setBackground(Color.white);
			textNotesPub.setBackground(Color.white);
			
			OrderAddress orderBillingAddress = null;
			OrderAddress orderDeliveryAddress = null;
			
			// Address errors are reported without hiding the panels. Fields not reached then keep
			// the text from the previously shown order.
			try {
				// Address type "1" fills the billing fields and "2" fills the delivery fields.
				orderBillingAddress = registry.getOrdersDao().getOrderAddress(selectedOrderId, "1");
				orderDeliveryAddress = registry.getOrdersDao().getOrderAddress(selectedOrderId, "2");
				
				// An empty delivery address falls back to the billing address, so both field
				// groups show the same data.
				if(orderDeliveryAddress.getMap().isEmpty()) {
					orderDeliveryAddress = orderBillingAddress;					
				}
				
				textBillingName.setText((String) orderBillingAddress.get("firstname")+" "+(String) orderBillingAddress.get("lastname"));
				textBillingCity.setText((String) orderBillingAddress.get("city"));
				textBillingCompany.setText((String) orderBillingAddress.get("company"));
				textBillingCountry.setText((String) orderBillingAddress.get("country"));
				textBillingNip.setText((String) orderBillingAddress.get("tax_id"));
				textBillingPesel.setText((String) orderBillingAddress.get("pesel"));
				textBillingPhone.setText((String) orderBillingAddress.get("phone"));
				textBillingPostcode.setText((String) orderBillingAddress.get("postcode"));
				textBillingStreet1.setText((String) orderBillingAddress.get("street1"));
				textBillingStreet2.setText((String) orderBillingAddress.get("street2"));
				
				textDelivName.setText((String) orderDeliveryAddress.get("firstname")+" "+(String) orderDeliveryAddress.get("lastname"));
				textDelivCity.setText((String) orderDeliveryAddress.get("city"));
				textDelivCompany.setText((String) orderDeliveryAddress.get("company"));
				textDelivCountry.setText((String) orderDeliveryAddress.get("country"));
				textDelivNip.setText((String) orderDeliveryAddress.get("tax_id"));
				textDelivPesel.setText((String) orderDeliveryAddress.get("pesel"));
				textDelivPhone.setText((String) orderDeliveryAddress.get("phone"));
				textDelivPostcode.setText((String) orderDeliveryAddress.get("postcode"));
				textDelivStreet1.setText((String) orderDeliveryAddress.get("street1"));
				textDelivStreet2.setText((String) orderDeliveryAddress.get("street2"));				
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Error loading order address", this.getClass(), e);
			}
			
			orderDetailsDisplayPanel.setVisible(true);
			orderBillingPanel.setVisible(true);
			orderShippingPanel.setVisible(true);
			orderNotesPanel.setVisible(true);
			
		} catch (ManagerException e) {
			BugTracker.getInstance().reportError("Error loading order details", this.getClass(), e);
		}
		
		// Order products load on a background thread. This runs even if loading the order details
		// failed, but not on the early returns above.
		new Thread(new LoadOrderProductsThread(orderProductsTable, selectedOrderId)).start();
	}
	
	/**
	 * Clears the order selection and hides every detail panel. The text fields are left as they
	 * are, and the products table gets an empty model.
	 */
	public void resetOrderDetails()
	{
		selectedOrderId = -1;
		orderProductsTable.setModel(new DefaultTableModel());
		orderDetailsDisplayPanel.setVisible(false);
		orderBillingPanel.setVisible(false);
		orderShippingPanel.setVisible(false);
		orderNotesPanel.setVisible(false);
	}
	
	public JTable getProductsTable() {
		return tableProducts;
	}
	public JTable getOrdersTable() {
		return tableOrders;
	}
	public JTable getStocksTable() {
		return tableStocks;
	}
	
	private void updateColumnDependentComponents(int columnIndex)
	{
		// COLUMNS is indexed by model column, so the view index must be converted first, because
		// the user may have reordered the columns.
		int modelIndex = tableProducts.convertColumnIndexToModel(columnIndex);

		// Each handler below is visible only when exactly one column is selected and its header
		// matches the string exactly. Renaming a header in COLUMNS hides the matching menu.
		boolean showHandlerIfPriceSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Cena") && (tableProducts.getSelectedColumns().length == 1);
		changePriceMenuItem.setVisible( showHandlerIfPriceSelected);

		boolean showHandlerIfOtherPriceSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Cena w in. skl.") && (tableProducts.getSelectedColumns().length == 1);
		changeOtherPriceMenu.setVisible( showHandlerIfOtherPriceSelected);

		// The font shrinks to size 6 whenever the menu is hidden and goes back to 11 when it is
		// shown.
		if(!showHandlerIfOtherPriceSelected)
        {
                changeOtherPriceMenu.setFont( new Font("Tahoma", Font.PLAIN, 6));
        }  else {
                changeOtherPriceMenu.setFont( new Font("Tahoma", Font.PLAIN, 11));
        }
		
		boolean showHandlerIfIsBooleanColumnSelcted = (ProductsTableModel.COLUMNS[modelIndex].equals("Atywny") ||
				ProductsTableModel.COLUMNS[modelIndex].equals("Wyróżniony")) && tableProducts.getSelectedColumns().length == 1;
		menuSelectCheckboxColumn.setVisible(showHandlerIfIsBooleanColumnSelcted);
		
		boolean showHandlerIfIsProducerColumnSelcted = ProductsTableModel.COLUMNS[modelIndex].equals("Producent") && tableProducts.getSelectedColumns().length == 1;
		menuSetProducer.setVisible(showHandlerIfIsProducerColumnSelcted);
		
		boolean showHandlerIfIsCategoryColumnSelcted = ProductsTableModel.COLUMNS[modelIndex].equals("Kategoria") && tableProducts.getSelectedColumns().length == 1;
		menuSetCategory.setVisible(showHandlerIfIsCategoryColumnSelcted);
		
		// This menu is hidden for every column.
		menuSetAdditionalCategories.setVisible(false);
		
		boolean showHandlerIfShouldBeSearchable = (ProductsTableModel.COLUMNS[modelIndex].equals("Nazwa") ||
				ProductsTableModel.COLUMNS[modelIndex].equals("Opis") ||
				ProductsTableModel.COLUMNS[modelIndex].equals("Krótki opis")) && tableProducts.getSelectedColumns().length == 1;
		menuSearchAndReplace.setVisible(showHandlerIfShouldBeSearchable);
		
		boolean showHandlerIfIsUnitColumnSelcted = ProductsTableModel.COLUMNS[modelIndex].equals("Jednostka") && tableProducts.getSelectedColumns().length == 1;
		menuSetUnit.setVisible(showHandlerIfIsUnitColumnSelcted);

		boolean showHandlerIfIsAvailabilityColumnSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Dostępność") && tableProducts.getSelectedColumns().length == 1;
		menuSetAvailability.setVisible(showHandlerIfIsAvailabilityColumnSelected);
		
		boolean showHandlerIfIsDeliveryColumnSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Wysyłka") && tableProducts.getSelectedColumns().length == 1;
		menuSetDelivery.setVisible(showHandlerIfIsDeliveryColumnSelected);
		
		boolean showHandlerIfIsVatColumnSelected = ProductsTableModel.COLUMNS[modelIndex].equals("VAT") && tableProducts.getSelectedColumns().length == 1;
		menuSetVat.setVisible(showHandlerIfIsVatColumnSelected);

		// Visibility depends only on the current row selection, not on the selected column.
		removeSelectedProducts.setVisible(registry.getProductsManager().isSelectedAddedOnly(tableProducts));
	}
	
	/**
	 * This is the stocks-table counterpart of updateColumnDependentComponents. It uses the same
	 * single-selected-column rule with ProductStocksTableModel.COLUMNS.
	 */
	private void updateColumnStocksDependentComponents(int columnIndex)
	{
		int modelIndex = tableStocks.convertColumnIndexToModel(columnIndex);
		
		boolean showHandlerIfIsBooleanColumnSelcted = (ProductStocksTableModel.COLUMNS[modelIndex].equals("Aktywność")) && tableStocks.getSelectedColumns().length == 1;
		menuSelectCheckboxColumnStocks.setVisible(showHandlerIfIsBooleanColumnSelcted);
		
		boolean showHandlerIfIsAvailabilityColumnSelected = ProductStocksTableModel.COLUMNS[modelIndex].equals("Dostępność") && tableStocks.getSelectedColumns().length == 1;
		menuSetAvailabilityStocks.setVisible(showHandlerIfIsAvailabilityColumnSelected);
		
		boolean showHandlerIfIsDeliveryColumnSelected = ProductStocksTableModel.COLUMNS[modelIndex].equals("Wysyłka") && tableStocks.getSelectedColumns().length == 1;
		menuSetDeliveryStocks.setVisible(showHandlerIfIsDeliveryColumnSelected);
		
		boolean showHandlerIfIsPriceColumnSelected = ProductStocksTableModel.COLUMNS[modelIndex].equals("Cena (+/-)") && tableStocks.getSelectedColumns().length == 1;
		changePriceMenuItemStocks.setVisible(showHandlerIfIsPriceColumnSelected);
	}
	
	private void reorderGfx() {
		// Reordering happens only while the gallery table is enabled. It is applied to the product
		// in selectedProductId.
		if (tableGallery.isEnabled()) {
			GalleryTableModel model = (GalleryTableModel) tableGallery.getModel();
			registry.getProductsManager().reorderGfx(model, selectedProductId);
		}
	}
	
	public int getSelectedView() {
		return selectedView;
	}
	/**
	 * The expected values are -1 (none), 1 (products) and 2 (orders). updateMenuStats and both
	 * select actions branch on them.
	 */
	public void setSelectedView(int selectedView) {
		this.selectedView = selectedView;
	}

	/**
	 * Writes stats only into the label of the current view. The select actions clear the other
	 * label's text. On any exception the label keeps its previous text.
	 */
	private void updateMenuStats() {
		try {
			if(getSelectedView() == 1)
			{
				// The displayed count is read from the table at call time. The select actions call
				// this before their load thread starts, so it shows the row count from before the
				// new rows arrive.
				menuProducts.setText("<html><br /><br />" +
					"<table width=170 style=\"font-size: 10px;\"><tr>" +
					"<td>Ilość:</td><td align=right>" + registry.getProductsDao().getProductsCount() + "</td>" +
					"</tr><tr>" + 
					"<td>Wyświetlone:</td><td align=right>" + tableProducts.getRowCount() + "</td>" +
					"</tr><tr>" +
					"<td>Zmodyfikowane:</td><td align=right>" + registry.getProductsDao().getModifiedProductsCount() + "</td>" +
					"</tr><td>Dodane:</td><td align=right>" + registry.getProductsDao().getAddedProductsCount() + "</td>" + 
					"</tr><tr>" +
					"<td colspan=\"2\">Synchronizacja:<br><span style=\"font-size: 9px;\">" + cfg.getLastUpdateDateProducts().toLocaleString() + "</span></td>" +
					"</tr></table>");
			}
			else if(getSelectedView() == 2)
			{
				menuOrders.setText("<html><br /><br />" +
					"<table width=165 style=\"font-size: 10px;\"><tr>" +
					"<td>Ilość:</td><td align=right>" + registry.getOrdersDao().getOrdersCount() + "</td>" +
					"</tr><tr>" + 
					"<td><i> - nowe:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("1") + "</i></td>" +
					"</tr><tr>" +
					"<td><i> - w realizacji:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("2") + "</i></td>" +
					"</tr><tr><td><i> - zamknięte:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("3") + "</i></td>" +
					"</tr><tr><td><i> - niezrealizowane:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("4") + "</i></td>" +
					"</tr><tr>" +
					"<td>Wyświetlone:</td><td align=right>" + tableOrders.getRowCount() + "</td>" +
					"</tr><tr>" +
					"<td>Zmodyfikowane:</td><td align=right>" + registry.getOrdersDao().getModifiedOrdersCount() + "</td>" +
					"</tr><tr>" +
					"<td colspan=\"2\">Synchronizacja:<br><span style=\"font-size: 9px;\">" + cfg.getLastUpdateDateProducts().toLocaleString()+ "</span></td>" +
					"</tr></table>");
			}
		} catch (Exception e) {
			BugTracker.getInstance().reportError("Error updating menu stats", this.getClass(), e);
		}
	}
	
	public void selectProductsAction()
	{
		// Does nothing when products are already shown, so clicking again does not start another
		// load.
		if(getSelectedView() != 1)
		{
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products.png")));
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders_normal.png")));
				menuOrders.setText("");
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), e);
			}
			// This must be set before updateMenuStats, which picks the label to fill from the
			// selected view.
			setSelectedView(1);
			updateMenuStats();
			resetProductDetails();
			productsSplitPane.setVisible(true);
			ordersTableSplitPane.setVisible(false);
			ribbonManager.showContextualMenu(1);
			// The model is cleared only if it is an OrdersTableModel. Before the first load the
			// table may still hold another model.
			if(tableOrders.getModel() instanceof OrdersTableModel) {
				((OrdersTableModel) tableOrders.getModel()).clear();
			}
			// Rows load asynchronously with the current productFilter. The table is still being
			// filled when focus is requested below.
			LoadProductsThread thread = new LoadProductsThread(tableProducts);
			thread.setFilter(productFilter);
			new Thread(thread).start();
			tableProducts.requestFocus();
		}
	}
	
	public void selectOrdersAction()
	{
		// Does nothing when orders are already shown, so clicking again does not reload them.
		if(getSelectedView() != 2)
		{
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products_normal.png")));
				menuProducts.setText("");
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders.png")));
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), e);
			}
			// This must be set before updateMenuStats, which picks the label to fill from the
			// selected view.
			setSelectedView(2);
			updateMenuStats();
			resetOrderDetails();
			productsSplitPane.setVisible(false);
			ordersTableSplitPane.setVisible(true);
			// Each switch back to orders opens the first detail tab.
			orderDetailsTabbedPane.setSelectedIndex(0);
			ribbonManager.showContextualMenu(2);
			if(tableProducts.getModel() instanceof ProductsTableModel) {
				((CustomTableModel) tableProducts.getModel()).clear();
			}
			// Rows load asynchronously with the current orderFilter. The table is still being
			// filled when focus is requested below.
			LoadOrdersThread thread = new LoadOrdersThread(tableOrders);
			thread.setFilter(orderFilter);
			new Thread(thread).start();
			tableOrders.requestFocus();
		}
	}

}
