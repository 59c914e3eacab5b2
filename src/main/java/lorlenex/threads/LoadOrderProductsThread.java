/*
 * Fills a JTable with the products of one order. run only queues load on the Swing event thread,
 * so the model swap, the data fetch and the rendering all happen there, and the caller returns
 * immediately.
 */
package lorlenex.threads;

import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.helpers.TableHelper;
import lorlenex.models.tablemodels.OrdersProductsTableModel;
import lorlenex.models.vo.OrderProduct;
import lorlenex.utils.LogFactory;

public class LoadOrderProductsThread extends AbstractThread implements Runnable {

	private static Log log = LogFactory.getLogger(LoadOrderProductsThread.class);

	private JTable table;
	private Integer orderId;

	public LoadOrderProductsThread(JTable table, Integer orderId) {
		this.table = table;
		this.orderId = orderId;
	}

	/**
	 * Installs a fresh model on each call. The table stays disabled while rows are added. The
	 * finally block sets widths and re-enables it even when the fetch fails, leaving the table
	 * empty.
	 */
	private void load() {
		OrdersProductsTableModel model = new OrdersProductsTableModel();

		table.setEnabled(false);
		table.setModel(model);
		table.setRowHeight(Constants.TABLE_ORDER_PRODUCTS_ROW_HEIGHT);

		TableHelper.setTableOrderProductsEditorsAndRenderers(table);

		try {
			List<OrderProduct> orderProducts = registry.getOrdersManager().getOrderProducts(orderId);
			for (OrderProduct orderProduct : orderProducts) {
				model.addOrderProduct(orderProduct);
			}
			model.fireTableDataChanged();
		} catch (Exception e) {
			BugTracker.getInstance().reportError("Error loading orders products", this.getClass(), e);
		} finally {
			TableHelper.initWidthsDefault(table, OrdersProductsTableModel.LONG_VALUES);
			table.setEnabled(true);
		}
	}

	@Override
	public synchronized void run() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

}
