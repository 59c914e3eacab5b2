/*
 * Right-aligns price cells and formats the value with PriceUtils.formatPrice before the default
 * renderer sets the text.
 */
package lorlenex.helpers.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import lorlenex.utils.PriceUtils;

public class DefaultPriceRenderer extends AbstractTableCellRenderer {

	public DefaultPriceRenderer() {
		this.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, PriceUtils.formatPrice(value), isSelected, hasFocus, row, column);
		// Passing true means unselected cells always get the editable background.
		init(this, isSelected, row, column, table, true);
		return this;
	}
}
