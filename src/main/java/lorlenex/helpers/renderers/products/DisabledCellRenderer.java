/*
 * Renders product cells in the disabled-table font after the default renderer has set the text,
 * flag and background; alignment and colours are left as the parent and init chose them.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

import lorlenex.constants.Fonts;

public class DisabledCellRenderer extends ProductDefaultCellRenderer {
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		init(this, isSelected, row, column, table);
		
		Font font = Fonts.tableDisabledFont;
		
		setFont(font);
		
		return this;
	}
	
}
