package lorlenex.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import lorlenex.helpers.renderers.ComboBoxRenderer;

/**
 * Keeps the group headers of the status combos ("type:" + status type, painted by
 * ComboBoxRenderer) from staying selected: a header is replaced by the nearest real entry in the
 * direction the selection moved.
 */
@SuppressWarnings("rawtypes")
public class BlockComboListener implements ActionListener {

	private final JComboBox comboBox;
	private int lastIndex;

	public BlockComboListener(JComboBox comboBox) {
		this.comboBox = comboBox;
		// Holds -1 when nothing is selected yet.
		this.lastIndex = comboBox.getSelectedIndex();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int index = comboBox.getSelectedIndex();
		if (index < 0 || !isHeader(comboBox.getItemAt(index))) {
			lastIndex = index;
			return;
		}
		// Selecting at or below the previous index searches downwards first, otherwise upwards.
		// lastIndex is never set to a header's index, so the direction is judged from the last
		// real entry.
		int step = index >= lastIndex ? 1 : -1;
		int target = find(index, step);
		if (target < 0) {
			target = find(index, -step);
		}
		// When every item is a header, the header stays selected.
		if (target >= 0) {
			// fires this listener again, with a real entry
			comboBox.setSelectedIndex(target);
		}
	}

	private int find(int from, int step) {
		for (int i = from + step; i >= 0 && i < comboBox.getItemCount(); i += step) {
			if (!isHeader(comboBox.getItemAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isHeader(Object item) {
		return item instanceof String && ((String) item).startsWith(ComboBoxRenderer.TYPE_PREFIX);
	}
}
