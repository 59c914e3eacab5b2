/*
 * Renders product cells centred, relying on the product default renderer for the text and flags
 * and on init for the background.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class CenterRenderer extends ProductDefaultCellRenderer {
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// init runs on this component after the parent has drawn it, so the background reflects
		// the product's status.
		init(this, isSelected, row, column, table);
		
		return this;
	}
	
	public CenterRenderer() {
		
		super();
		
		setHorizontalAlignment(SwingConstants.CENTER);
		
	}
	
}
