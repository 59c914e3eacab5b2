package lorlenex.models.tablemodels;

import java.util.ArrayList;

/**
 * Table model for picking the ERP warehouses to read stocks from, with a checkbox column and a
 * read-only name column. The column arrays below are indexed by column position and must stay the
 * same length.
 */
public class IntegrationStocksTableModel extends CustomTableModel {

    public static final String COLUMN_SELECT = "Wybierz";
    public static final String COLUMN_NAME = "Magazyn";

    public static final String[] COLUMNS = {
    	COLUMN_SELECT,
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
     * Sample values whose length gives the width to size each column for.
     */
    public static final Object[] LONG_VALUES = {
    	"xxxx",
        "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
    };

    public IntegrationStocksTableModel() {
    	// Each row holds a Boolean selected flag and a String name.
    	content = new ArrayList<>();
    }

	/**
	 * Appends one row as {selected flag, name}, matching the COLUMNS order.
	 */
	public void addStock(String name, boolean selected) {
		Object[] object = new Object[2];
		// The boolean is boxed to a Boolean, which the checkbox renderer and editor read.
		object[0] = selected;
		object[1] = name;
		content.add(object);
		fireTableDataChanged();
	}

    @Override
    public final void setValueAt(Object value, int row, int col) {
        // A null value is always stored. Any other value is stored only when it differs from the
        // cell. The cell must not be null here, or equals throws NullPointerException.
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
        // The class comes from the LONG_VALUES sample at the same position.
        return LONG_VALUES[c].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // The name column is never editable; setEditable can also lock the checkbox.
        return EDITABLE[col] && !notEditable.contains(col);
    }

    public static int getColumnPosition(String columnName) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(columnName)) {
                return i;
            }
        }
        // An unknown name falls back to 0, the checkbox column.
        return 0;
    }

    public Object getValueAt(int rowIndex, String columnName) {
        return getValueAt(rowIndex, getColumnPosition(columnName));
    }
}
