/*
 * getKeyCode returns only the virtual key, so CTRL_C equals KeyEvent.VK_C and so on; the Ctrl mask
 * is dropped and must be checked on the event separately.
 */
package lorlenex.constants;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class Keys {

	public static final int CTRL_C = KeyStroke.getKeyStroke(KeyEvent.VK_C,
			InputEvent.CTRL_MASK).getKeyCode();

	public static final int CTRL_V = KeyStroke.getKeyStroke(KeyEvent.VK_V,
			InputEvent.CTRL_MASK).getKeyCode();

	public static final int CTRL_Z = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
			InputEvent.CTRL_MASK).getKeyCode();

	public static final int CTRL_Y = KeyStroke.getKeyStroke(KeyEvent.VK_Y,
			InputEvent.CTRL_MASK).getKeyCode();

}
