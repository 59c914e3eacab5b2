/*
 * Renders product gallery cells centred, with images as icons on a fresh label and other values as
 * text, starting every cell from the default table colour.
 */
package lorlenex.helpers.renderers.gallery;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

import lorlenex.constants.Colors;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;

public class ProductGalleryDefaultCellRenderer extends AbstractTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = new JLabel();
		if(value instanceof ImageIcon) {
			label.setIcon((ImageIcon) value);
		} else {
			label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setOpaque(true);
		// Selected cells would otherwise keep the selection colour; this makes every cell start
		// from the same base before init darkens it.
		label.setBackground(Colors.tableDefault);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));
		return label;
	}
}
