/*
 * Right-aligns order product text on top of the order product default rendering.
 */
package lorlenex.helpers.renderers.orderproducts;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class OrderProductRightRenderer extends OrderProductDefaultCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));

		// Set after super and init, so the right alignment is the one that stays.
		label.setHorizontalAlignment(JLabel.RIGHT);
		return label;
	}
}
