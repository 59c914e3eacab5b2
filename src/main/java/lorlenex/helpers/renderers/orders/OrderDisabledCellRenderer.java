/*
 * Renders order cells in the disabled-table font, right aligned and unfocusable, after the default
 * renderer and init have set the text and the background colour.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.constants.Fonts;

public class OrderDisabledCellRenderer extends OrderDefaultCellRenderer {
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		init(this, isSelected, row, column, table);
		
		// Font, focus and alignment are applied again on every call because they are set here
		// rather than in a constructor.
		Font font = Fonts.tableDisabledFont;
		
		setFont(font);
		
		setFocusable(false);
		
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		return this;
	}
	
}
