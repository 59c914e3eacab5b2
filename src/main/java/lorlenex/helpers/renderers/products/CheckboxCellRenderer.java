/*
 * Draws a boolean product cell as a centred checkbox with a custom icon, inside a panel that
 * carries init's background colour. For the Wyróżniony and Atywny columns, when the translations
 * manager reports a locale for the product, a flag icon is placed before the checkbox.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.constants.Colors;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.managers.TranslationsManager;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.LocaleUtils;

public class CheckboxCellRenderer extends ProductDefaultCellRenderer {
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		JCheckBox checkBox;
		
		checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setIcon(new CheckBoxIcon());
		
		if (value != null) {
			// The box is ticked only when the value's text is exactly "true"; null leaves it
			// clear.
			checkBox.setSelected(value.toString().equals("true"));
		}		
		
		checkBox.setOpaque(true);
		
		JPanel panel = new JPanel();
		
		init(panel, isSelected, row, column, table);
		
		
		panel.add(checkBox);
		
		panel.setOpaque(true);
		
		if (isSelected) {
			panel.setBackground(Colors.tableSelected);
		}
		
		String locale = null;
		
		int modelCol= table.convertColumnIndexToModel(column);
		
		// The view row is converted to the model row so the product ID matches the drawn row when
		// the table is sorted.
		Integer productId = (Integer) ((ProductsTableModel)table.getModel()).getValueAt(table.convertRowIndexToModel(row), "ID");
		
		if ((modelCol == ProductsTableModel.getColumnPosition("Wyróżniony")) ||
			(modelCol == ProductsTableModel.getColumnPosition("Atywny"))
		)
		{
			locale = TranslationsManager.getInstance().getProductTranslationLocale(productId);
		}
		
		
		if (locale != null) {
			try {
				JLabel flag = new JLabel();
				Icon icon = LocaleUtils.getLocaleIcon(locale);
				
				flag.setIcon(icon);
				
				// Index 0 puts the flag ahead of the checkbox; if loading it fails, the error is
				// printed and the checkbox is drawn alone.
				panel.add(flag, 0);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return panel;
	}
	
}
