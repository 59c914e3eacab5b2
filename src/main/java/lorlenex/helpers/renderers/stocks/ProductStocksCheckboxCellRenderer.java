/*
 * Renders a product-stocks table cell as a centered checkbox inside an opaque panel, ticked only
 * when the value's string form is "true", and colors the panel through the inherited init so it
 * matches the other stock cells.
 */
package lorlenex.helpers.renderers.stocks;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

import lorlenex.constants.Colors;
import lorlenex.helpers.CheckBoxIcon;

public class ProductStocksCheckboxCellRenderer extends ProductStocksDefaultCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        // Any value whose text is not exactly "true", such as "TRUE" or "1", leaves the box
        // unticked.
        checkBox.setSelected((value.toString().equals("true"))?true:false);
        checkBox.setIcon(new CheckBoxIcon());
        JPanel p = new JPanel();
		init(p, isSelected, row, column, table);
        p.add(checkBox);
        p.setOpaque(true);
        init(p, isSelected, row, column, table);
        p.setOpaque(true);
        // Set after init so the selected background is the final one for a selected cell.
        if (isSelected) {
            p.setBackground(Colors.tableSelected);
        }
        return p;
    }


}
