/*
 * Backs a two-column category table in which each row is an Object[] holding a Boolean import flag
 * at index 0 and the category name at index 1, appended by addGrupa to the inherited content list.
 * Per-column settings sit in static arrays indexed in COLUMNS order, so all six arrays must keep
 * the same length and order. Reads and writes by column name resolve through getColumnPosition,
 * and changes fire table model events.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.utils.LogFactory;

public class WfmagCategoriesTableModel extends CustomTableModel {

    private static Registry registry = Registry.getInstance();
    private static Log log = LogFactory.getLogger(WfmagCategoriesTableModel.class);
    
    public static final String COLUMN_IMPORT = "Wybierz";
    public static final String COLUMN_NAME = "Nazwa kategorii";
    
    public static final String[] COLUMNS = {
    	COLUMN_IMPORT,
    	COLUMN_NAME
    };
    
    public static final String[] EDITORS = {
    	"chceckbox",
        "text"
    };

    public static final String[] RENDERERS = {
    	"checkbox",
        "default"
    };

    public static final boolean[] EDITABLE = {
        true,
        false
    };
    
    /**
     * Static and changed by setVisible, so a change affects every instance of this model.
     */
    public static final boolean[] VISIBLE = {
        true,
        true
    };
    
    public static final Object[] LONG_VALUES = {
    	"xxxx",
        "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
    };

    public WfmagCategoriesTableModel(){
    	content = new ArrayList<>();
    }
    
	public void addGrupa(String grupa, boolean isImport){
		Object[] object = new Object[2];
		object[0] = isImport;
		object[1] = grupa;
		content.add(object);
		// Fires a full data-changed event, not a row insert.
		fireTableDataChanged();
	}
    
    @Override
    public final void setValueAt(Object value, int row, int col) {
        // An equal value is not written and fires no event; a null value is always written.
        if (value == null || !(content.get(row)[col].equals(value))) {
            content.get(row)[col] = value;
            fireTableCellUpdated(row, col);
        }
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMNS[columnIndex];
    }

    @Override
    public Class getColumnClass(int c) {
        return LONG_VALUES[c].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only column 0 can be editable, and the inherited notEditable set can still lock it.
        return EDITABLE[col] && !notEditable.contains(col);
    }

    public static int getColumnPosition(String columnName) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(columnName)) {
                return i;
            }
        }
        // An unknown name falls back to 0, so reads and writes by that name hit the checkbox
        // column.
        return 0;
    }
    
    public int getRelativeColumnPosition(String columnName) {
        // Counts visible columns up to and including the match. With both columns visible, "Nazwa
        // kategorii" gives 2 - 1 = 1, and with column 0 hidden it gives 0. An unknown name returns
        // the visible count.
        int count = 0;
        for (int i = 0; i < COLUMNS.length; i++) {
            if (VISIBLE[i]) {
                count++;
            }
            if (COLUMNS[i].equals(columnName)) {
                return (count - 1);
            }
        }
        return count;
    }

    public static void setVisible(String columnName, boolean visible) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(columnName)) {
                VISIBLE[i] = visible;
                break;
            }
        }
    }

    public Object getValueAt(int rowIndex, String columnName) {
        return getValueAt(rowIndex, getColumnPosition(columnName));
    }

    public void setValueAt(Object value, int rowIndex, String columnName) {
        setValueAt(value, rowIndex, getColumnPosition(columnName));
    }

    public void setValueAt(Object value, int rowIndex, String columnName, boolean refresh) {
        int columnPosition = getColumnPosition(columnName);
        // Skips the equality check in setValueAt and fires an update only when refresh is true.
        content.get(rowIndex)[columnPosition] = value;
        if (refresh)
            fireTableCellUpdated(rowIndex, columnPosition);
    }
    
}
