/*
 * Renders order product cells as opaque labels with the default renderer's text and the shared
 * shading. Unselected cells are coloured editable or disabled according to the table model.
 */
package lorlenex.helpers.renderers.orderproducts;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import lorlenex.helpers.renderers.AbstractTableCellRenderer;

public class OrderProductDefaultCellRenderer extends AbstractTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));

		return label;
	}
}
