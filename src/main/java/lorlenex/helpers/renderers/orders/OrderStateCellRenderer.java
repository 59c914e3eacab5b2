/*
 * Shows an order's sync status as a centred icon on a fresh label: 0 gives the ok icon, 1 the
 * modified icon with a tooltip, and 2 the error icon with a tooltip. After init colours the cell,
 * a plain default background is swapped for the disabled one, and selected cells take the selected
 * colour.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;

import lorlenex.constants.Colors;
import lorlenex.utils.IconsCache;
import lorlenex.utils.LogFactory;

public class OrderStateCellRenderer extends OrderDefaultCellRenderer {
	
	/**
	 * Obiekt loggera
	 */
	private static Log log = LogFactory.getLogger(OrderStateCellRenderer.class);
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		JLabel div = new JLabel();
		
		try {
			
			if (value != null) {
				
				Icon icon;
				String toolTip;
				
				// A non-Integer value fails this cast and is caught below, so the cell shows the
				// value as text instead; an Integer outside 0 to 2, or null, leaves the cell
				// blank.
				switch ((Integer) value) {
				case 0:
					icon = IconsCache.getIcon("lorlenex/resources/icons/states/ok.png");
					div.setIcon(icon);
					break;
				case 1:
					icon = IconsCache.getIcon("lorlenex/resources/icons/states/modified.png");
					div.setIcon(icon);
					toolTip = "Zamówienie zmodyfikowane";
					div.setToolTipText(toolTip);
					break;
				case 2:
					icon = IconsCache.getIcon("lorlenex/resources/icons/states/error.png");
					div.setIcon(icon);
					toolTip = "Błąd synchronizacji";
					div.setToolTipText(toolTip);
					break;
				}				
			}
		}
		catch (Exception e) {
			if (log.isDebugEnabled()) {
				// The stack trace is written only when the logger has debug enabled.
				e.printStackTrace();
			}
			div.setText(String.valueOf(value));
		}
		
		//wyrównanie do centrum
		div.setHorizontalAlignment(SwingConstants.CENTER);
		div.setOpaque(true);		
		
		init(div, isSelected, row, col, table);
		
		if (! isSelected && div.getBackground().equals(Colors.tableDefault)) {
			div.setBackground(Colors.tableDisabled);
		}
		
		if (isSelected) {
			div.setBackground(Colors.tableSelected);
		}
		
		return div;
	}	
}
