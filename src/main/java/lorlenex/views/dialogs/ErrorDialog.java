package lorlenex.views.dialogs;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The error box of DialogUtils: an InformationDialog with the icon of its own resource map.
 */
@SuppressWarnings("serial")
public class ErrorDialog extends InformationDialog {

    /**
     * No code of its own: resource lookup starts at ErrorDialog, so its entries override
     * InformationDialog's keys.
     */
    public ErrorDialog(JFrame parent, boolean modal) {
        super(parent, modal);
    }

    public ErrorDialog(JDialog parent, boolean modal) {
        super(parent, modal);
    }
}
