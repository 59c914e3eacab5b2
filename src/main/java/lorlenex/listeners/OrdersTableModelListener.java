/*
 * Saves edits from the orders JTable. For each changed row it first syncs the orders manager's
 * modified set with the row's "Zmodyfikowany" cell. It then builds an Order with the ID, that flag
 * and the edited value, and passes it to updateOrder. Mapped columns copy the value straight into
 * the Order, while the "Status" column turns the shown name into a status id through the session
 * manager. Errors are reported to the bug tracker.
 */
package lorlenex.listeners;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.managers.UndoManager;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.vo.Order;
import lorlenex.utils.LogFactory;

public class OrdersTableModelListener extends CustomTableModelListener {

	private static Registry registry = Registry.getInstance();

	private static Log log = LogFactory.getLogger(OrdersTableModelListener.class);

	private JTable table;

	/**
	 * Konstruktor
	 */
	public OrdersTableModelListener(JTable table) {
		this.table = table;
	}

	/**
	 * Callback - aktualizacja zmienionej wartosci
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		if (handleValidationError(table, e)) {
			return;
		}
		try {
			if (e.getColumn()<0 || !OrdersTableModel.EDITABLE[e.getColumn()]) {
				return;
			}
			OrdersTableModel model = (OrdersTableModel) table.getModel();
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			for (int i = firstRow; i <= lastRow; i++) {
				Integer orderId = (Integer) model.getValueAt(i, "ID");
				// When UndoManager reports a modification, the order is added to the modified set
				// and its cell is set to 1.
				if (UndoManager.isModified()) {
					registry.getOrdersManager().setModified(orderId);
					model.setValueAt(Integer.valueOf(1), i, "Zmodyfikowany", false);
				} else {
					// Otherwise the cell decides: 0 removes the order from the modified set, any
					// other value adds it.
					if (((Integer)model.getValueAt(i, "Zmodyfikowany")).equals(0)) {
						registry.getOrdersManager().removeModified(orderId);
					} else {
						registry.getOrdersManager().setModified(orderId);
					}
				}
				Order order = new Order();
				order.set("order_id", orderId);
				// The flag is read after the step above, so an order just marked is saved with 1.
				order.set("modified", model.getValueAt(i, "Zmodyfikowany"));
				Object updatedValue = model.getValueAt(i, e.getColumn());
				if (OrdersTableModel.ORDER_VO_MAPPING[e.getColumn()] != null) {
					order.set(OrdersTableModel.ORDER_VO_MAPPING[e.getColumn()], updatedValue);
				} else {
					if (OrdersTableModel.COLUMNS[e.getColumn()].equals("Status")) {
						// An unknown status name is not saved: the stored status id is read from
						// the DAO and its name written back into the cell, and the Order goes out
						// with no status_id.
						if (registry.getSessionManager().getStatusId((String) updatedValue) != null) {
							order.set("status_id", registry.getSessionManager().getStatusId((String) updatedValue));
						} else {
							String statusId = registry.getOrdersDao().getOrderStatusId(orderId);
							model.setValueAt(registry.getSessionManager().getStatusName(Integer.valueOf(statusId)), i, e.getColumn());
						}
					}
				}
				registry.getOrdersManager().updateOrder(order);
			}
		} catch (Exception ex) {
			BugTracker.getInstance().reportError("Error updating order", getClass(), ex);
		}
	}
}
