/*
 * Installs the application's Substance skin and font policy, then overrides Swing UI defaults for
 * the colours of panels, fields, menus, lists and other components. It has to run before windows
 * are built, because the decoration flags and UIManager defaults only affect frames, dialogs and
 * components created afterwards. If the skin or a default fails, the user sees an error dialog and
 * the failure goes to the bug tracker. The window decoration flags set earlier remain in effect.
 */
package lorlenex.managers;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Colors;
import lorlenex.helpers.ShoperManagerFontPolicy;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.views.skins.LorleNexSkin;

public class LookAndFeelManager extends AbstractManager{

	private static Log log = LogFactory.getLogger(LookAndFeelManager.class);
	
	public void setLookAndFeel() {

		// The look and feel, rather than the native window system, draws the borders and title
		// bars of frames and dialogs.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		try {
			SubstanceLookAndFeel.setSkin(new LorleNexSkin());
			SubstanceLookAndFeel.setFontPolicy(new ShoperManagerFontPolicy());

			UIManager.put("substancelaf.colorizationFactor", new Double(1.0));

			UIManager.put("Panel.background", Colors.background);
			UIManager.put("Panel.foreground", Color.black);

			UIManager.put("OptionPane.background", Colors.background);
			UIManager.put("OptionPane.foreground", Color.black);

			UIManager.put("Viewport.background", Colors.background);

			// Table headers and scroll panes use fixed RGB greys instead of the shared Colors
			// constants.
			UIManager.put("TableHeader.background", new Color(238, 238, 238));
			UIManager.put("ScrollPane.background", new Color(211, 211, 211));

			// Text and password fields use white backgrounds with black text; selected text is
			// white on the shared selection colour.
			UIManager.put("TextField.background", Color.white);
			UIManager.put("TextField.foreground", Color.black);
			UIManager.put("TextField.selectionForeground", Color.white);
			UIManager.put("TextField.selectionBackground", Colors.selection);

			UIManager.put("PasswordField.background", Color.white);
			UIManager.put("PasswordField.foreground", Color.black);

			UIManager.put("ComboBox.background", new Color(255, 255, 255));
			UIManager.put("ComboBox.foreground", Color.black);

			UIManager.put("Button.foreground", Color.black);

			UIManager.put("CheckBox.background", Color.white);
			UIManager.put("CheckBox.foreground", Color.black);

			UIManager.put("List.background", Color.white);
			UIManager.put("List.foreground", Color.black);

			UIManager.put("Label.foreground", Color.black);
			UIManager.put("TabbedPane.foreground", Color.black);

			UIManager.put("Menu.foreground", Color.black);
			UIManager.put("MenuBar.foreground", Color.black);
			UIManager.put("MenuItem.foreground", Color.black);
			UIManager.put("CheckBoxMenuItem.foreground", Color.black);

			UIManager.put("RibbonBand.background", Colors.lightBlue);

			UIManager.put("SplitPaneDivider.draggingColor", new Color(237, 237, 237));

			UIManager.put("TaskPane.foreground", Color.black);

			UIManager.put("Menu.foreground", Color.black);
			UIManager.put("PopupMenu.foreground", Color.black);
			
			UIManager.put("ToolTip.foreground", Color.black);

		} catch (Exception e) {
			DialogUtils.error(MsgUtils.get("error.skin.load"));
			BugTracker.getInstance().reportError("Can't initialize look and feel", this.getClass(), e);
		}
	}
}
