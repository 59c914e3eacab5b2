/*
 * Colours order table cells from shared state: the registry's orders manager gives each row's
 * order status and new flag, the config turns change highlighting on or off, and the table model
 * marks the editable columns. getTableCellRendererComponent prepares the label and then calls init
 * to pick the background; subclasses call init on their own components. Each later step in init
 * can overwrite the colour set by an earlier one.
 */
package lorlenex.helpers.renderers.orders;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.utils.LogFactory;

/**
 * Domyślny renderer komórek tabeli aplikacji
 *
 */
public class OrderDefaultCellRenderer extends AbstractTableCellRenderer {
	
	/**
	 * Rejestr aplikacji
	 */
	private static Registry registry = Registry.getInstance();
	
	/**
	 * Logger
	 */
	private static Log log = LogFactory.getLogger(OrderDefaultCellRenderer.class);
	
	/**
	 * Tworzy domyślny renderer komórek tabeli
	 */
	public OrderDefaultCellRenderer() {				
	}
	
	protected void init(Component div, boolean isSelected, int row, int col, JTable table) {
        
        if (! isSelected) {
            div.setBackground(Colors.tableDefault);
        }
        
        int highlighted = 0;
        
        boolean higlightModifiedProducts = Config.getInstance().getConfigBean().isHiglightModifiedProducts();
        
        // Row and column indices are converted to model indices so that, after sorting or column
        // reordering in the view, the order ID and the EDITABLE entry still come from the drawn
        // row and column.
        Integer orderId = (Integer) ((OrdersTableModel)table.getModel()).getValueAt(table.convertRowIndexToModel(row), "ID");
        
        int modified = registry.getOrdersManager().getOrderStatus(orderId);
        
        int modelCol = table.convertColumnIndexToModel(col);
        
        if (! isSelected && ! OrdersTableModel.EDITABLE[modelCol]) {
            div.setBackground(Colors.tableDisabled);
        }
        
        // With highlighting on, a modified order (status above zero) overrides the earlier
        // colours: an unselected cell in a non-editable column goes from tableDefault to
        // tableDisabled and then to tableModifiedDisabled.
        if (! isSelected && higlightModifiedProducts && modified > 0) {
            if (OrdersTableModel.EDITABLE[modelCol]) {
                div.setBackground(Colors.tableModified);
            }
            else {
                div.setBackground(Colors.tableModifiedDisabled);
            }
        }
        
        if (! isSelected && registry.getOrdersManager().isOrderNew(orderId)) {
            highlightNewRow(div);
        }
        
        // This check ignores isSelected and runs only when exactly one row is selected and it is
        // the row being drawn.
        if (table.getSelectedRowCount() == 1 && table.getSelectedRow() == row) {
            highlightSelectedRow(div);
        }
        
        if (! isSelected && row % 2 == 1) {
            highlightOdd(div);
        }
    }
	
	/**
	 * Na podstawie klauzul if sprawdza wartość komórki tabeli
	 * i wypełnia dodatkową ramkę kolorem
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param col
	 * @return Component 
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		JLabel div = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		div.setOpaque(true);
		
		init(div, isSelected, row, col, table);
		
		return div;
	}
}
