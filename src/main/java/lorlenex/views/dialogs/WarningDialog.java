package lorlenex.views.dialogs;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The warning box of DialogUtils: an InformationDialog with the icon of its own resource map.
 */
@SuppressWarnings("serial")
public class WarningDialog extends InformationDialog {

    /**
     * No code of its own: resource lookup starts at WarningDialog, so its entries override
     * InformationDialog's keys.
     */
    public WarningDialog(JFrame parent, boolean modal) {
        super(parent, modal);
    }

    public WarningDialog(JDialog parent, boolean modal) {
        super(parent, modal);
    }
}
