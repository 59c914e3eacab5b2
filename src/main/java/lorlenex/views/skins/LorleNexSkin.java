/*
 * Builds a Substance skin from the colour schemes packed with Substance. One bundle maps component
 * states to schemes for areas without their own decoration type, and a single watermark scheme
 * covers the title panes, header, toolbar and footer. The constructor does all the work, and
 * getDisplayName only reports the name.
 */
package lorlenex.views.skins;

import org.pushingpixels.substance.api.ColorSchemeAssociationKind;
import org.pushingpixels.substance.api.ComponentState;
import org.pushingpixels.substance.api.DecorationAreaType;
import org.pushingpixels.substance.api.SubstanceColorScheme;
import org.pushingpixels.substance.api.SubstanceColorSchemeBundle;
import org.pushingpixels.substance.api.SubstanceSkin;
import org.pushingpixels.substance.api.painter.border.ClassicBorderPainter;
import org.pushingpixels.substance.api.painter.decoration.MatteDecorationPainter;
import org.pushingpixels.substance.api.painter.fill.ClassicFillPainter;
import org.pushingpixels.substance.api.painter.highlight.ClassicHighlightPainter;
import org.pushingpixels.substance.api.shaper.ClassicButtonShaper;

/**
 * The application's Substance skin: the light blue of constants/Colors (dialogs, ribbon bands)
 * taken from Substance's own "Office Blue" colour schemes, with plain classic painters.
 */
public class LorleNexSkin extends SubstanceSkin {

	/**
	 * Returned by getDisplayName.
	 */
	public static final String NAME = "LorleNex";

	public LorleNexSkin() {
		// Loaded by resource path from the Substance library. Every name passed to get below must
		// be an entry of this file.
		ColorSchemes schemes = SubstanceSkin.getColorSchemes("org/pushingpixels/substance/api/skin/office2007.colorschemes");
		SubstanceColorScheme active = schemes.get("Office Blue Active");
		SubstanceColorScheme enabled = schemes.get("Office Blue Enabled");

		// The bundle takes active, enabled and disabled schemes in that order, so the enabled
		// scheme also serves as the base disabled scheme.
		SubstanceColorSchemeBundle bundle = new SubstanceColorSchemeBundle(active, enabled, enabled);
		// Disabled states reuse the normal schemes at half strength: unselected uses enabled,
		// selected uses active.
		bundle.registerColorScheme(enabled, 0.5f, ComponentState.DISABLED_UNSELECTED);
		bundle.registerColorScheme(active, 0.5f, ComponentState.DISABLED_SELECTED);
		// Rollover, armed and rollover-armed share one scheme.
		bundle.registerColorScheme(schemes.get("Office Blue Rollover"), ComponentState.ROLLOVER_UNSELECTED,
				ComponentState.ARMED, ComponentState.ROLLOVER_ARMED);
		bundle.registerColorScheme(schemes.get("Office Blue Rollover Selected"), ComponentState.ROLLOVER_SELECTED);
		bundle.registerColorScheme(schemes.get("Office Blue Selected"), ComponentState.SELECTED);
		bundle.registerColorScheme(schemes.get("Office Blue Pressed"), ComponentState.PRESSED_UNSELECTED);
		bundle.registerColorScheme(schemes.get("Office Blue Pressed Selected"), ComponentState.PRESSED_SELECTED);
		// Borders use their own scheme for the enabled state and for both disabled states.
		bundle.registerColorScheme(schemes.get("Office Blue Border Enabled"), ColorSchemeAssociationKind.BORDER,
				ComponentState.ENABLED, ComponentState.DISABLED_UNSELECTED, ComponentState.DISABLED_SELECTED);
		// NONE is the type of areas with no specific decoration, which covers most ordinary
		// components.
		registerDecorationAreaSchemeBundle(bundle, DecorationAreaType.NONE);

		// All five area types share one scheme.
		registerAsDecorationArea(schemes.get("Office Blue Header Watermark"), DecorationAreaType.PRIMARY_TITLE_PANE,
				DecorationAreaType.SECONDARY_TITLE_PANE, DecorationAreaType.HEADER, DecorationAreaType.TOOLBAR,
				DecorationAreaType.FOOTER);

		// These painters fill protected fields that SubstanceSkin reads when drawing.
		buttonShaper = new ClassicButtonShaper();
		fillPainter = new ClassicFillPainter();
		borderPainter = new ClassicBorderPainter();
		decorationPainter = new MatteDecorationPainter();
		highlightPainter = new ClassicHighlightPainter();
	}

	@Override
	public String getDisplayName() {
		return NAME;
	}
}
