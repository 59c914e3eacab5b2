/*
 * Reloads the main products table from the products manager, applying a category filter. run does
 * its work on the calling thread and sends table changes to the Swing event thread through
 * invokeLater, so rows appear in the order products are read. It shows the loading indicator,
 * reuses or creates the table model, adds each product the manager returns for the filter, and
 * advances the progress bar. It stops early when the current operation is cancelled, and the
 * finally block restores the table and clears the progress state. setFilter must be called before
 * run.
 */
package lorlenex.threads;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.helpers.TableHelper;
import lorlenex.managers.OperationsManager;
import lorlenex.managers.UndoManager;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.Product;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.TimeUtil;

public class LoadProductsThread extends AbstractThread implements Runnable {
	
	public static final int MAX_PRODUCTS_TO_SHOW_LOADING = 100;
	
	private static Log log = LogFactory.getLogger(LoadProductsThread.class);
	private JTable table;
	private ProductFilter filter;

	public LoadProductsThread(JTable table) {
		this.table = table;
	}
	
	public synchronized void run() {		
		
		try {
			
			registry.getUpdateProgress().reset();
			registry.getSecondaryProgress().reset();
			registry.showLoading(MsgUtils.get("info.loading.products"));
						
			OperationsManager.startOperation(6);
			
			SwingUtilities.invokeLater(new Runnable() {
				public synchronized void run() {
					table.setVisible(false);
				}
			});
		
			UndoManager.reset();
			ProductsTableModel tableModel = null;
			
			// An existing products model is reused and cleared on the event thread; otherwise a
			// new one is created with its renderers, hidden columns removed and widths taken from
			// the configuration.
			if(table.getModel() instanceof ProductsTableModel) {
				tableModel = (ProductsTableModel) table.getModel();
				final ProductsTableModel existingModel = tableModel;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						existingModel.clear();
					}
				});
			} else {
				tableModel = new ProductsTableModel();
				table.setModel(tableModel);
				TableHelper.setTableProductsEditorsAndRenderers(table);
				// usuwanie niepotrzebnych kolumn
				for(int i = 0; i < ProductsTableModel.COLUMNS.length; i++)
					if(!ProductsTableModel.VISIBLE[i]) TableHelper.removeColumn(table, ProductsTableModel.COLUMNS[i]);
				// dopasowanie rozmiarow kolumn
				TableHelper.initWidths(table, ProductsTableModel.LONG_VALUES, ProductsTableModel.COLUMNS, cfg.getProductsColumnsWidths());
			}
			
			List<Integer> productIds = registry.getProductsManager().getProductIdsByStatus();
			registry.getUpdateProgress().setMax(productIds.size());
						
			registry.getProductsManager().reloadSession(registry.getSessionManager().getLocaleId());
			registry.getProductsManager().resetModified();
			
			List <String> categoriesIds = new LinkedList<String>();
			// With a category in the filter, its child categories are fetched and passed to each
			// getProduct call; a null filter fails here and ends in the error dialog.
			if(filter.getCategoryId()!=null) categoriesIds = registry.getCategoriesDao().getCategoryChildren(filter.getCategoryId());
			
			Product product;
			final ProductsTableModel model = tableModel;
			
			int c = 0;
			for(Integer id : productIds) {
				
				// A null result leaves the product out of the table.
				product = registry.getProductsManager().getProduct(id,filter,categoriesIds);
				
				if(product!=null){
					final Product loaded = product;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							model.addProduct(loaded);
						}
					});
					// The modified and added flags read from the product are registered again in
					// the manager, whose modified set resetModified cleared above.
					if(product.isModified())registry.getProductsManager().setModified(id);
					if(product.isAdded())registry.getProductsManager().setAdded(id);
				}
				
				// Progress moves in steps of 500 with a 50 ms pause, at c = 0, 500, 1000 and so
				// on, so 1200 ids trigger it three times.
				if(c%500==0) {
					registry.getUpdateProgress().incCurrent(500);
					TimeUtil.sleep(50);
				}
				c++;
				
				// przerywanie ladowania
				if(OperationsManager.isStopOperation()) {
					// The clear is queued after every addProduct already queued, and the event
					// thread runs them in order, so a cancelled load ends with an empty table.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							model.clear();
						}
					});
					break;
				}
			}
			
			log.debug("ready");
			
		} catch (Exception ex) {
			DialogUtils.error(MsgUtils.get("error.loading.products"));
			BugTracker.getInstance().reportError("Error loading products", getClass(), ex);
		} finally {
			// Sorter, change handler, row height, visibility and enabling are restored on the
			// event thread whether loading succeeded, failed or was stopped.
			SwingUtilities.invokeLater(new Runnable() {
				public synchronized void run() {
					// ustawienie sortera i oberwatorow
					
					TableHelper.createProductsRowSorter(table);
					TableHelper.addTableProductsChangeEventHandler(table);
					table.setRowHeight(Constants.TABLE_ROW_HEIGHT);
					table.setVisible(true);
					table.setEnabled(true);
				}
			});
			registry.closeLoading();
			registry.getUpdateProgress().reset();
			registry.getSecondaryProgress().reset();
		}
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public void setFilter(ProductFilter filter) {
		this.filter = filter;
	}
}
