/*
 * Renders product cells like the default renderer and adds a tooltip showing the full cell value.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.JTable;

public class TooltipRenderer extends ProductDefaultCellRenderer {
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // String.valueOf turns a null value into the text "null", so empty cells still get a
        // tooltip.
        setToolTipText(String.valueOf(value));
        init(this, isSelected, row, column, table);
        return this;
    }
}
