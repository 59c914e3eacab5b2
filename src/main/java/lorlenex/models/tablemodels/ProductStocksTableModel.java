/*
 * Shows the stock variants of one product as Swing table rows and validates edits to the numeric
 * columns before storing them. addProductStock turns a ProductStock into display values: signed
 * price and weight adjustments, formatted stock levels, and availability and delivery names looked
 * up through the session manager. setValueAt checks price, weight, stock and warning-level text
 * with ProductValidator. If a check fails, it fires a TableModelEvent and keeps the old value; if
 * it passes, it stores the text with dots replaced by commas. Static parallel arrays describe the
 * ten columns by index.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.helpers.validators.ProductValidator;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;

public class ProductStocksTableModel extends CustomTableModel {

    private static Registry registry = Registry.getInstance();
    private static Log log = LogFactory.getLogger(ProductStocksTableModel.class);

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_STOCK_NAME = "Wariant";

    public static final String COLUMN_IN_STOCK = "Magazyn";
    public static final String  COLUMN_WARN_LEVEL = "Alarm";
    public static final String COLUMN_ACTIVE = "Aktywność";
    public static final String COLUMN_PRICE = "Cena (+/-)";
    public static final String COLUMN_WEIGHT = "Waga (+/-)";
    public static final String COLUMN_AVAILABILITY = "Dostępność";
    public static final String COLUMN_DELIVERY = "Wysyłka";
    public static final String COLUMN_ACTIONS = "Usuń";


    public static final String COLUMNS[] = new String[]{
        COLUMN_ID, COLUMN_STOCK_NAME, COLUMN_IN_STOCK, COLUMN_WARN_LEVEL,
            COLUMN_ACTIVE, COLUMN_PRICE, COLUMN_WEIGHT,
            COLUMN_AVAILABILITY, COLUMN_DELIVERY, COLUMN_ACTIONS};


    public static final String EDITORS[] = new String[]{
        "text", "text", "float", "float", "chceckbox", "text", "text", "availability",
        "delivery", "text" };

    public static final String RENDERERS[] = new String[]{
        "disabled", "default", "default", "default", "checkbox", "price", "price",
        "default", "default", "default" };

    /**
     * Only the ID and delete columns are read-only.
     */
    public static final boolean EDITABLE[] = new boolean[]{
        false, false, true, true, true, true, true, true, true, false };

    /**
     * The ID column is hidden by default, which moves every other column's relative position down
     * by one.
     */
    public static final boolean VISIBLE[] = new boolean[]{
            false, true, true, true, true, true, true, true, true, true };

    /**
     * Maps columns to stock field names. The name, availability, delivery and delete columns have
     * none.
     */
    public static final String STOCK_VO_MAPPING[] = new String[]{
        "stock_id", null, "stock", "warn_level", "active", "price",
        "weight", null, null, null };

     // Przykładowe wartości kolumn , pozwalają ustalić ich szerokość
    public static final Object[] LONG_VALUES = new Object[]{
        99999, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxxxxxx",
        "xxxxxxxx", true, "xxxxxxxxxx", "xxxxxxxxxx", "xxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxx", "xxXX"
    };



    public ProductStocksTableModel() {
        content = new ArrayList<Object[]>();
    }

    public void addProductStock(ProductStock stock) {

        String priceSerial = "";
        // price_type picks the display. 2 prefixes a plus sign, 3 a minus sign, 0 blanks the cell,
        // and any other value shows the bare formatted price. Type 3 with price 5 shows "-" before
        // the formatted 5.
        Integer priceMode = Integer.valueOf( (String) stock.get("price_type"));
        if (priceMode.equals(2)) {
            priceSerial = "+";
        } else if (priceMode.equals(3)) {
            priceSerial = "-";
        }

        // Cena produktu
        String priceValue = priceSerial + PriceUtils.formatPrice(stock.get("price"));

        // Mode 0 replaces the already built signed value with an empty string.
        if (priceMode.equals(0)) {
            priceValue = "";
        }


        String weightSerial = "";
        // Weight uses the same type codes as price, read from weight_type.
        Integer weightMode = Integer.valueOf( (String) stock.get("weight_type"));
        if (weightMode.equals(2)) {
            weightSerial = "+";
        } else if (weightMode.equals(3)) {
            weightSerial = "-";
        }

        // Waga produktu
        String weightValue = weightSerial + PriceUtils.formatPrice(stock.get("weight"));

        if (weightMode.equals(0)) {
            weightValue = "";
        }

        // Availability and delivery ids may be absent and are then passed on as null. If present,
        // they must be numeric strings.
        Integer availability_id = null;
        if(stock.get("availability_id") != null) {
            availability_id = Integer.valueOf((String) stock.get("availability_id"));
        }
        Integer delivery_id = null;
        if(stock.get("delivery_id") != null) {
            delivery_id = Integer.valueOf((String) stock.get("delivery_id"));
        }
        // stock must be a numeric string or Double.valueOf throws. The parsed number goes to
        // getAvailabilityName together with the availability id.
        Double stockValue = Double.valueOf((String) stock.get("stock"));

        // active is true only for the exact string "1". The last cell holds whatever the stock
        // carries under actions, cast to ImageIcon.
        Object[] row = new Object[]{
            Integer.valueOf((String) stock.get("stock_id")),
            (String) stock.get("stock_name"),
            PriceUtils.formatFloat(stock.get("stock")),
            PriceUtils.formatFloat(stock.get("warn_level")),
            ((String) stock.get("active")).equals("1"),
            priceValue,
            weightValue,
            registry.getSessionManager().getAvailabilityName(availability_id, stockValue),
            registry.getSessionManager().getDeliveryName(delivery_id),
            (ImageIcon) stock.get("actions")
        };
        content.add(row);
        // A full data-changed event follows every added stock.
        fireTableDataChanged();
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {

        // A write goes ahead when the new value is null, the cell is null, or the two differ.
        // Checking the cell for null first keeps equals from being called on an empty cell.
        if(value == null || (content.get(row)[col] == null ) || (!content.get(row)[col].equals(value))) {

            if(col == this.getColumnPosition(COLUMN_PRICE)) {

                // Jeśli nie pusta wartość
                if(!((String)value).isEmpty()) {
                    // Empty price text skips validation and is stored empty. Non-empty text must
                    // pass the float check that allows negatives.
                    if( !ProductValidator.validateFloatAllowNegative( (String) value ) ) {
                        // On rejection, a TableModelEvent for this row and column is fired and the
                        // method returns before storing, so the old cell value stays.
                        this.fireTableChanged(new TableModelEvent(this, row, row, col, 8));
                        return;
                    }
                }
                // Dots become commas, so "2.5" is stored as "2,5".
                value = ((String) value).replace(".", ",");
            } else if(col == this.getColumnPosition(COLUMN_WEIGHT)) {

                // Jeśli nie pusta wartość
                if(!((String)value).isEmpty()) {
                    // Weight follows the same rule as price: empty text is allowed, and non-empty
                    // text may be negative.
                    if( !ProductValidator.validateFloatAllowNegative( (String) value ) ) {
                        this.fireTableChanged(new TableModelEvent(this, row, row, col, 8));
                        return;
                    }
                }
                value = ((String) value).replace(".", ",");

            } else if(col == this.getColumnPosition(COLUMN_IN_STOCK)) {
                // Unlike price and weight, stock text is validated even when empty, and with
                // validateFloat rather than the negative-allowing check.
                if( !ProductValidator.validateFloat( (String) value ) ) {
                    this.fireTableChanged(new TableModelEvent(this, row, row, col, 8));
                    return;
                }
                value = ((String) value).replace(".", ",");
            } else if(col == this.getColumnPosition(COLUMN_WARN_LEVEL)) {
                // The warning level is validated like stock, and on success its dots are replaced
                // by commas.
                if( !ProductValidator.validateFloat( (String) value ) ) {
                    this.fireTableChanged(new TableModelEvent(this, row, row, col, 8));
                    return;
                }
                value = ((String) value).replace(".", ",");
            }

            // Values for other columns, such as activity, availability and delivery, reach this
            // point without validation.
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
        // Sample classes give Integer for ID, Boolean for activity and String for all others,
        // including the delete column.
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
        // An unknown header falls back to 0, the hidden ID column.
        return 0;
    }

    /**
     * Counts visible columns up to the match and subtracts one. With ID hidden by default, Wariant
     * maps to 0, Magazyn to 1, and ID itself to -1.
     */
    public int getRelativeColumnPosition(String column) {
        int pos = 0;
        for (int i = 0; i < COLUMNS.length; i++) {
            if (ProductStocksTableModel.VISIBLE[i]) {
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
                // VISIBLE is static, so this setting is shared by every ProductStocksTableModel.
                ProductStocksTableModel.VISIBLE[i] = state;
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
     * This write skips validation, comma conversion and the equality check of setValueAt, and it
     * fires an update only when set is true.
     */
    public void setValueAt(Object value, int row, String col, boolean set) {
        int pos = getColumnPosition(col);
        content.get(row)[pos] = value;
        if(set) {
            this.fireTableCellUpdated(row, pos);
        }
    }

}
