/*
 * Renders order prices right aligned. PriceUtils.formatPrice turns the model value into the shown
 * text before the default renderer and init set the text and background.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.utils.PriceUtils;

/**
 * Renderer wyświetlania cen
 * 
 *
 */
public class OrderPriceRenderer extends OrderDefaultCellRenderer {
	
	/**
	 * Tworzy renderer cen
	 */
	public OrderPriceRenderer() {
		
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Only the value passed on for display is formatted; the table model keeps its raw price.
		super.getTableCellRendererComponent(table, PriceUtils.formatPrice(value), isSelected, hasFocus, row, column);
		init(this, isSelected, row, column, table);
		return this;
	}
	
}
