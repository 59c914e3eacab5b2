/*
 * Paints an eraser shape over a horizontal line on a 16-unit grid, scaled to whatever size
 * setDimension last gave.
 */
package lorlenex.views.svg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

/**
 * "Clear" icon drawn with Java2D on a 16x16 grid scaled to the current size: a slanted eraser
 * over a wiped line.
 */
public class edit_clear implements ResizableIcon {

	/**
	 * Defaults to 16x16, a scale of 1, until setDimension is called.
	 */
	private int width = 16;
	private int height = 16;

	@Override
	public void setDimension(Dimension newDimension) {
		width = newDimension.width;
		height = newDimension.height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Draws on a copy so the translate, scale, rotation and stroke do not leak into the
		// caller's Graphics. The copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		// For example, a 32x32 size gives factor 2 on both axes, so grid point (15,15) lands at
		// (30,30). Width and height scale independently.
		g2.scale(width / 16.0, height / 16.0);
		g2.setColor(new Color(136, 138, 133));
		// Drawn before the rotation, so the line stays level.
		g2.drawLine(1, 15, 15, 15);
		// Rotates -40 degrees about the grid centre (8,8), tilting every shape drawn after it.
		g2.rotate(Math.toRadians(-40), 8, 8);
		g2.setColor(new Color(239, 41, 41));
		g2.fillRoundRect(2, 5, 7, 6, 2, 2);
		g2.setColor(Color.white);
		// The white part starts at x 8 and is painted after the red part, which spans x 2 to 9, so
		// it covers their one-unit overlap.
		g2.fillRoundRect(8, 5, 6, 6, 2, 2);
		g2.setColor(new Color(85, 87, 83));
		g2.setStroke(new BasicStroke(0.8f));
		// A single outline spans both parts, from x 2 to 14.
		g2.drawRoundRect(2, 5, 12, 6, 2, 2);
		g2.dispose();
	}
}
