/*
 * Shows a product's stock entries in a table. run queues load on the Swing event thread. load
 * installs a new model, adds each stock from the stocks manager, marks the modified ones in that
 * manager, and then attaches the change handler and row sorter.
 */
package lorlenex.threads;

import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.helpers.TableHelper;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.LogFactory;
import lorlenex.utils.StringUtils;

public class LoadProductStocksThread extends AbstractThread implements Runnable {
	
	private static Log log = LogFactory.getLogger(LoadProductStocksThread.class);

	private JTable table;
	private Integer productId;
	
	public LoadProductStocksThread(JTable table, Integer productId) {
		this.table = table;
		this.productId = productId;
	}
	
	// GUI
	private void load() {
		
		ProductStocksTableModel tableModel = new ProductStocksTableModel();
		table.setEnabled(false);
		table.setModel(tableModel);
		table.setRowHeight(Constants.TABLE_STOCKS_ROW_HEIGHT);
		
		TableHelper.setTableStocksEditorsAndRenderers(table);
		
		try {
			
			List<ProductStock> stocks = registry.getStocksManager().getProductStocks(productId);
			Integer stockId = null;
			
			for(ProductStock s: stocks) {
				stockId = Integer.valueOf((String) s.get("stock_id"));
				tableModel.addProductStock(s);	
					// Stocks whose modified field is 1 or 2 are marked modified in the stocks
					// manager by their stock_id; other values leave the manager unchanged.
					if(StringUtils.toInteger(s.get("modified")).equals(1) || StringUtils.toInteger(s.get("modified")).equals(2)) registry.getStocksManager().setModified(stockId);
			}
			
			tableModel.fireTableDataChanged();
			TableHelper.addProductStockChangeEventHandler(table);
			
			TableHelper.createStocksRowSorter(table);
			
			log.debug("addProductStockChangeEventHandler");
			
		} catch (Exception ex) {
			BugTracker.getInstance().reportError("Error loading product stocks", getClass(), ex);
		} finally {
			// Column widths are set and the table re-enabled even when loading fails.
			TableHelper.initWidthsDefault(table, ProductStocksTableModel.LONG_VALUES);
			table.setEnabled(true);
		}
	}

	@Override
	public synchronized void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				load();
			}
		});
	}
}
