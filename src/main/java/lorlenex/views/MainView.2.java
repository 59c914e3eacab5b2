package lorlenex.views;
import java.awt.Color;
import java.text.SimpleDateFormat;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;

import lorlenex.Registry;
import lorlenex.constants.Colors;
import lorlenex.helpers.TableHelper;
import lorlenex.managers.ClipboardManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.threads.LoadProductAttributesThread;
import lorlenex.threads.LoadProductGalleryThread;
import lorlenex.threads.LoadProductStocksThread;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;

/**
 * Ribbon frame for the products and orders views. It builds filters from the filter fields,
 * installs and removes special per-column editors, and loads the details of the selected product.
 */
public class MainView extends JRibbonFrame {

	private static Log log = LogFactory.getLogger(MainView.class);
	/**
	 * Both flags start true so the first reset call walks every column.
	 */
	private boolean editorChanged = true;
	private boolean editorStocksChanged = true;

	/**
	 * -1 means no product is shown. showProductDetails compares against it by value, and
	 * resetProductDetails sets it back to -1.
	 */
	protected Integer selectedProductId = -1;

	/**
	 * Collection of methods to stylize view
	 */
	/*============================================================================*/
	public void stylizeView() {
		// Substance reads this client property as how strongly the set background tints the
		// component. 0.3 tints this pane lightly, while 1.0 elsewhere applies the colour fully.
		this.productDetailsTabbedPane.putClientProperty("substancelaf.colorizationFactor", new Double(0.3));
		this.productDetailsTabbedPane.setBackground(Colors.blue);
		this.orderDetailsTabbedPane.setBackground(Colors.tabbedPaneBackground);

		this.galleryPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.galleryPanel.setBackground(Colors.lightBlue);
		this.attributesMainPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.attributesMainPanel.setBackground(Colors.lightBlue);
		this.attributesPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.attributesPanel.setBackground(Colors.lightGray);
		this.panelStocks.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.panelStocks.setBackground(Colors.lightBlue);
		this.orderDetailsDisplayPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.orderDetailsDisplayPanel.setBackground(Color.white);

		this.tableProducts.setBorder(null);
		this.tableOrders.setBorder(null);
		this.tableProducts.setGridColor(Colors.gridColor);
		this.tableGallery.setGridColor(Colors.gridColor);
		this.tableOrders.setGridColor(Colors.gridColor);
		this.tableStocks.setGridColor(Colors.gridColor);
		this.orderProductsTable.setGridColor(Colors.gridColor);

		this.productsSplitPane.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.productsSplitPane.setBackground(Colors.background);
		this.ordersTableSplitPane.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.ordersTableSplitPane.setBackground(Colors.background);
		this.ordersDetailsSplitPane.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.ordersDetailsSplitPane.setBackground(Colors.background);

		// This overrides the white set above. The last setBackground wins, and the colorization
		// factor set earlier still applies.
		this.orderDetailsDisplayPanel.setBackground(Colors.dashboard);
		this.orderBillingPanel.setBackground(Colors.dashboard);
		this.orderShippingPanel.setBackground(Colors.dashboard);
		this.orderNotesPanel.setBackground(Colors.dashboard);
	}

	/**
	 * Products Filter
	 */
	/*============================================================================*/

	public ProductFilter getProductFilterObject() {
		ProductFilter productFilter = new ProductFilter();

		// If any parse below throws, fields set before it keep their values and later fields stay
		// as a new ProductFilter leaves them. That partial filter is still returned.
		try {
			if (!this.filterName.getText().isEmpty()) {
				productFilter.setName(this.filterName.getText());
			} else {
				productFilter.setName(null);
			}

			if (!this.filterCode.getText().isEmpty()) {
				productFilter.setCode(this.filterCode.getText());
			} else {
				productFilter.setCode(null);
			}

			if (!this.filterPriceFrom.getText().isEmpty()) {
				productFilter.setPriceFrom(PriceUtils.parseFloat(this.filterPriceFrom.getText()));
			} else {
				productFilter.setPriceFrom(null);
			}

			if (!this.filterPriceTo.getText().isEmpty()) {
				productFilter.setPriceTo(PriceUtils.parseFloat(this.filterPriceTo.getText()));
			} else {
				productFilter.setPriceTo(null);
			}

			if (!this.filterStateFrom.getText().isEmpty()) {
				productFilter.setStateFrom(PriceUtils.parseFloat(this.filterStateFrom.getText()));
			} else {
				productFilter.setStateFrom(null);
			}

			if (!this.filterStateTo.getText().isEmpty()) {
				productFilter.setStateTo(PriceUtils.parseFloat(this.filterStateTo.getText()));
			} else {
				productFilter.setStateTo(null);
			}

			// Index 0 is the no-choice entry. Any other entry is looked up by its displayed name.
			if (this.filterCategory.getSelectedIndex() != 0) {
				String name = (String) this.filterCategory.getSelectedItem();
				productFilter.setCategoryId(registry.getSessionManager().getCategoryId(name));
			} else {
				productFilter.setCategoryId(null);
			}

			if (this.filterProducer.getSelectedIndex() != 0) {
				String name = (String) this.filterProducer.getSelectedItem();
				productFilter.setProducerId(registry.getSessionManager().getProducerId(name));
			} else {
				productFilter.setProducerId(null);
			}

			if (this.filterActive.getSelectedIndex() != 0) {
				// Only an exact match with ACTIVE_YES gives true. Every other non-first entry
				// gives false.
				productFilter.setActive(this.filterActive.getSelectedItem().equals(ProductFilter.ACTIVE_YES));
			} else {
				productFilter.setActive(null);
			}

			// An unchecked box sets null rather than false, the same as an empty text field.
			if (this.filterAdded.isSelected()) {
				productFilter.setAdded(true);
			} else {
				productFilter.setAdded(null);
			}

			if (this.filterSearchInDescriptions.isSelected()) {
				productFilter.setSearchInDesc(true);
			} else {
				productFilter.setSearchInDesc(null);
			}

			if (this.filterMainPage.getSelectedIndex() != 0) {
				productFilter.setMainPage(this.filterMainPage.getSelectedItem().equals(ProductFilter.MAIN_PAGE_YES));
			} else {
				productFilter.setMainPage(null);
			}

		} catch (Exception e) {
			this.filterStateFrom.transferFocus();
			this.filterStateTo.transferFocus();
			this.filterPriceFrom.transferFocus();
			this.filterPriceTo.transferFocus();
		}

		return productFilter;
	}

	private ProductFilter productFilter = new ProductFilter();
	private OrderFilter orderFilter = new OrderFilter();

	private boolean productsFiltered = false;
	private boolean ordersFiltered = false;

	/**
	 * Product filter last applied, kept so clearFilter knows whether a re-query is needed.
	 */
	public void filterProducts() {
		this.productFilter = getProductFilterObject();

		/** First clear clipboard */
		ClipboardManager.clear(tableProducts);

		registry.getProductsManager().filter(this.productFilter, tableProducts);
		// Records whether the applied filter had size above zero. clearFilter re-queries only when
		// this is true.
		this.productsFiltered = this.productFilter.size() > 0;
		// The table contents changed, so both editor flags are set to make the next reset calls
		// run.
		this.editorChanged = true;
		this.editorStocksChanged = true;
	}

	public void clearFilter() {
		this.filterName.setText("");
		this.filterPriceFrom.setText("");
		this.filterPriceTo.setText("");
		this.filterCode.setText("");
		this.filterStateFrom.setText("");
		this.filterStateTo.setText("");
		this.filterActive.setSelectedIndex(0);
		this.filterCategory.setSelectedIndex(0);
		this.filterProducer.setSelectedIndex(0);
		this.filterMainPage.setSelectedIndex(0);
		this.filterAdded.setSelected(false);

		// Re-running filterProducts with the now-empty fields restores the unfiltered list. The
		// flag is then forced to false.
		if (productsFiltered) {
			filterProducts();
			this.productsFiltered = false;
		}
	}

	public OrderFilter getOrderFilterObject() {
		OrderFilter orderFilter = new OrderFilter();

		// A failed date parse or lookup ends up in the empty catch below, and the filter built so
		// far is returned.
		try {
			if (!this.filterClient.getText().isEmpty()) {
				orderFilter.setClient(this.filterClient.getText());
			} else {
				orderFilter.setClient(null);
			}

			if (!this.filterOrderDateFrom.getText().isEmpty()) {
				// The text must match yyyy-MM-dd. SimpleDateFormat is lenient by default, so an
				// out-of-range month or day rolls over instead of failing.
				orderFilter.setDateFrom(new SimpleDateFormat("yyyy-MM-dd").parse(this.filterOrderDateFrom.getText()));
			} else {
				orderFilter.setDateFrom(null);
			}

			if (!this.filterOrderDateTo.getText().isEmpty()) {
				orderFilter.setDateTo(new SimpleDateFormat("yyyy-MM-dd").parse(this.filterOrderDateTo.getText()));
			} else {
				orderFilter.setDateTo(null);
			}

			if (this.filterOrderStatus.getSelectedIndex() != 0) {
				String name = (String) this.filterOrderStatus.getSelectedItem();
				orderFilter.setStatusId(registry.getSessionManager().getStatusId(name));
			} else {
				orderFilter.setStatusId(null);
			}

			if (this.filterOrderConfirmed.getSelectedIndex() != 0) {
				orderFilter.setConfirmed(this.filterOrderConfirmed.getSelectedItem().equals(OrderFilter.CONFIRMED_YES));
			} else {
				orderFilter.setConfirmed(null);
			}

		} catch (Exception e) {

		}

		return orderFilter;
	}

	public void filterOrders() {
		this.orderFilter = getOrderFilterObject();
		registry.getOrdersManager().filter(this.orderFilter, tableOrders);
		this.ordersFiltered = this.orderFilter.size() > 0;
		this.editorChanged = true;
	}

	public void clearOrdersFilter() {
		this.filterClient.setText("");
		this.filterOrderDateFrom.setText("");
		this.filterOrderDateTo.setText("");
		this.filterOrderConfirmed.setSelectedIndex(0);
		this.filterOrderStatus.setSelectedIndex(0);

		// Same rule as clearFilter: re-query only when the last applied order filter had criteria.
		if (ordersFiltered) {
			filterOrders();
			this.ordersFiltered = false;
		}
	}

	/**
	 * position is the model column index into EDITORS, and vPosition is the view column index in
	 * the column model. A matching branch installs the editor, marks the model column editable and
	 * sets the flag so a later reset undoes it.
	 */
	private void setTableProductsSpecialEditors(int position, int vPosition) {
		ProductsTableModel model = (ProductsTableModel) tableProducts.getModel();
		if (ProductsTableModel.EDITORS[position].equals("producer")) {
			TableHelper.setProducerEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("category")) {
			TableHelper.setCategoryEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("tax")) {
			TableHelper.setTaxEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("availability")) {
			TableHelper.setAvailabilityEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("delivery")) {
			TableHelper.setDeliveryEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("unit")) {
			TableHelper.setUnitEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("chceckbox")) {
			TableHelper.setCheckboxEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("delivery")) {
			TableHelper.setDeliveryEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		}
	}

	private void setTableOrdersSpecialEditors(int position, int vPosition) {
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();
		if (OrdersTableModel.EDITORS[position].equals("order_status")) {
			TableHelper.setOrderStatusEditor(vPosition, tableOrders.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (OrdersTableModel.EDITORS[position].equals("chceckbox")) {
			TableHelper.setCheckboxEditor(vPosition, tableOrders.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		}
	}

	/**
	 * Stock editors set editorStocksChanged, which is separate from the flag used by the products
	 * and orders tables.
	 */
	private void setTableStocksSpecialEditors(int position, int vPosition) {
		ProductStocksTableModel model = (ProductStocksTableModel) tableStocks.getModel();
		if (ProductStocksTableModel.EDITORS[position].equals("chceckbox")) {
			TableHelper.setCheckboxEditor(vPosition, tableStocks.getColumnModel());
			model.setEditable(position, true);
			this.editorStocksChanged = true;
		} else if (ProductStocksTableModel.EDITORS[position].equals("availability")) {
			TableHelper.setAvailabilityEditor(vPosition, tableStocks.getColumnModel());
			model.setEditable(position, true);
			this.editorStocksChanged = true;
		} else if (ProductStocksTableModel.EDITORS[position].equals("delivery")) {
			TableHelper.setDeliveryEditor(vPosition, tableStocks.getColumnModel());
			model.setEditable(position, true);
			this.editorStocksChanged = true;
		}
	}

	public void resetTableProductsEditors() {
		ProductsTableModel model = (ProductsTableModel) tableProducts.getModel();
		if (this.editorChanged) {
			// The loop runs over view columns and converts each to a model index, because EDITORS
			// follows model order and columns can be reordered.
			for (int i = 0; i < tableProducts.getColumnCount(); i++) {
				int position = tableProducts.convertColumnIndexToModel(i);
				String editor = ProductsTableModel.EDITORS[position];
				if (editor.equals("combo") || editor.equals("producer") || editor.equals("tax")
						|| editor.equals("availability") || editor.equals("unit") || editor.equals("delivery")
						|| editor.equals("category")) {
					model.setEditable(position, false);
					// A null cell editor makes JTable fall back to its default editor for the
					// column class.
					tableProducts.getColumnModel().getColumn(i).setCellEditor(null);
				} else if (ProductsTableModel.EDITORS[position].equals("chceckbox")) {
					model.setEditable(position, false);
				}
			}
			// Clearing the flag makes repeated calls skip the loop until a special editor or a
			// filter sets it again.
			this.editorChanged = false;
		}
	}

	public void resetTableOrdersEditors() {
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();
		if (this.editorChanged) {
			for (int i = 0; i < tableOrders.getColumnCount(); i++) {
				int position = tableOrders.convertColumnIndexToModel(i);
				if (OrdersTableModel.EDITORS[position].equals("order_status")) {
					model.setEditable(position, false);
					tableOrders.getColumnModel().getColumn(i).setCellEditor(null);
				} else if (OrdersTableModel.EDITORS[position].equals("chceckbox")) {
					model.setEditable(position, false);
				}
			}
			this.editorChanged = false;
		}
	}

	public void resetTableStocksEditors() {
		ProductStocksTableModel model = (ProductStocksTableModel) tableStocks.getModel();
		if (this.editorStocksChanged) {
			for (int i = 0; i < tableStocks.getColumnCount(); i++) {
				// View columns are converted to model indexes here too, since EDITORS is indexed
				// by model column.
				int position = tableStocks.convertColumnIndexToModel(i);
				String editor = ProductStocksTableModel.EDITORS[position];
				if (editor.equals("combo") || editor.equals("availability") || editor.equals("delivery")) {
					model.setEditable(position, false);
					tableStocks.getColumnModel().getColumn(i).setCellEditor(null);
				} else if (ProductStocksTableModel.EDITORS[position].equals("chceckbox")) {
					model.setEditable(position, false);
				}
			}
			this.editorStocksChanged = false;
			log.debug("resetTableStocksEditors");
		}
	}

	public void editDescription(int r, int c) {
		registry.getProductsManager().editDescription(r, c, tableProducts);
	}

	public void editShortDescription(int r, int c) {
		registry.getProductsManager().editShortDescription(r, c, tableProducts);
	}

	private void showProductDetails(Integer id) {
		// Selecting the product already shown returns here, so its loader threads are not started
		// a second time.
		if (this.selectedProductId.equals(id)) {
			return;
		} else {
			this.selectedProductId = id;
		}

		this.btnAddImages.setEnabled(true);

		// Details load only when exactly one row is selected. Any other selection clears the
		// details panes instead.
		if (tableProducts.getSelectedRowCount() == 1) {
			// The three loaders each run on their own thread, off the calling thread. They start
			// in no fixed order relative to each other, and each gets its own target component and
			// the same id.
			Thread loadStocksThread = new Thread(new LoadProductStocksThread(tableStocks, id));
			loadStocksThread.start();

			Thread loadGalleryThread = new Thread(new LoadProductGalleryThread(tableGallery, id));
			loadGalleryThread.start();

			Thread loadAttributesThread = new Thread(new LoadProductAttributesThread(attributesContainer, id));
			loadAttributesThread.start();

			// The stocks table gets new content, so its editors are marked to be undone on the
			// next resetTableStocksEditors call.
			this.editorStocksChanged = true;

		} else {
			this.resetProductDetails();
		}
	}

	public void resetProductDetails() {

		this.btnAddImages.setEnabled(false);
		this.selectedProductId = -1;
		// Replacing each model with an empty DefaultTableModel clears both the rows and the
		// columns.
		this.tableGallery.setModel(new DefaultTableModel());
		this.tableStocks.setModel(new DefaultTableModel());
		this.attributesContainer.removeAll();
		// Repaint after removeAll so the removed attribute components disappear from the screen.
		this.attributesContainer.repaint();
	}

	/**
	 * Obtained once when the class loads and shared by all instances.
	 */
	private static Registry registry = Registry.getInstance();

	private javax.swing.JPanel attributesContainer;
	public javax.swing.JTextField filterCode;
	public javax.swing.JTextField filterName;
	public javax.swing.JCheckBox filterAdded;
	public javax.swing.JComboBox filterActive;
	public javax.swing.JComboBox filterCategory;
	public javax.swing.JComboBox filterMainPage;
	public javax.swing.JComboBox filterProducer;
	public javax.swing.JTextField filterPriceFrom;
	public javax.swing.JTextField filterPriceTo;
	public javax.swing.JTextField filterStateFrom;
	public javax.swing.JTextField filterStateTo;
	public javax.swing.JCheckBox filterSearchInDescriptions;
	private javax.swing.JPanel attributesMainPanel;
	private javax.swing.JPanel attributesPanel;
	private javax.swing.JButton btnAddImages;
	private javax.swing.JPanel galleryPanel;
	private javax.swing.JPanel orderBillingPanel;
	private javax.swing.JPanel orderDetailsDisplayPanel;
	private javax.swing.JTabbedPane orderDetailsTabbedPane;
	public javax.swing.JTextField filterOrderDateFrom;
	public javax.swing.JTextField filterOrderDateTo;
	public javax.swing.JTextField filterClient;
	public javax.swing.JComboBox filterOrderConfirmed;
	public javax.swing.JComboBox filterOrderStatus;
	private javax.swing.JPanel orderNotesPanel;
	private javax.swing.JTable orderProductsTable;
	private javax.swing.JPanel orderShippingPanel;
	private javax.swing.JSplitPane ordersDetailsSplitPane;
	private javax.swing.JSplitPane ordersTableSplitPane;
	private javax.swing.JPanel panelStocks;
	private javax.swing.JTabbedPane productDetailsTabbedPane;
	private javax.swing.JSplitPane productsSplitPane;
	private javax.swing.JTable tableGallery;
	private javax.swing.JTable tableOrders;
	private javax.swing.JTable tableProducts;
	private javax.swing.JTable tableStocks;

}
