package lorlenex.views;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

import lorlenex.constants.Colors;

/**
 * Glass pane laid over a dialog's owner while the dialog is open (AbstractDialog.fadeParent): it
 * paints the owner over with translucent Colors.fadeColor and takes the owner's mouse events.
 */
@SuppressWarnings("serial")
public class FadingMirror extends JComponent {

	/**
	 * Alpha 120 of 255 leaves the owner partly visible beneath the fade.
	 */
	private static final Color FADE = new Color(Colors.fadeColor.getRed(), Colors.fadeColor.getGreen(),
			Colors.fadeColor.getBlue(), 120);

	public FadingMirror() {
		// A glass pane with a mouse listener keeps clicks from reaching the faded owner.
		addMouseListener(new MouseAdapter() {});
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Fills the whole pane on every paint, so the entire owner area is tinted.
		g.setColor(FADE);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
