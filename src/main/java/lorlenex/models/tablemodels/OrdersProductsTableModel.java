/*
 * Holds the product lines of one order as Swing table rows, each an Object array built from an
 * OrderProduct and appended to the content list. Static parallel arrays describe the eight columns
 * by index: header, editor and renderer keys, editability, visibility and a sample value whose
 * class becomes the column class. The name-based getters and setters turn a header into its index
 * before reading or writing a cell. The VISIBLE array is static, so it is shared by every instance
 * of the model.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import lorlenex.Registry;
import lorlenex.models.vo.OrderProduct;
import lorlenex.utils.PriceUtils;

public class OrdersProductsTableModel extends CustomTableModel {

    private static Registry registry = Registry.getInstance();

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Nazwa";
    public static final String COLUMN_OPTION = "Wariant";
    public static final String COLUMN_CODE = "Kod";
    public static final String  COLUMN_PRICE = "Cena";
    public static final String COLUMN_TAX = "Vat";
    public static final String COLUMN_QUANTIY = "Ilość";
    public static final String COLUMN_VALUE = "Wartość";

    /**
     * Every parallel array below must keep this column order and length, because getColumnCount
     * takes COLUMNS.length and the others are indexed by the same column number.
     */
    public static final String COLUMNS[] = new String[]{
        COLUMN_ID, COLUMN_NAME, COLUMN_OPTION, COLUMN_CODE,
        COLUMN_PRICE, COLUMN_TAX, COLUMN_QUANTIY, COLUMN_VALUE };

    public static final String ORDER_VO_MAPPING[] = new String[]{
        "id", null, null, null, null, null, null, null };

    public static final String EDITORS[] = new String[]{
        "text", "text", "text", "text", "text", "text", "text", "text" };

    public static final String RENDERERS[] = new String[]{
        "right", "default", "default", "default", "price", "center", "float", "price" };

    public static final boolean EDITABLE[] = new boolean[]{
        false, false, false, false, false, false, false, false };

    public static final boolean VISIBLE[] = new boolean[]{
        true, true, true, true, true, true, true, true };

    /**
     * These are the widest sample values, and their runtime classes double as column classes, so
     * ID reports Integer and every other column String.
     */
    public static final Object[] LONG_VALUES = new Object[]{
        999, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxx",
        "xxxxx", "xxx", "xx", "xxx", "xxx" };

    public OrdersProductsTableModel() {
        content = new ArrayList<Object[]>();
    }

    public void addOrderProduct(OrderProduct product) {

            // The quantity and price strings must parse as floats, or an exception is thrown and
            // no row is added. The line value is price times quantity, so 12.50 and 3 give 37.5
            // before formatting.
            Float quantity = Float.valueOf( (String) product.get("quantity"));
            String value = PriceUtils.formatPrice( Float.valueOf( (String) product.get("price")).floatValue() * quantity.floatValue() );

            Object[] row = new Object[]{
                Integer.valueOf((String) product.get("id")),
                (String) product.get("name"),
                (String) product.get("product_option"),
                (String) product.get("code"),
                (String) product.get("price"),
                (String) product.get("tax"),
                PriceUtils.formatFloat(product.get("quantity")),
                value,
            };
            // This method fires no table event, so listeners learn of the new row only from a
            // later notification.
            content.add(row);
        
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
            
            // The cell is written and an update fired only when the value differs. A null value
            // always counts as different, but a null already stored in the cell makes equals
            // throw.
            if (!content.get(row)[col].equals(value)) {
                content.get(row)[col] = value;
                this.fireTableCellUpdated(row, col);
            }
            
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
        return this.LONG_VALUES[col].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // A column is editable only if EDITABLE allows it and it is not in notEditable. Every
        // EDITABLE entry here is false, so no cell of this model is editable.
        return EDITABLE[col] && (!this.notEditable.contains(col));
    }

    public static int getColumnPosition(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        // An unknown header falls back to index 0, the ID column, so a misspelt name reads or
        // writes IDs.
        return 0;
    }

    /**
     * Gives a header's index among visible columns only, because pos counts visible columns up to
     * and including the match. With Wariant hidden, Kod returns 2. A hidden matched column returns
     * the index of the visible column before it, and an unknown header returns the visible column
     * count.
     */
    public int getRelativeColumnPosition(String column) {
        int pos = 0;
        for (int i = 0; i < COLUMNS.length; i++) {
            if (OrdersProductsTableModel.VISIBLE[i]) {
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
                // Because VISIBLE is static, this change applies to every instance of this model.
                OrdersProductsTableModel.VISIBLE[i] = state;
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
     * This write skips the equality check of setValueAt and fires an update only when set is true,
     * so several cells can be written quietly.
     */
    public void setValueAt(Object value, int row, String col, boolean set) {
        int pos = getColumnPosition(col);
        content.get(row)[pos] = value;
        if(set) {
            this.fireTableCellUpdated(row, pos);
        }
    }

}
