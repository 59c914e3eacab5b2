package lorlenex.models.tablemodels;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the table models: rows are Object[] in the subclass's COLUMNS order. Columns in
 * notEditable are read-only whatever the subclass's EDITABLE flags say.
 */
public abstract class CustomTableModel extends AbstractTableModel {

	/**
	 * Subclasses replace this list in their constructors.
	 */
	protected List<Object[]> content = new ArrayList<Object[]>();

	protected Set<Integer> notEditable = new HashSet<Integer>();

	public void setEditable(int column, boolean editable) {
		if (editable) {
			// Set has no index-based remove, so the int is boxed and removed as a value.
			notEditable.remove(column);
		} else {
			notEditable.add(column);
		}
	}

	public void clear() {
		content.clear();
		fireTableDataChanged();
	}

	public void removeRow(int row) {
		// The row is a model index; one out of range throws IndexOutOfBoundsException.
		content.remove(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public int getRowCount() {
		return content.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Cells come back as stored, without copying or conversion.
		return content.get(row)[col];
	}
}
