/*
 * Paints a clipboard with a lined page on a 16-unit grid, scaled to the size setDimension last
 * gave. The board and clip come first, then the page, which covers the board's lower-right part.
 */
package lorlenex.views.svg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

/**
 * "Paste" icon drawn with Java2D on a 16x16 grid scaled to the current size: a clipboard with a
 * page on it.
 */
public class edit_paste implements ResizableIcon {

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
		// Works on a copy of the Graphics so translate and scale stay local.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		g2.scale(width / 16.0, height / 16.0);
		// board and clip
		g2.setColor(new Color(193, 125, 17));
		// The board covers x 1 to 12 and y 2 to 15.
		g2.fillRoundRect(1, 2, 11, 13, 2, 2);
		g2.setColor(new Color(136, 138, 133));
		// The clip, at x 4 to 9 and y 1 to 4, sticks out over the board's top edge.
		g2.fillRect(4, 1, 5, 3);
		// page
		g2.setColor(Color.white);
		// The page covers x 6 to 15 and y 6 to 15, reaching the grid's edge.
		g2.fillRect(6, 6, 9, 9);
		g2.setColor(new Color(136, 138, 133));
		g2.drawRect(6, 6, 9, 9);
		g2.setColor(new Color(85, 120, 160));
		for (int i = 0; i < 3; i++) {
			// The three lines sit at y 9, 11 and 13 and run from x 8 to 13.
			g2.drawLine(8, 9 + 2 * i, 13, 9 + 2 * i);
		}
		// Releases the copy made at the start.
		g2.dispose();
	}
}
