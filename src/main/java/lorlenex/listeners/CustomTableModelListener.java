/*
 * Shared base for the table listeners: for an event of type 8 it queues a selection of the
 * reported cell on the Swing event thread and returns true, so the caller returns without saving.
 */
package lorlenex.listeners;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class CustomTableModelListener implements TableModelListener {
	
	protected boolean handleValidationError(JTable table, TableModelEvent e) {
		if (e.getType() == 8) {
			// w przypadku bledu walidacji przenies kursor na wartosc niepoprawna
			SwingUtilities.invokeLater(new Runnable(){
				
				@Override
				public synchronized void run() {
					// The model column is converted to its view position so the right cell is
					// selected even after the user reorders columns.
					int viewIdx = table.convertColumnIndexToView(e.getColumn());
					table.setRowSelectionInterval(e.getFirstRow(), e.getLastRow());
					table.setColumnSelectionInterval(viewIdx, viewIdx);
				}
			});
			return true;
		}
		return false;
	}
}
