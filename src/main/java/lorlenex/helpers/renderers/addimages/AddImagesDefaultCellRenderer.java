/*
 * Centres table cells. ImageIcon values are shown as an icon on a new label; other values are
 * shown as text through the default renderer. Shading then follows whether the model lets the cell
 * be edited.
 */
package lorlenex.helpers.renderers.addimages;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

import lorlenex.helpers.renderers.AbstractTableCellRenderer;

public class AddImagesDefaultCellRenderer extends AbstractTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Icon cells get their own label, so no text from an earlier cell carries over.
		JLabel label = new JLabel();
		if(value instanceof ImageIcon) {
			label.setIcon((ImageIcon) value);
		} else {
			label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));

		return label;
	}
}
