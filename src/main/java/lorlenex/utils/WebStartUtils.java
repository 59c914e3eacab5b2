/*
 * Asks Java Web Start to add desktop and menu shortcuts when either is missing; any failure,
 * including running outside Web Start, is rethrown wrapped in Exception.
 */
package lorlenex.utils;

import javax.jnlp.IntegrationService;
import javax.jnlp.ServiceManager;

public class WebStartUtils {

    public static void createShortcuts(String entryName) throws Exception {
        try {
            IntegrationService integSvc = (IntegrationService) ServiceManager.lookup("javax.jnlp.IntegrationService");

            if (!integSvc.hasDesktopShortcut() || !integSvc.hasMenuShortcut()) {
                integSvc.requestShortcut(true, true, entryName);
            }
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }


}
