package lorlenex.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

/**
 * Flamingo icon made from a PNG of the class path, found the IconFactory way:
 * lorlenex/resources/resizable_icons/size<N>x<N>/<iconName>. It paints the image scaled to the
 * dimension the ribbon asks for.
 */
public class ResizableIconPng implements ResizableIcon {

	private final String iconName;

	/**
	 * When true, a new dimension loads the PNG drawn for that size if the size<N>x<N> folder has
	 * one; when false the image loaded for the constructor's size is always scaled.
	 */
	private final boolean sizedFiles;

	private Image image;
	private int width;
	private int height;

	public ResizableIconPng(String iconName, int size) {
		this(iconName, size, true);
	}

	public ResizableIconPng(String iconName, int size, boolean sizedFiles) {
		this.iconName = iconName;
		this.sizedFiles = sizedFiles;
		this.width = size;
		this.height = size;
		// The image is loaded at once, so a missing file shows up as a null image before the first
		// paint.
		this.image = load(size);
	}

	private Image load(int size) {
		// IconFactory gives an empty ImageIcon (null image) when the file is missing.
		return ((ImageIcon) IconFactory.getIcon(iconName, size)).getImage();
	}

	@Override
	public void setDimension(Dimension newDimension) {
		// Icons are treated as square, so only the width picks the file. Without a file for the
		// new width, the current image is kept and scaled.
		if (sizedFiles && newDimension.width != width && IconFactory.hasIcon(iconName, newDimension.width)) {
			image = load(newDimension.width);
		}
		// The new size is stored even when no file is reloaded, so painting always uses the
		// requested dimension.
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
		// A missing image paints nothing but still reports its width and height, so the ribbon
		// layout is unchanged.
		if (image == null) {
			return;
		}
		// Works on a copy of the Graphics, so the interpolation hint does not leak to the caller,
		// and disposes the copy afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(image, x, y, width, height, null);
		g2.dispose();
	}
}
