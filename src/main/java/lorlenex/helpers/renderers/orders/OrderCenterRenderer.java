package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renderer wyrównywania tekstu do centrum komórki
 *
 */
public class OrderCenterRenderer extends OrderDefaultCellRenderer {
    
    /**
     * Tworzy obiekt renderera wyrównującego tekst do centrum
     */
    public OrderCenterRenderer() {
        
        super();
        
        // Alignment is set once in the constructor because this one instance renders every cell of
        // its column.
        setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The base call sets the text and default colours, then init reapplies the order row state
        // colours to this same instance, which is what gets returned.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        init(this, isSelected, row, column, table);
        
        return this;
    }
    
}
