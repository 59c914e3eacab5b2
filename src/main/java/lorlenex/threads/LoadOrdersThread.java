/*
 * Loads the orders matching the current filter into an orders table on the calling thread. It
 * hides the table and resets undo history, then fills the model row by row. The update bar counts
 * three stages, and the secondary bar counts one step per order id. Whether or not loading fails,
 * the finally block schedules the table to be sorted, shown and enabled on the Swing thread, then
 * closes the loading screen and resets both bars.
 */
package lorlenex.threads;

import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.helpers.TableHelper;
import lorlenex.managers.UndoManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.vo.Order;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.StringUtils;

public class LoadOrdersThread extends AbstractThread implements Runnable {

	private static Log log = LogFactory.getLogger(LoadOrdersThread.class);

	private JTable table;
	/**
	 * Stays null until setFilter is called; it is passed unchanged to getOrderIds.
	 */
	private OrderFilter filter;

	public LoadOrdersThread(JTable table) {
		this.table = table;
	}

	private void load() {
		try {
			OrdersTableModel model;

			registry.getUpdateProgress().reset();
			registry.getSecondaryProgress().reset();
			registry.getUpdateProgress().setMax(3);

			table.setVisible(false);

			registry.showLoading(MsgUtils.get("info.loading.orders"));

			UndoManager.reset();

			// Reusing the existing model keeps the editors, renderers and widths from the first
			// load. Only a new model gets them set up, with column widths restored from the
			// config.
			if (table.getModel() instanceof OrdersTableModel) {
				model = (OrdersTableModel) table.getModel();
				model.clear();
			} else {
				model = new OrdersTableModel();
				table.setModel(model);

				TableHelper.setTableOrdersEditorsAndRenderers(table);
				TableHelper.initWidths(table, OrdersTableModel.LONG_VALUES, OrdersTableModel.COLUMNS,
						cfg.getOrdersColumnsWidths());
			}

			registry.getUpdateProgress().incCurrent();

			List<Integer> orderIds = registry.getOrdersManager().getOrderIds(filter);

			registry.getUpdateProgress().incCurrent();

			// The secondary bar advances once per id, even when getOrder returns null, so it
			// always reaches this maximum.
			registry.getSecondaryProgress().setMax(orderIds.size());

			for (Integer orderId : orderIds) {
				Order order = registry.getOrdersManager().getOrder(orderId);
				if (order != null) {
					order.setAuction(registry.getOrdersManager().getOrderAuction(orderId));
					model.addOrder(order);
					// A modified value of 1 or 2 causes the order to be registered through
					// setModified.
					if (StringUtils.toInteger(order.get("modified")).equals(1) || StringUtils.toInteger(order.get("modified")).equals(2)) {
						registry.getOrdersManager().setModified(orderId);
					}
				}
				registry.getSecondaryProgress().incCurrent();
			}

			registry.getUpdateProgress().incCurrent();

			log.debug("orders: ready");

		} catch (Exception e) {
			DialogUtils.error(MsgUtils.get("error.loading.orders"));
			BugTracker.getInstance().reportError("Error loading orders", this.getClass(), e);
			log.error(e.getMessage());
		} finally {
			// Runs whether loading succeeded or failed, so the table becomes visible and enabled
			// again on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public synchronized void run() {
					TableHelper.createOrdersRowSorter(table);
					TableHelper.addTableOrdersChangeEventHandler(table);
					table.setRowHeight(Constants.TABLE_ORDERS_ROW_HEIGHT);
					table.setVisible(true);
					table.setEnabled(true);
				}
			});
			registry.closeLoading();
			registry.getUpdateProgress().reset();
			registry.getSecondaryProgress().reset();
		}
	}

	@Override
	public synchronized void run() {
		load();
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public void setFilter(OrderFilter filter) {
		this.filter = filter;
	}

}
