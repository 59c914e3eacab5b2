/*
 * Renders conflict table cells as text labels. The default renderer supplies the text and colours,
 * then the shared shading gives unselected cells the editable or disabled background, depending on
 * the table model.
 */
package lorlenex.helpers.renderers.conflicts;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;
import lorlenex.utils.LogFactory;

/**
 * Base renderer for all conflict tables
 */
public class ConflictDefaultCellRenderer extends AbstractTableCellRenderer {

	private static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(ConflictDefaultCellRenderer.class);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Makes the label paint the background that init chooses.
		label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));
	
		return label;
	}
}
