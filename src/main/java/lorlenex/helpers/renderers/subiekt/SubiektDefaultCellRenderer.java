/*
 * Renders a cell through the parent label renderer, makes the label opaque and passes it to the
 * inherited init together with whether the model reports the cell editable, leaving all coloring
 * to that shared step.
 */
package lorlenex.helpers.renderers.subiekt;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;
import lorlenex.utils.LogFactory;

public class SubiektDefaultCellRenderer extends AbstractTableCellRenderer
{

	private static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(SubiektDefaultCellRenderer.class);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Without opacity the background chosen by init would not be painted.
        label.setOpaque(true);
		init(label, isSelected, row, column, table, table.getModel().isCellEditable(row, column));
        return label;
	}
}
