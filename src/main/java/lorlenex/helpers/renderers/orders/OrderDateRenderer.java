/*
 * Shows only the part of a text date value before its first space, and renders it centred and
 * unfocusable through the order default renderer.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class OrderDateRenderer extends OrderDefaultCellRenderer {
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The value must be a String or null, since other types fail this cast; a value like "a b
        // c" becomes "a".
        String date = (String) value;
        
        if (date != null && date.contains(" ")) {
            date = date.split(" ")[0];
            value = date;
        }
        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        setFocusable(false);
        setHorizontalAlignment(SwingConstants.CENTER);
        
        return this;
    }
    
}
