package lorlenex.helpers.renderers.payments;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;
import lorlenex.utils.LogFactory;

/**
 * The default renderer for the payments table. It passes the cell's editability to the base init.
 */
public class PaymentsDefaultCellRenderer extends AbstractTableCellRenderer {
	
	/**
	 * Rejestr aplikacji
	 */
	private static Registry registry = Registry.getInstance();
	
	/**
	 * Obiekt loggera
	 */
	private static Log log = LogFactory.getLogger(PaymentsDefaultCellRenderer.class);
	
	/**
	 * Tworzy domyślny renderer komórek tabeli
	 */
	public PaymentsDefaultCellRenderer() {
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
		
		JLabel div = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		// The label must be opaque so the background set by init is painted.
		div.setOpaque(true);
		
		// isCellEditable receives the view indexes unconverted. They match model indexes only
		// while rows and columns are in model order.
		init(div, isSelected, row, col, table, table.getModel().isCellEditable(row, col));
		
		return div;
	}
}
