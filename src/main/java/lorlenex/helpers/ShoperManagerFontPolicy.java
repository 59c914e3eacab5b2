/*
 * Builds the Substance font set from the desktop's GTK font setting. getFontSet splits that
 * setting into a family name, style flags and a point size, and scales the size by the fixed ratio
 * from getPointsToPixelsRatio. It then asks the JDK's internal font manager, reached by
 * reflection, for a matching font, and falls back to a plain Font if reflection fails.
 */
package lorlenex.helpers;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;

import org.pushingpixels.substance.api.fonts.FontPolicy;
import org.pushingpixels.substance.api.fonts.FontSet;
import org.pushingpixels.substance.internal.fonts.FontSets;

public class ShoperManagerFontPolicy implements FontPolicy {

	private static double fontScale = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration().getNormalizingTransform().getScaleY();

	public FontSet getFontSet(String lafName, UIDefaults uiDefaults) {
		// On desktops without this property the value is not a String, so the defaults below stay:
		// "sans", plain, size 10.
		Object fontObj = Toolkit.getDefaultToolkit().getDesktopProperty(
		"gnome.Gtk/FontName");
		String fontName = "";
		int style = Font.PLAIN;
		int size = 10;
		if (fontObj instanceof String) {
			String fontStr = (String) fontObj;
			StringTokenizer st = new StringTokenizer(fontStr);
			// Tokens are split on whitespace, so "DejaVu Sans Bold 11" gives name "DejaVu Sans",
			// style BOLD and size 11. Style words match ignoring case, and a later number replaces
			// an earlier one.
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				boolean isNumber = true;
				for (int i = 0; i < token.length(); i++) {
					if (!Character.isDigit(token.charAt(i))) {
						isNumber = false;
						break;
					}
				}
				if (token.equalsIgnoreCase("italic")) {
					style |= Font.ITALIC;
				} else if (token.equalsIgnoreCase("bold")) {
					style |= Font.BOLD;
				} else if (isNumber) {
					try {
						size = Integer.parseInt(token);
					} catch (NumberFormatException nfe) {
						size = 10;
					}
				} else {
					if (fontName.length() > 0)
						fontName += " ";
					fontName += token;
				}
			}
		}
		// Rounds to the nearest int: size 11 becomes (int)(13.2 + 0.5) = 13, and the default 10
		// becomes 12.
		size = (int) (size * getPointsToPixelsRatio() + 0.5);
		if (size < 1)
			size = 1;
		if (fontName.length() == 0)
			fontName = "sans";

		Font base = null;
		try {
			String FM = "sun.font.FontManager";
			Class fm = Class.forName(FM);
			String fcName = fontName.toLowerCase();
			Method mapMethod = fm.getMethod("mapFcName",
			new Class[]{String.class});
			Object fcNameStr = mapMethod.invoke(null, new Object[]{fcName});
			if (fcNameStr != null) {
				Method fontUIRMethod = fm.getMethod("getFontConfigFUIR",
				new Class[]{String.class, int.class, int.class});
				base = (Font) fontUIRMethod.invoke(null, new Object[]{fcName,
				new Integer(style), new Integer(size)});
			} else {
				// Font config has no mapping: fall back to a composite font resource
				FontUIResource fontUIR = new FontUIResource(fontName, style, size);
				Method compositeFontUIRMethod =
						fm.getMethod("getCompositeFontUIResource",
						new Class[]{Font.class});
				base = (Font) compositeFontUIRMethod.invoke(null, new Object[]{
							fontUIR});
			}
		} catch (Throwable ex) {
			// Font manager not reachable by reflection: build the font directly
			base = new Font(fontName, style, size);
		}
		return FontSets.createDefaultFontSet(base);
	}

	/**
	 * Gets the ratio used to convert font points to pixels.
	 * 
	 * @return
	 *            The ratio between number of pixels and number of points.
	 */
	public static double getPointsToPixelsRatio() {
		// The ratio is fixed and does not depend on the screen.
		return 1.2;
	}

}
