/*
 * Each row is stored as {Integer id, String name, Boolean confirmed, status name}, and nothing can
 * be edited. COLUMNS, RENDERERS and LONG_VALUES are indexed by column position, so they must stay
 * the same length and in the same order.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import lorlenex.Registry;
import lorlenex.models.vo.Order;
import lorlenex.utils.StringUtils;

/**
 * Read-only list of orders changed both in the program and in the shop, filled from
 * SynchronizationManager.getConflictedOrders (order_id, name, confirm, status_id).
 */
public class ConflictedOrdersTableModel extends CustomTableModel {

    private static Registry registry = Registry.getInstance();

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Użytkownik";
    public static final String COLUMN_CONFIRMED = "Potwierdzone";
    public static final String COLUMN_STATUS = "Status";

    public static final String COLUMNS[] = new String[]{
        COLUMN_ID, COLUMN_NAME, COLUMN_CONFIRMED, COLUMN_STATUS };

    public static final String RENDERERS[] = new String[]{
        "default", "default", "checkbox", "default" };

    /**
     * getColumnClass returns the class of these samples (Integer, String, Boolean, String), so the
     * Boolean sample makes the confirmed column a Boolean column.
     */
    public static final Object[] LONG_VALUES = new Object[]{
        9999, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", true, "xxxxxxxxxxxxxxxxxxxx" };

    public ConflictedOrdersTableModel() {
        content = new ArrayList<Object[]>();
    }

    public void addOrder(Order order) {
        // confirm is true only when the stored value equals the String "1". The status name is
        // looked up once, when the row is added, and kept as text.
        content.add(new Object[]{
            StringUtils.toInteger(order.get("order_id")),
            (String) order.get("name"),
            "1".equals(order.get("confirm")),
            registry.getSessionManager().getStatusName(StringUtils.toInteger(order.get("status_id"))) });
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int col) {
        return COLUMNS[col];
    }

    @Override
    public Class getColumnClass(int col) {
        return LONG_VALUES[col].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
