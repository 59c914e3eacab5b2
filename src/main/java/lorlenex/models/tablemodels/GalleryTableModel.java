package lorlenex.models.tablemodels;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;

import lorlenex.helpers.validators.ProductValidator;
import lorlenex.models.vo.ProductImage;

/**
 * Table model of the product gallery; per-column arrays are indexed by COLUMNS position and must
 * stay aligned. No column is hidden, so model and view positions agree.
 */
public class GalleryTableModel extends CustomTableModel {

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_THUMB = "Miniaturka";
    public static final String COLUMN_NAME = "Nazwa";
    public static final String COLUMN_ACTIONS = "Usuń";

    public static final String COLUMNS[] = new String[]{
        COLUMN_ID, COLUMN_THUMB, COLUMN_NAME, COLUMN_ACTIONS };

    public static final String EDITORS[] = new String[]{
        "none", "none", "text", "none" };

    public static final String RENDERERS[] = new String[]{
        "center", "center", "default", "center" };

    /**
     * Only the name column is editable, and setEditable can lock it as well.
     */
    public static final boolean EDITABLE[] = new boolean[]{
        false, false, true, false };

    /**
     * products_gfx column written when the cell is edited; null for none.
     */
    public static final String IMAGE_VO_MAPPING[] = new String[]{
        "gfx_id", null, "name", null };

    // Przykładowe wartości kolumn, pozwalają ustalić ich szerokość
    public static final Object[] LONG_VALUES = new Object[]{
        "999999", "xxxxxxxxxxxxxxxx",
        "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxXX" };

    public GalleryTableModel() {
        // Rows are String id, ImageIcon thumb, String name and ImageIcon actions.
        content = new ArrayList<Object[]>();
    }

    /**
     * Appends a row; the id is kept as a String, as callers cast it so.
     */
    public void addImage(ProductImage image) {
        String name = (String) image.get("name");
        Object[] row = new Object[]{
            String.valueOf(image.get("gfx_id")),
            (ImageIcon) image.get("thumb"),
            name == null ? "" : name,
            (ImageIcon) image.get("actions")
        };
        content.add(row);
        fireTableDataChanged();
    }

    /**
     * Stores values of every column (rows are reordered by swapping all cells); only the name is
     * validated, a rejected name fires a validation event (type 8) and is not stored.
     */
    @Override
    public final void setValueAt(Object value, int row, int col) {
        Object old = content.get(row)[col];
        // An unchanged value, compared null-safely, fires no event and skips validation.
        if (value == null ? old == null : value.equals(old)) {
            return;
        }
        if (col == getColumnPosition(COLUMN_NAME)) {
            if (value == null) {
                // A null name is validated and stored as "".
                value = "";
            }
            if (!ProductValidator.validateImageName((String) value)) {
                // Type 8 is none of TableModelEvent's UPDATE (0), INSERT (1) or DELETE (-1).
                // Listeners must test getType() for 8 to tell a rejected name from a change.
                fireTableChanged(new TableModelEvent(this, row, row, col, 8));
                return;
            }
        }
        // Columns other than the name are stored without any check.
        content.get(row)[col] = value;
        fireTableCellUpdated(row, col);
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
        // The class comes from the LONG_VALUES sample at the same position, not from the cell
        // contents.
        return LONG_VALUES[col].getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // A column is editable only when EDITABLE allows it and setEditable has not locked it.
        return EDITABLE[col] && (!this.notEditable.contains(col));
    }

    /**
     * An unknown name falls back to 0, the ID column.
     */
    public static int getColumnPosition(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        // A misspelled name therefore reads or writes the ID column without any error.
        return 0;
    }

    public Object getValueAt(int row, String col) {
        return getValueAt(row, getColumnPosition(col));
    }

    public void setValueAt(Object value, int row, String col) {
        setValueAt(value, row, getColumnPosition(col));
    }
}
