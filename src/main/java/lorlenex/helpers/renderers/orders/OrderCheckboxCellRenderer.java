/*
 * Draws a boolean order cell as a centred checkbox with a custom icon inside a panel, so the panel
 * rather than the checkbox carries the row colouring from init. A new checkbox and panel are built
 * on every call.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.constants.Colors;
import lorlenex.helpers.CheckBoxIcon;

public class OrderCheckboxCellRenderer extends OrderDefaultCellRenderer {
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        JCheckBox checkBox;
        
        checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        if (value != null) {
            // Only a value whose text is exactly "true" ticks the box, so Boolean.TRUE and "true"
            // do, while null leaves it clear.
            checkBox.setSelected(value.toString().equals("true"));
        }
        
        checkBox.setIcon(new CheckBoxIcon());
        
        JPanel panel = new JPanel();
        init(panel, isSelected, row, column, table);
        
        panel.add(checkBox);
        
        panel.setOpaque(true);
        
        if (isSelected) {
            panel.setBackground(Colors.tableSelected);
        }
        
        init(panel, isSelected, row, column, table);
        
        panel.setOpaque(true);
        
        return panel;
    }
    
}
