/*
 * Renders floating-point product values right aligned, formatting each one with
 * PriceUtils.formatFloat before the default renderer draws it and init applies the background.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.utils.PriceUtils;

public class FloatRenderer extends ProductDefaultCellRenderer {
	
	/**
	 * Tworzy nowy obiekt renderera liczb zmiennoprzecinkowych
	 */
	public FloatRenderer() {
		
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Replacing the parameter means the parent receives the formatted text, so that text, not
		// the model object, is what the label shows.
		value = PriceUtils.formatFloat(value);
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		init(this, isSelected, row, column, table);
		return this;
	}
	
}
