/*
 * Opens a URL in the system browser through java.awt.Desktop. The same error dialog, with the URL
 * appended, is shown over the parent when desktop support or the BROWSE action is missing, or when
 * parsing the URI or browsing throws.
 */
package lorlenex.utils;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JDialog;

public class DesktopUtils {
    
    public static void openUrl(JDialog parent, String url) {
        
        // Both checks run before getDesktop and browse, so an unsupported platform gets the error
        // dialog instead of an UnsupportedOperationException.
        if (!Desktop.isDesktopSupported()) {
            DialogUtils.error(parent, MsgUtils.get("error.opening.url") + ": " + url);
            return;
        }
        
        Desktop desktop = Desktop.getDesktop();
        
        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            DialogUtils.error(parent, MsgUtils.get("error.opening.url") + ": " + url);
            return;
        }
        
        try {
            desktop.browse(new URI(url));
        } catch (Exception ex) {
            DialogUtils.error(parent, MsgUtils.get("error.opening.url") + ": " + url);
        }
    }
}
