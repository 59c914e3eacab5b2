/*
 * Shows the progress of a long operation in a fixed-size window that the user cannot close.
 * Callers take both progress bars to drive them, swap the step text with setText, and end the
 * window with close. The stop button forwards one request to OperationsManager and then disables
 * itself, so each window sends at most one stop request; the running work decides when to act on
 * it.
 */
package lorlenex.views;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.managers.OperationsManager;

/**
 * Progress window of LoadingManager: the current step's text, the overall and the per-step
 * progress bar (driven through utils/Progress) and a button asking the running operation to stop
 * (the worker threads poll OperationsManager.isStopOperation).
 */
@SuppressWarnings("serial")
public class LoadingDialog extends AbstractActionDialog {

    /**
     * Both constructors build the same content. setSize comes after initComponents and there is no
     * pack() call, so the inherited OPTION_DIALOG_DIMENSION alone sets the window size.
     */
    public LoadingDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(OPTION_DIALOG_DIMENSION);
    }

    public LoadingDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(OPTION_DIALOG_DIMENSION);
    }

    /**
     * The bars are handed out so the caller can set their minimum, maximum and value directly;
     * this class never touches them after creating them. The layout makes the primary bar 16 px
     * high and the secondary bar 8 px high.
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JProgressBar getProgressBarSecondary() {
        return progressBarSecondary;
    }

    /**
     * Replaces the placeholder that initComponents loads from labelText.text.
     */
    public void setText(String text) {
        labelText.setText(text);
    }

    /**
     * Hides the window before disposing it, so a modal setVisible(true) call waiting on this
     * window returns; dispose then frees the native window.
     */
    public void close() {
        setVisible(false);
        dispose();
    }

    private void initComponents() {
        labelText = new JLabel();
        progressBar = new JProgressBar();
        progressBarSecondary = new JProgressBar();
        btnStop = new JButton();

        // only the operation's end (LoadingManager.closeLoading) closes this window
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(LoadingDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        labelText.setFont(resourceMap.getFont("labelText.font")); // NOI18N
        labelText.setText(resourceMap.getString("labelText.text")); // NOI18N
        labelText.setName("labelText"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N
        progressBarSecondary.setName("progressBarSecondary"); // NOI18N

        btnStop.setFont(resourceMap.getFont("btnStop.font")); // NOI18N
        btnStop.setIcon(resourceMap.getIcon("btnStop.icon")); // NOI18N
        btnStop.setText(resourceMap.getString("btnStop.text")); // NOI18N
        btnStop.setFocusable(false);
        btnStop.setName("btnStop"); // NOI18N
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Sends the stop request, then disables the button so further clicks send nothing.
                // Nothing in this class enables the button again.
                OperationsManager.stopOperation();
                btnStop.setEnabled(false);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All four components share one column between 24 px margins. The label and both bars
        // stretch with the window, while the stop button stays 120 px wide at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(labelText, Alignment.LEADING, 0, 100, Short.MAX_VALUE)
                        .addComponent(progressBar, 0, 100, Short.MAX_VALUE)
                        .addComponent(progressBarSecondary, 0, 100, Short.MAX_VALUE)
                        .addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGap(24, 24, 24))
        );
        // Top to bottom: a 46 px gap, the step text, the 16 px bar, the 8 px bar, a flexible gap
        // (preferred 30 px, able to shrink to 0), the 32 px stop button and a 14 px bottom margin.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(46, 46, 46)
                    .addComponent(labelText)
                    .addGap(10, 10, 10)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .addGap(6, 6, 6)
                    .addComponent(progressBarSecondary, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 30, Short.MAX_VALUE)
                    .addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14))
        );
    }

    private JButton btnStop;
    private JLabel labelText;
    private JProgressBar progressBar;
    private JProgressBar progressBarSecondary;
}
