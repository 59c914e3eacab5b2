package lorlenex.helpers.ui;

import java.awt.Rectangle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import org.pushingpixels.substance.internal.ui.SubstanceComboBoxUI;

public class StyledComboBoxUI extends SubstanceComboBoxUI
{
	public StyledComboBoxUI(JComboBox c)
	{
		super(c);
	}

	@Override
	protected ComboPopup createPopup()
	{

		BasicComboPopup popup = new BasicComboPopup(comboBox)
		{
			// widen the popup so that the longest item fits
			@Override
			protected Rectangle computePopupBounds(int px, int py, int pw, int ph)
			{
				// A fresh combo on the same model measures the widest item; 10% extra adds margin,
				// and the popup never gets narrower than the combo.
				JComboBox measure = new JComboBox(comboBox.getModel());
				int newWidth = Math.max((int)(measure.getPreferredSize().width * 1.1), pw);
				// detach the measuring combo and its UI from the shared model
				measure.setModel(new DefaultComboBoxModel());
				return super.computePopupBounds(px, py, newWidth, ph);
			}

		};
		// Sets the combo box as the popup's accessibility parent, as the default popup does.
		popup.getAccessibleContext().setAccessibleParent(comboBox);
		return popup;
	}
}
