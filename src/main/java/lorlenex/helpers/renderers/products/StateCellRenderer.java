/*
 * Shows a product's sync status as a centred icon on a new label for each call. A product that the
 * products manager reports as added gets the added icon and tooltip, or the error icon when the
 * status is 2; other products map 0, 1 and 2 to the ok, modified and error icons. After init
 * colours the cell, a plain default background becomes the disabled colour, and selected cells
 * take the selected colour.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.constants.Colors;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.IconsCache;
import lorlenex.utils.LogFactory;

public class StateCellRenderer extends ProductDefaultCellRenderer {
	
	/**
	 * Obiekt loggera
	 */
	private static Log log = LogFactory.getLogger(StateCellRenderer.class);
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		// The model row's ID is needed to ask whether the product was added, since that check
		// outranks the status value.
		Integer productId = (Integer) ((ProductsTableModel)table.getModel()).getValueAt(table.convertRowIndexToModel(row), "ID");
		
		int added = Registry.getInstance().getProductsManager().getProductAdded(productId);
		
		JLabel div = new JLabel();
		
		try {
			
			if (value != null) {
				
				Icon icon;
				String toolTip;
				
				if (added == 1) {
					
					toolTip = "Produkt dodany";
					div.setToolTipText(toolTip);
					
					
					// For an added product only status 2 changes the icon, and its tooltip
					// replaces "Produkt dodany".
					if ( ((Integer) value).equals(Integer.valueOf(2))) {
						icon = IconsCache.getIcon("lorlenex/resources/icons/states/error.png");
						toolTip = "Błąd synchronizacji";
						div.setToolTipText(toolTip);
					}
					else {
						icon = IconsCache.getIcon("lorlenex/resources/icons/states/added.png");
					}
					
					div.setIcon(icon);
				}
				else {
					
					// A non-Integer value fails the cast and is caught below, which shows the
					// value as text; any other Integer leaves the label without an icon.
					switch ((Integer) value) {
					case 0:
						icon = IconsCache.getIcon("lorlenex/resources/icons/states/ok.png");
						div.setIcon(icon);
						break;
					case 1:
						icon = IconsCache.getIcon("lorlenex/resources/icons/states/modified.png");
						div.setIcon(icon);
						toolTip = "Produkt zmodyfikowany";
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
		}
		catch (Exception e) {
			if (log.isDebugEnabled()) {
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
