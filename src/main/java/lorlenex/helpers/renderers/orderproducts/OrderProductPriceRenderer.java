/*
 * Formats order product prices with PriceUtils.formatPrice before rendering and centres them.
 */
package lorlenex.helpers.renderers.orderproducts;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import lorlenex.utils.PriceUtils;

public class OrderProductPriceRenderer extends OrderProductDefaultCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The value is formatted before super, so the label gets the price text rather than the
		// raw value.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, PriceUtils.formatPrice(value), isSelected, hasFocus, row, column);
		label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));

		label.setHorizontalAlignment(JLabel.CENTER);
		return label;
	}
}
