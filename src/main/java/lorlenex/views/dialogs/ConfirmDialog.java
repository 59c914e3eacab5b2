package lorlenex.views.dialogs;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The yes/no question of DialogUtils.confirm: an InformationDialog showing both buttons; closing
 * it any other way answers "no".
 */
@SuppressWarnings("serial")
public class ConfirmDialog extends InformationDialog {

    public ConfirmDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        // InformationDialog hides this button; showing it again turns the box into a yes/no
        // question.
        btnCancel.setVisible(true);
    }

    public ConfirmDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        btnCancel.setVisible(true);
    }

    /**
     * Stays false unless OK was pressed.
     */
    public boolean getResponse() {
        return response;
    }
}
