/*
 * Shows product date cells with only the text before the first space, in the disabled font, right
 * aligned and unfocusable.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.constants.Colors;
import lorlenex.constants.Fonts;

/**
 * Renderer wyświetlania dat w tabeli produktów
 *
 */
public class DateRenderer extends ProductDefaultCellRenderer {
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		
		// Values must be a String or null; for example, "a b" is shown as "a".
		String date = (String) value;
		
		if (date != null && date.contains(" ")) {
			date = date.split(" ")[0];
			value = date;
		}
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		init(this, isSelected, row, column, table);
		
		setFont(Fonts.tableDisabledFont);
		
		// A cell that init left at the plain default colour is greyed as disabled, while any other
		// colour chosen by init stays.
		if (! isSelected && getBackground().equals(Colors.tableDefault)) {
			setBackground(Colors.tableDisabled);
		}
		
		setFocusable(false);
		
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		return this;
	}
	
}
