/*
 * Renders product-stock table cells as centered opaque labels and picks their background from the
 * product's stock status, the column's editability and the selection.
 * getTableCellRendererComponent builds the label, either showing an ImageIcon value or delegating
 * text to the parent renderer, then hands it to init, which subclasses also call for their own
 * components. init reads the product ID from the model row, asks the stocks manager for its stock
 * status and applies its color rules in a fixed order.
 */
package lorlenex.helpers.renderers.stocks;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.utils.LogFactory;

public class ProductStocksDefaultCellRenderer extends AbstractTableCellRenderer
{

	private static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(ProductStocksDefaultCellRenderer.class);

	protected void init(Component comp, boolean isSelected, int row, int column, JTable table)
	{
		boolean higlightModifiedProducts = Config.getInstance().getConfigBean().isHiglightModifiedProducts();

		ProductStocksTableModel model = (ProductStocksTableModel) table.getModel();

		// The view row differs from the model row once the table is sorted or filtered, so the ID
		// is read through the converted index.
		final int modelRow = table.convertRowIndexToModel(row);
		final Integer productId = (Integer) model.getValueAt(
			modelRow,
			"ID"
		);
		int stockStatus = registry.getStocksManager().getStockStatus(productId);

		if (!isSelected)
		{
			// EDITABLE is indexed by model column, so the view column is converted first.
			if (!model.EDITABLE[table.convertColumnIndexToModel(column)])
				comp.setBackground(Colors.tableDisabled);
			else
				comp.setBackground(Colors.tableDefault);
		}

		// products with changed stock get a distinct background when highlighting is enabled
		if (!isSelected && higlightModifiedProducts && stockStatus > 0)
		{
			// Editable columns get the modified color and non-editable ones its disabled variant,
			// mirroring the base choice above.
			if (model.EDITABLE[table.convertColumnIndexToModel(column)])
				comp.setBackground(Colors.tableModified);
			else
				comp.setBackground(Colors.tableModifiedDisabled);
		}

		// Applies only when exactly one row is selected and it is this view row, whatever
		// isSelected says for this cell.
		if (table.getSelectedRowCount() == 1 && table.getSelectedRow() == row) {
			highlightSelectedRow(comp);
		}
		// Odd view rows (1, 3, 5, ...) that are not selected get the alternate shading, applied
		// after the other colors.
		if (!isSelected && row % 2 == 1) {
			highlightOdd(comp);
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
        JLabel label = new JLabel();

		if (value instanceof ImageIcon) {
            label.setIcon((ImageIcon)value);
			if (isSelected) {
                label.setBackground(Colors.tableSelected);
            }
        } else {
            label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setOpaque(true);
		init(label, isSelected, row, column, table);
        return label;

	}
}
