/*
 * Renders combo box items as indented labels. Items starting with "type:" instead become bold,
 * localized header labels, built fresh on each call.
 */
package lorlenex.helpers.renderers;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import lorlenex.utils.MsgUtils;

@SuppressWarnings("unchecked")
public class ComboBoxRenderer extends JLabel implements ListCellRenderer {
	
	public static final String TYPE_PREFIX = "type:";
	public static final String SPLIT = ":";

	public ComboBoxRenderer() {
		setOpaque(true);
		setBorder(new EmptyBorder(1, 1, 1, 1));
	}
	
	/**
	 * Takes the second colon-separated part, so "type:new" looks up "status.type.new". The string
	 * must have text after the first colon, or there is no second part and indexing throws.
	 */
	public static String getStatusTypeName(String str){
		String test = str.split(SPLIT)[1];
		return MsgUtils.get("status.type."+ test);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		String sItem = (value == null) ? "" : value.toString();
		if(sItem.startsWith(TYPE_PREFIX)) {
			JLabel result = new JLabel(getStatusTypeName(sItem));
			result.setFont(new Font("Tahoma", Font.BOLD, 11));
			return result;
		} else if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setFont(list.getFont());
		// Leading spaces indent ordinary items.
		setText("   " + sItem);
		return this;
	}
}
