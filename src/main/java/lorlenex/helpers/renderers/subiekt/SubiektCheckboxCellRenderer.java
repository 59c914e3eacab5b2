/*
 * Renders a cell as a centered checkbox inside an opaque panel, ticked only when the value's
 * string form is "true", then lets the inherited init color the panel using the model's
 * editability for that cell.
 */
package lorlenex.helpers.renderers.subiekt;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

import lorlenex.helpers.CheckBoxIcon;

public class SubiektCheckboxCellRenderer extends SubiektDefaultCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        // A null value leaves the box unticked instead of calling toString on it.
        if (null != value)
            checkBox.setSelected((value.toString().equals("true"))?true:false);
        checkBox.setIcon(new CheckBoxIcon());
        JPanel p = new JPanel();
        p.add(checkBox);
        p.setOpaque(true);
        init(p, isSelected, row, column, table, table.getModel().isCellEditable(row, column));
        return p;
    }


}
