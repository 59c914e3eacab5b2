/*
 * Lists shop orders as Swing table rows and translates status, shipping and payment ids into
 * display names through the session manager reached via Registry. Each row is an Object array in
 * COLUMNS order, and static parallel arrays give the editor and renderer keys, editability,
 * visibility and a sample value used as the column class. Before an edit overwrites a cell of any
 * column except the modified one, the old value is recorded with UndoManager together with the
 * row's modified value. undoValueAt and redoValueAt write cells back without recording anything.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import lorlenex.Registry;
import lorlenex.managers.UndoManager;
import lorlenex.models.vo.Order;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.StringUtils;

public class OrdersTableModel extends CustomTableModel {

    private static Registry registry = Registry.getInstance();

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Użytkownik";
    public static final String COLUMN_DATE = "Data złożenia";
    public static final String  COLUMN_VALUE = "Suma";
    public static final String COLUMN_PAYMENT = "Płatność";
    public static final String COLUMN_DELIVERY = "Dostawa";
    public static final String COLUMN_CONFIRMED = "Potwierdzone";
    public static final String COLUMN_STATUS = "Status";
    public static final String COLUMN_MODIFIED = "Zmodyfikowany";


    public static final String COLUMNS[] = new String[]{
        COLUMN_ID, COLUMN_NAME, COLUMN_DATE,
        COLUMN_VALUE, COLUMN_PAYMENT, COLUMN_DELIVERY,
        COLUMN_CONFIRMED, COLUMN_STATUS, COLUMN_MODIFIED };

    /**
     * Maps column indexes to order field names. Only the ID, confirmation and modified columns
     * have a field, and the rest are null.
     */
    public static final String ORDER_VO_MAPPING[] = new String[]{
        "order_id", null, null, null, null, null, "confirm", null, "modified" };

    public static final String EDITORS[] = new String[]{
        "text", "text", "text", "text", "text", "text", "chceckbox", "order_status", "text", };

    public static final String RENDERERS[] = new String[]{
        "disabled", "default", "date", "price", "default", "default", "checkbox", "order_status", "state" };

    /**
     * Only the confirmation checkbox and the status column are editable.
     */
    public static final boolean EDITABLE[] = new boolean[]{
        false, false, false, false, false, false, true, true, false, };

    public static final boolean VISIBLE[] = new boolean[]{
        true, true, true, true, true, true, true, true, true };

    /**
     * The sample values double as column classes: Integer for ID and modified, Boolean for
     * confirmation, and String elsewhere.
     */
    public static final Object[] LONG_VALUES = new Object[]{
        9999, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxx",
        "xxxxxx", "xxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxx", true, "xxxxxxxxxxxxxxxxxxxxxxx", 0 };

    public OrdersTableModel() {
        content = new ArrayList<Object[]>();
    }

    public void addOrder(Order order) {

            // status_id, shipping_id, payment_id and order_id must be numeric strings, or
            // NumberFormatException is thrown and the order is not added.
            Integer status_id = Integer.valueOf( (String) order.get("status_id"));
            Integer shipping_id = Integer.valueOf( (String) order.get("shipping_id"));
            Integer payment_id = Integer.valueOf( (String) order.get("payment_id"));

            String shippingMethodName = registry.getSessionManager().getShippingMethodName(shipping_id);
            String paymentMethodName =  registry.getSessionManager().getPaymentMethodName(payment_id);
    
            // When the order carries an auction record, the auction's own method texts are
            // appended after the shop names, as in the payment name followed by ": " and the
            // auction's payment_method.
            if(order.getAuction() != null) {
                if(order.getAuction().get("payment_method") != null) {
                    paymentMethodName = paymentMethodName + ": " + (String) order.getAuction().get("payment_method");
                }
                if(order.getAuction().get("shipment_method") != null) {
                    shippingMethodName = shippingMethodName + ": " + (String) order.getAuction().get("shipment_method");
                }
            }

            // confirm must be present, and the cell is true only for the exact string "1".
            Object[] row = new Object[]{
                Integer.valueOf((String) order.get("order_id")),
                (String) order.get("name"),
                (String) order.get("date"),
                PriceUtils.formatPrice(order.get("value")),
                paymentMethodName,
                shippingMethodName,
                ( ((String) order.get("confirm")).equals("1")),
                registry.getSessionManager().getStatusName(status_id),
                StringUtils.toInteger(order.get("modified")),
            };
            // No table event is fired here, so listeners see the new row only after a later
            // notification.
            content.add(row);
    }


    @Override
    public final void setValueAt(Object value, int row, int col) {

            // An edit that equals the stored value does nothing, so choosing the same status again
            // records no undo step.
            if (!content.get(row)[col].equals(value)) {

                // Rejestruj ol zmiane
                if(!COLUMNS[col].equals(COLUMN_MODIFIED)) {
                    // The previous value is recorded before it is overwritten, together with the
                    // row's current modified cell cast to Integer. Edits to the modified column
                    // itself are never recorded.
                    UndoManager.change(content.get(row)[col], row, col, "", (Integer) content.get(row)[this.getColumnPosition(COLUMN_MODIFIED)]);
                }
                content.get(row)[col] = value;
                this.fireTableCellUpdated(row, col);

            }

    }


    /**
     * Zwraca liczbę kolumn
     */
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
        return this.LONG_VALUES[col].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return EDITABLE[col] && (!this.notEditable.contains(col));
    }

    public static int getColumnPosition(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        // An unknown header falls back to 0, the ID column.
        return 0;
    }

    /**
     * Counts visible columns up to the match and returns that count minus one. With Data złożenia
     * hidden, Suma maps to 2. An unknown header yields the number of visible columns.
     */
    public int getRelativeColumnPosition(String column) {
        int pos = 0;
        for (int i = 0; i < COLUMNS.length; i++) {
            if (OrdersTableModel.VISIBLE[i]) {
                pos++;
            }
            if (COLUMNS[i].equals(column)) {
                return pos -1;
            }
        }
        return pos;
    }

    public static void setVisible(String column, boolean state) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                // VISIBLE is static, so this setting is shared by every OrdersTableModel.
                OrdersTableModel.VISIBLE[i] = state;
                break;
            }
        }
    }

    public Object getValueAt(int row, String col) {
        return getValueAt(row, getColumnPosition(col));
    }

    public void setValueAt(Object value, int row, String col) {
        setValueAt(value, row, getColumnPosition(col));
    }

    /**
     * This write skips both the equality check and the UndoManager call of setValueAt, so it
     * cannot be undone, and it fires an update only when set is true.
     */
    public void setValueAt(Object value, int row, String col, boolean set) {
        int pos = getColumnPosition(col);
        content.get(row)[pos] = value;
        if(set) {
            this.fireTableCellUpdated(row, pos);
        }
    }


    /**
     * Writes straight into the row without the comparison or undo recording of setValueAt, so
     * applying an undone value does not register a new change.
     */
    public final void undoValueAt(Object value, int row, int col) {
        content.get(row)[col] = value;
        fireTableCellUpdated(row, col);
    }

    /**
     * Makes the same direct, unrecorded write as undoValueAt, for the redo direction.
     */
    public final void redoValueAt(Object value, int row, int col) {
        content.get(row)[col] = value;
        fireTableCellUpdated(row, col);
    }


}
