/*
 * Provides shared background shading for table cell renderers. Subclasses call init after
 * configuring their component; init sets the base colour for unselected cells, then darkens it for
 * the single selected row and for odd rows.
 */
package lorlenex.helpers.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import lorlenex.constants.Colors;

/**
 * Base class for table cell renderers
 */
public abstract class AbstractTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Each highlight helper subtracts a colour channel by channel, clamping at 0, so a red of 30
	 * minus a highlight red of 50 gives 0. Because they read the current background, the effects
	 * stack.
	 */
	public static void highlightSelectedRow(Component component) {
		component.setBackground(new Color(Math.max(component.getBackground().getRed() - Colors.highlightColor.getRed(), 0),
										  Math.max(component.getBackground().getGreen() - Colors.highlightColor.getGreen(), 0),
										  Math.max(component.getBackground().getBlue() - Colors.highlightColor.getBlue(), 0)));
	}

	public static void highlightOdd(Component component) {
		component.setBackground(new Color(Math.max(component.getBackground().getRed() - Colors.highlightOddColor.getRed(), 0),
										  Math.max(component.getBackground().getGreen() - Colors.highlightOddColor.getGreen(), 0),
										  Math.max(component.getBackground().getBlue() - Colors.highlightOddColor.getBlue(), 0)));
	}	

	public static void highlightNewRow(Component component) {
		component.setBackground(new Color(Math.max(component.getBackground().getRed() - Colors.highlightNewColor.getRed(), 0),
										  Math.max(component.getBackground().getGreen() - Colors.highlightNewColor.getGreen(), 0),
										  Math.max(component.getBackground().getBlue() - Colors.highlightNewColor.getBlue(), 0)));
	}

	/**
	 * The base colour is set first so the subtractions below start from it. Selected cells keep
	 * the background they already had.
	 */
	protected void init(Component component, boolean isSelected, int row, int column, JTable table, boolean isEditable) {
		if (!isSelected) {
			if(isEditable) {
				component.setBackground(Colors.tableDefault);
			} else {
				component.setBackground(Colors.tableDisabled);
			}
		}
		// Darkens only when exactly one row is selected and it is this row, so a multi-row
		// selection gets no extra shading.
		if (Integer.valueOf(table.getSelectedRowCount()).equals(1) && Integer.valueOf(table.getSelectedRow()).equals(row))
			highlightSelectedRow(component);
		
		if (!isSelected && row % 2 == 1) {
			highlightOdd(component);
		}
		
		if(component instanceof JLabel) {
			((JLabel) component).setBorder(null);
		}
	}
}
