/*
 * Paints two pages on a 16-unit grid, scaled to the size setDimension last gave. The back page at
 * (1,1) is drawn first and the front page at (6,5) overlaps it.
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
 * "Copy" icon drawn with Java2D on a 16x16 grid scaled to the current size: two pages, the
 * front one with text lines.
 */
public class edit_copy implements ResizableIcon {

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
		// Works on a copy of the Graphics so translate and scale stay local, and disposes it
		// afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		g2.scale(width / 16.0, height / 16.0);
		page(g2, 1, 1);
		page(g2, 6, 5);
		g2.dispose();
	}

	/**
	 * Fills a 9x10 page, outlines it and draws three lines two units apart. For the front page
	 * (6,5), the lines run from x 8 to 13 at y 8, 10 and 12, and the outline reaches x 15 and y
	 * 15, the edge of the grid.
	 */
	private void page(Graphics2D g2, int px, int py) {
		g2.setColor(Color.white);
		g2.fillRect(px, py, 9, 10);
		g2.setColor(new Color(136, 138, 133));
		g2.drawRect(px, py, 9, 10);
		g2.setColor(new Color(85, 120, 160));
		for (int i = 0; i < 3; i++) {
			g2.drawLine(px + 2, py + 3 + 2 * i, px + 7, py + 3 + 2 * i);
		}
	}
}
