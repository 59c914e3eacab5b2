/*
 * Shows a modal or modeless message box with an icon, a message label and an OK button, plus a
 * second button that stays hidden unless a subclass reveals it. The constructor builds the
 * components from a resource map that runs from the runtime class up to this one, so a subclass
 * gets its own icon and texts from its own resources. Callers construct the dialog, call
 * initialize with a title and a message, and show it. After it closes they read response, which is
 * true only when OK was pressed.
 */
package lorlenex.views.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.views.AbstractActionDialog;

/**
 * Message box of DialogUtils: an icon, the (wrapping) message and an OK button. ErrorDialog,
 * WarningDialog and ConfirmDialog are the same box with their own resource map (icon, button
 * texts); ConfirmDialog also shows the second button.
 */
@SuppressWarnings("serial")
public class InformationDialog extends AbstractActionDialog {

    /**
     * Written only by close(): true from OK, false from the second button. Closing the window
     * through its frame disposes without touching it, so it keeps its starting false.
     */
    protected boolean response = false;

    public InformationDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The size is fixed after the components exist, and the dialog is not resizable, so the
        // GroupLayout below stretches the message label to fill this fixed size.
        setSize(OPTION_DIALOG_DIMENSION);
    }

    public InformationDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(OPTION_DIALOG_DIMENSION);
    }

    /**
     * Sets the title and the message and lays out the dialog for its current size.
     */
    public void initialize(String title, String text) {
        setTitle(title);
        // String.valueOf turns a null message into the text "null" rather than throwing.
        String message = String.valueOf(text);
        // Plain text is wrapped in html so the JLabel breaks long lines, and each "\n" becomes
        // "<br>". For example, "Saved.\nRestart?" becomes "<html>Saved.<br>Restart?</html>". Text
        // that already starts with "<html>" is passed through unchanged, so its newlines are not
        // converted.
        if (!message.startsWith("<html>")) {
            message = "<html>" + message.replace("\n", "<br>") + "</html>";
        }
        labelText.setText(message);
        // Runs last, so the parent's initialisation sees the final title and message.
        super.initialize();
    }

    private void initComponents() {
        labelIcon = new JLabel();
        labelText = new JLabel();
        btnOk = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The chain from getClass() up to InformationDialog lets keys in a subclass's resources,
        // such as labelIcon.icon for ErrorDialog, override the shared ones.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(getClass(), InformationDialog.class);
        setName("Form"); // NOI18N
        setResizable(false);

        labelIcon.setIcon(resourceMap.getIcon("labelIcon.icon")); // NOI18N
        labelIcon.setName("labelIcon"); // NOI18N

        labelText.setFont(resourceMap.getFont("labelText.font")); // NOI18N
        labelText.setVerticalAlignment(SwingConstants.TOP);
        labelText.setName("labelText"); // NOI18N

        btnOk.setFont(resourceMap.getFont("btnOk.font")); // NOI18N
        btnOk.setIcon(resourceMap.getIcon("btnOk.icon")); // NOI18N
        btnOk.setText(resourceMap.getString("btnOk.text")); // NOI18N
        btnOk.setName("btnOk"); // NOI18N
        // OK records true and disposes the dialog.
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(true);
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnCancel.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        // Hidden by default, so plain, error and warning boxes show only OK.
        btnCancel.setVisible(false);
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(false);
            }
        });

        // Enter presses OK.
        getRootPane().setDefaultButton(btnOk);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there is a 24 px margin on each side, then the icon, a 12 px gap and the
        // label, which has minimum 0 and preferred 100 and takes the remaining width. The buttons
        // are fixed at 100 px and aligned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labelIcon)
                            .addGap(12, 12, 12)
                            .addComponent(labelText, 0, 100, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                    .addGap(24, 24, 24))
        );
        // Vertically there is 48 px above the icon/label row, whose label has minimum 0 and
        // preferred 40 and grows. Then come 30 px, a row of 32 px buttons aligned on their
        // baseline, and 14 px at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(48, 48, 48)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(labelIcon)
                        .addComponent(labelText, 0, 40, Short.MAX_VALUE))
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addGap(14, 14, 14))
        );
    }

    /**
     * The answer is stored before dispose, so a caller reading response after a modal show returns
     * sees it.
     */
    private void close(boolean answer) {
        response = answer;
        dispose();
    }

    /**
     * Protected so ConfirmDialog can make it visible.
     */
    protected JButton btnCancel;
    private JButton btnOk;
    private JLabel labelIcon;
    private JLabel labelText;
}
