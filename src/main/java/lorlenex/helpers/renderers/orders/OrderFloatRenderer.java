/*
 * Renders floating-point order values right aligned, passing each value through
 * PriceUtils.formatFloat before the default renderer draws the text.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import lorlenex.utils.PriceUtils;

public class OrderFloatRenderer extends OrderDefaultCellRenderer {
    
    /**
     * Tworzy nowy obiekt renderera liczb zmiennoprzecinkowych
     */
    public OrderFloatRenderer() {
        
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The formatted result replaces the raw value, so the label shows the text that PriceUtils
        // returns rather than the model object; init then applies the row colouring.
        value = PriceUtils.formatFloat(value);
        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        init(this, isSelected, row, column, table);
        return this;
    }
    
}
