/*
 * Draws conflict table values as a centred checkbox with a custom icon inside a panel. New
 * components are built on every call instead of reusing the renderer label.
 */
package lorlenex.helpers.renderers.conflicts;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.helpers.CheckBoxIcon;

/**
 * Specific renderer For checkbox column
 */
public class ConflictCheckboxCellRenderer extends ConflictDefaultCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JCheckBox box = new JCheckBox();
		box.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Stateless renderer
		if (value != null)
			box.setSelected(value.toString().equals("true"));
		
		box.setIcon(new CheckBoxIcon());

		// Draw panel with box inside
		JPanel panel = new JPanel();
		panel.add(box);
		panel.setOpaque(true);
		
		// The panel, not the checkbox, receives the shaded background.
		init(panel, isSelected, row, column, table, table.getModel().isCellEditable(row, column));
		return panel;
	}
}
