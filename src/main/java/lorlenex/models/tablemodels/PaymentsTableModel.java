/*
 * Pairs each payment name from the shop column with a name in a second column as a two-column
 * Swing table model, and only the second column is editable. addPayment appends each pair as an
 * Object array to the content list and notifies listeners at once. Static parallel arrays describe
 * both columns by index. The name-based helpers turn a header into its index before delegating to
 * the index-based getters and setters.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.utils.LogFactory;

/**
 * Model mapujący listę płatności
 *
 */
public class PaymentsTableModel extends CustomTableModel {

    private static Registry registry = Registry.getInstance();
    private static Log log = LogFactory.getLogger(PaymentsTableModel.class);

    // Nazwy kolumn
    public static final String COLUMN_SHOP_PAYMENT = "Płatność w sklepie";
    public static final String COLUMN_SUBIEKT_PAYMENT = "Płatność w Subiekcie";


    // Powiązane nazwy kolumn
    public static final String COLUMNS[] = new String[]{
        COLUMN_SHOP_PAYMENT, COLUMN_SUBIEKT_PAYMENT };

    // Typy edytorów
    public static final String EDITORS[] = new String[]{
        "text", "text" };

    // Typy rendererów
    public static final String RENDERERS[] = new String[]{
        "disabled", "default" };

    // Status edycji mapowanych kolumn
    public static final boolean EDITABLE[] = new boolean[]{
        false, true };

    // Status wyświetlania mapowanych kolumn
    public static final boolean VISIBLE[] = new boolean[]{
        true, true };

    // Przykładowe wartości kolumn , pozwalają sprawdzić ich szerokość
    public static final Object[] LONG_VALUES = new Object[]{
        "xxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxxx" };


    public PaymentsTableModel() {
        content = new ArrayList<Object[]>();
    }

    /**
     * Dodaje wiersz do tabeli
     *
     * @param shopName
     * @param subiektName
     */
    public void addPayment(String shopName, String subiektName) {
        Object[] row = new Object[]{shopName, subiektName};
        content.add(row);
        // A full data-changed event is fired for every added row, so listeners refresh once per
        // pair.
        fireTableDataChanged();
    }

    /**
     * Ustawia nową wartość dla komórki tabeli
     *
     * @param value
     * @param row
     * @param col
     */
    @Override
    public final void setValueAt(Object value, int row, int col) {

        // A null value is always written and fired. Otherwise the write happens only when the
        // value differs from the stored one, and a null already in the cell makes equals throw.
        if(value == null || (!content.get(row)[col].equals(value))) {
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
        // Both sample values are strings, so both columns report String.
        return this.LONG_VALUES[col].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the second column can pass this check, and only while it is absent from
        // notEditable.
        return EDITABLE[col] && (!this.notEditable.contains(col));
    }

    public static int getColumnPosition(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        // An unknown header falls back to 0, the shop payment column.
        return 0;
    }

    /**
     * Returns the match's index among visible columns. With both columns visible, the second maps
     * to 1, and an unknown header returns 2.
     */
    public int getRelativeColumnPosition(String column) {
        int pos = 0;
        for (int i = 0; i < COLUMNS.length; i++) {
            if (PaymentsTableModel.VISIBLE[i]) {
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
                // VISIBLE is static, so hiding a column here hides it for every
                // PaymentsTableModel.
                PaymentsTableModel.VISIBLE[i] = state;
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
     * This write skips the equality check and fires only when set is true, so a batch of cells can
     * be written before a single refresh.
     */
    public void setValueAt(Object value, int row, String col, boolean set) {
        int pos = getColumnPosition(col);
        content.get(row)[pos] = value;
        if(set) {
            this.fireTableCellUpdated(row, pos);
        }
    }

}
