/*
 * Centres order product text on top of the order product default rendering.
 */
package lorlenex.helpers.renderers.orderproducts;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class OrderProductCenterRenderer extends OrderProductDefaultCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));
		
		// Alignment is set last, so it overrides the alignment the label had after super.
		label.setHorizontalAlignment(JLabel.CENTER);
		return label;
	}
}
