/*
 * Confirmation window for an error report. It holds eight text values: version, Java version, URL,
 * login, message, class name, exception and stack trace. It shows them read-only as one formatted
 * block and records whether the user chose to send. Values are set first, then init() renders
 * them, and isConfirmed() is read after the window closes. Send sets the flag and disposes. Cancel
 * and the window's close button dispose without touching the flag, so it stays false on those
 * paths.
 */
package lorlenex.views;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;

/**
 * Asks whether to send an error report (BugTracker.reportError). BugTracker calls initialize(),
 * the setters, then init(), which shows the collected values; isConfirmed() tells whether to send.
 */
@SuppressWarnings("serial")
public class BugTrackerDialog extends AbstractActionDialog {

    /**
     * Only btnSendActionPerformed sets this to true, and nothing resets it, so one instance
     * answers for one showing of the dialog.
     */
    private boolean confirmed = false;
    /**
     * These report values stay null until their setters run. init() reads them all at once, so a
     * setter called after init() does not change the text already shown.
     */
    private String version;
    private String url;
    private String stackTrace;
    private String message;
    private String login;
    private String javaVersion;
    private String exception;
    private String className;
    /**
     * Kept as a field, unlike the local maps in the other dialogs, because init() still needs the
     * textDetails.format entry after initComponents() has finished.
     */
    private ResourceMap resourceMap;

    /**
     * The size is set after initComponents(), which builds the layout but never calls pack().
     * WIZARD_SMALL_DIMENSION therefore decides the window size, and setResizable(false) keeps the
     * user from changing it.
     */
    public BugTrackerDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(WIZARD_SMALL_DIMENSION);
    }

    /**
     * Same setup as the frame-owned constructor, for a report raised while another dialog is the
     * owner.
     */
    public BugTrackerDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(WIZARD_SMALL_DIMENSION);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Shows the values given to the setters.
     */
    public void init() {
        // The eight values are passed in the order the placeholders of the textDetails.format
        // resource expect. Reordering only the arguments, or only the resource entry, would show
        // values in the wrong places.
        textDetails.setText(resourceMap.getString("textDetails.format", version, javaVersion, url, login,
                message, className, exception, stackTrace));
        // setText leaves the caret at the end of the inserted text, which would scroll a long
        // stack trace to its bottom. Moving the caret to 0 shows the report from its first line.
        textDetails.setCaretPosition(0);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    private void initComponents() {
        labelHeader = new JLabel();
        labelInfo = new JLabel();
        scrollDetails = new JScrollPane();
        textDetails = new JTextArea();
        btnSend = new JButton();
        btnCancel = new JButton();

        // Closing with the window button disposes without setting confirmed, so it counts as a
        // refusal, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The map is looked up for this class, so every key below refers to BugTrackerDialog's own
        // resources.
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(BugTrackerDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        labelHeader.setFont(resourceMap.getFont("labelHeader.font")); // NOI18N
        labelHeader.setForeground(resourceMap.getColor("labelHeader.foreground")); // NOI18N
        labelHeader.setText(resourceMap.getString("labelHeader.text")); // NOI18N
        labelHeader.setName("labelHeader"); // NOI18N

        labelInfo.setFont(resourceMap.getFont("labelInfo.font")); // NOI18N
        labelInfo.setText(resourceMap.getString("labelInfo.text")); // NOI18N
        labelInfo.setName("labelInfo"); // NOI18N

        // The area only displays the values the caller set; editing is switched off so the shown
        // text cannot drift from them.
        textDetails.setEditable(false);
        textDetails.setBackground(resourceMap.getColor("textDetails.background")); // NOI18N
        textDetails.setFont(resourceMap.getFont("textDetails.font")); // NOI18N
        textDetails.setName("textDetails"); // NOI18N
        scrollDetails.setViewportView(textDetails);

        btnSend.setFont(resourceMap.getFont("btnSend.font")); // NOI18N
        btnSend.setIcon(resourceMap.getIcon("btnSend.icon")); // NOI18N
        btnSend.setText(resourceMap.getString("btnSend.text")); // NOI18N
        btnSend.setName("btnSend"); // NOI18N
        // Send goes through btnSendActionPerformed so that the flag is set before the window is
        // disposed.
        btnSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSendActionPerformed(evt);
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnCancel.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally everything sits between 24-pixel margins. The scroll pane may shrink to 0,
        // prefers 100 and stretches with the width, and the two 120-pixel buttons are pushed to
        // the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(labelHeader)
                        .addComponent(labelInfo)
                        .addComponent(scrollDetails, 0, 100, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(btnSend, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                    .addGap(24, 24, 24))
        );
        // Vertically a 44-pixel top gap comes before the labels. The scroll pane takes whatever
        // height the fixed gaps and the 32-pixel buttons leave over, with 14 pixels below the
        // buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(44, 44, 44)
                    .addComponent(labelHeader)
                    .addGap(6, 6, 6)
                    .addComponent(labelInfo)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(scrollDetails, 0, 100, Short.MAX_VALUE)
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSend, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addGap(14, 14, 14))
        );
    }

    /**
     * Sets confirmed before dispose(), so a caller blocked on a modal showing reads true as soon
     * as it resumes.
     */
    private void btnSendActionPerformed(ActionEvent evt) {
        confirmed = true;
        dispose();
    }

    private JButton btnCancel;
    private JButton btnSend;
    private JLabel labelHeader;
    private JLabel labelInfo;
    private JScrollPane scrollDetails;
    private JTextArea textDetails;
}
