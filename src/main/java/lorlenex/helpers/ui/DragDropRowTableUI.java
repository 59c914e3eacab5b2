/*
 * Lets the user reorder table rows by dragging the selected row. The mouse handler records the
 * press position; while dragging, it swaps the selected row's values with a neighbour once the
 * pointer passes a threshold, and moves the selection along. The shared fields carry the drag
 * state to paint, which draws the row shifted by the current offset; releasing the mouse clears
 * the flag and repaints.
 */
package lorlenex.helpers.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

import org.pushingpixels.substance.internal.ui.SubstanceTableUI;

public class DragDropRowTableUI extends SubstanceTableUI
{
	private boolean draggingRow = false;

	/**
	 * Y coordinate the current drag is measured from; reset after each swap.
	 */
	private int startDragPoint;
	/**
	 * Pointer movement since startDragPoint, positive downward; used as the paint shift.
	 */
	private int dyOffset;

	@Override
	protected MouseInputListener createMouseInputListener()
	{
		return new DragDropRowMouseInputHandler();
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		super.paint(g, c);
		if (draggingRow) {
			// draw the dragged row shifted by the drag offset and clear the area it left
			g.setColor(table.getParent().getBackground());
			Rectangle cellRect = table.getCellRect(table.getSelectedRow(), 0, false);
			g.copyArea(cellRect.x, cellRect.y, table.getWidth(), table.getRowHeight(), cellRect.x, dyOffset);
			// Fills the strip the moved row uncovered: below it when dragging up, above it when
			// dragging down.
			if (dyOffset < 0) {
				g.fillRect(cellRect.x, cellRect.y + table.getRowHeight() + dyOffset, table.getWidth(), -1 * dyOffset);
			} else {
				g.fillRect(cellRect.x, cellRect.y, table.getWidth(), dyOffset);
			}
		}
	}

	class DragDropRowMouseInputHandler extends BasicTableUI.MouseInputHandler
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			super.mousePressed(e);
			startDragPoint = (int) e.getPoint().getY();
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if (!table.isEnabled()) return;

			int selectedIndex = table.getSelectedRow();
			if (selectedIndex >= 0) {
				draggingRow = true;
				final int rowHeight = table.getRowHeight();
				// Thresholds sit one row above and below the selected row's midpoint: with
				// rowHeight 20 and row 3, toleranceUp = 60+10-20 = 50 and toleranceDown = 60+10+20
				// = 90.
				final int toleranceUp = selectedIndex * rowHeight + rowHeight / 2 - rowHeight;
				final int toleranceDown = selectedIndex * rowHeight + rowHeight / 2 + rowHeight;
				int swapIndex = -1;
				int y = (int) e.getPoint().getY();
				if (y < toleranceUp)
					swapIndex = selectedIndex - 1;
				else if (y > toleranceDown)
					swapIndex = selectedIndex + 1;

				// swap the row values column by column with the neighbouring row
				if (swapIndex >= 0 && swapIndex < table.getRowCount()) {
					TableModel model = table.getModel();
					// Swaps contents column by column through the model, so the rows stay in place
					// and only their values move.
					for (int i = 0; i < model.getColumnCount(); i++) {
						Object o = model.getValueAt(selectedIndex, i);
						model.setValueAt(model.getValueAt(swapIndex, i), selectedIndex, i);
						model.setValueAt(o, swapIndex, i);
					}
					table.setRowSelectionInterval(swapIndex, swapIndex);
					// The offset restarts from the swapped row's position.
					startDragPoint = y;
				}

				// Equals y - startDragPoint: a start of 50 and a pointer at 58 give 8.
				dyOffset = (startDragPoint -   y) * -1;

				table.repaint();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if (!table.isEnabled()) return;
			super.mouseReleased(e);
			draggingRow = false;
			table.repaint();
		}

	}
}
