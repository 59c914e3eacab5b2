/*
 * Shared AWT colors for table row states, highlights, borders, dialogs and task types.
 * Constructors with a fourth argument set alpha on a 0 to 255 scale, so lower values draw more
 * see-through.
 */
package lorlenex.constants;

import java.awt.Color;

public interface Colors {

	/**
	 * Alpha 200 of 255 keeps this border slightly translucent.
	 */
	public static final Color overallBorderColor = new Color(148, 163, 180, 200);

	public static final Color fadeColor = new Color(255, 255, 255);

	public static final Color tableDefault = new Color(255, 255, 255);

	public static final Color tableDisabled = new Color(244, 244, 244);

	public static final Color tableClipboard = new Color(255, 254, 203);

	public static final Color tableClipboardDisabled = new Color(255, 255, 220);

	public static final Color tableModified = new Color(250, 240, 220);

	public static final Color tableModifiedDisabled = new Color(240, 230, 210);

	public static final Color tableAdded = new Color(230, 255, 220);

	public static final Color tableAddedDisabled = new Color(220, 240, 210);

	/**
	 * Added-and-modified rows reuse the modified values exactly, just as the disabled variant
	 * below reuses the tableModifiedDisabled values.
	 */
	public static final Color tableAddedModified = new Color(250, 240, 220);

	public static final Color tableAddedDisabledModified = new Color(240, 230,
			210);

	public static final Color tableSelected = new Color(206, 230, 255);

	public static final Color tableHeader = new Color(221, 236, 255);

	public static final Color tableHeaderFocus = new Color(238, 238, 238);

	public static final Color tableHeaderBorder = new Color(238, 238, 238);

	public static final Color gridColor = new Color(231, 231, 231);
	
	public static final Color highlightColor = new Color(30, 20, 0);

	public static final Color highlightOddColor = new Color(7, 7, 7);
	
	public static final Color highlightNewColor = new Color(15, 0, 10);

	public static final Color highlightModifiedColor = new Color(5, 10, 20);

	public static final Color errorBorder = Color.RED;

	public static final Color invalidInputColor = new Color(255, 180, 180);

	/**
	 * Same white as tableDefault and fadeColor.
	 */
	public static final Color validInputColor = Color.white;

	public static final Color borderColor = new Color(188, 205, 228);

	public static final Color comboSelected = new Color(238, 238, 238);

	public static final Color comboBorder = new Color(255, 255, 255, 50);

	/**
	 * Float components run from 0 to 1, so this is white with alpha 0, fully transparent.
	 */
	public static final Color transparent = new Color(1F, 1F, 1F, 0F);
	
	public static final Color online = new Color(0, 190, 0);
	
	public static final Color offline = new Color(220, 0, 0);
	
	public static final Color tableOddColor = new Color(248, 248, 248);
	
	public static final Color dashboard = new Color(241, 241, 241);

	public static final Color taskPaneColor = new Color(195, 216, 255);
	
	public static final Color background = new Color(225, 225, 225);

	/**
	 * lightBlue has the same values as dialogBackground, and darkBlue the same as dialogDark.
	 */
	public static final Color lightBlue = new Color(230, 242, 255);

	public static final Color darkBlue = new Color(217, 229, 243);

	public static final Color veryDarkBlue = new Color(85, 120, 160);

	/**
	 * Alpha 255 is fully opaque, so this equals selection.
	 */
	public static final Color blue = new Color(100, 172, 255, 255);

	public static final Color lightGray = new Color(237, 237, 237);

	public static final Color selection = new Color(100, 172, 255);

	public static final Color dialogLight = new Color(237, 249, 255);

	public static final Color dialogDark = new Color(217, 229, 243);

	public static final Color dialogBackground = new Color(230, 242, 255);
	
	public static final Color dialogTitleFont = new Color(109, 118, 127);
	
	/**
	 * The three dialog borders share one RGB and step alpha down through 255, 180 and 150.
	 */
	public static final Color dialogBorder1 = new Color(100, 172, 255, 255); // light blue

	public static final Color dialogBorder2 = new Color(100, 172, 255, 180);

	public static final Color dialogBorder3 = new Color(100, 172, 255, 150);

	// below are variants for fading
	public static final Color dialogBorder1faded = new Color(100, 172, 255, 80);

	/**
	 * The faded variants keep the same RGB with alpha 80, 50 and 30, each below its unfaded
	 * counterpart.
	 */
	public static final Color dialogBorder2faded = new Color(100, 172, 255, 50);

	public static final Color dialogBorder3faded = new Color(100, 172, 255, 30);

	// colors for tasks
	public static final Color subiektTaskColor = new Color(100, 172, 255, 50);
	
	/**
	 * Every task color uses alpha 50, about 20 percent opacity (50 / 255 ≈ 0.196).
	 */
	public static final Color optimaTaskColor = new Color(76, 186, 230, 50);
	
	public static final Color actionTaskColor = new Color(100, 240, 180, 50);

	public static final Color matterhornTaskColor = new Color(170, 56, 113, 50);
	
	public static final Color wfmagTaskColor = new Color(255, 150, 50, 50);
	// end of tasks color

	public static final Color tabbedPaneBackground = new Color(220, 220, 220);

}
