/*
 * Shows the closing page of the setup sequence and either records that setup is complete or
 * returns to the previous page. The default close operation does nothing, so finish is reached
 * from both the finish button and the window-closing listener. finish sets the initialized flag on
 * the inherited cfg, saves through Config and disposes the dialog. The back button opens a new
 * FirstRunWizard2 with the same owner and never sets the flag.
 */
package lorlenex.views.wizard.firstrun;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.config.Config;
import lorlenex.views.AbstractActionDialog;

/**
 * Last page of the first-run wizard, opened by FirstRunWizard2 once the shop connection was
 * checked, the trial activated and the settings saved. "Zakończ" (or closing the window) marks the
 * configuration initialized, so the wizard is not shown again, and lets MainView go on to the
 * initial download; "Wstecz" goes back to FirstRunWizard2.
 */
@SuppressWarnings("serial")
public class FirstRunWizard3 extends AbstractActionDialog {

    public FirstRunWizard3(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public FirstRunWizard3(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        initComponents();
        this.setSize(WIZARD_DIMENSION);

        // Closing the window counts as finishing, unlike FirstRunWizard1, where closing ends the
        // process.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                finish();
            }
        });
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        labelText = new JLabel();
        btnPrev = new JButton();
        btnFinish = new JButton();

        // Nothing happens on close by default, so the listener in init alone decides what closing
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(FirstRunWizard3.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        // Application-modal dialogs do not block this one.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        labelText.setFont(resourceMap.getFont("labelText.font")); // NOI18N
        labelText.setText(resourceMap.getString("labelText.text")); // NOI18N
        labelText.setVerticalAlignment(SwingConstants.TOP);
        labelText.setName("labelText"); // NOI18N

        btnPrev.setFont(resourceMap.getFont("btnPrev.font")); // NOI18N
        btnPrev.setIcon(resourceMap.getIcon("btnPrev.icon")); // NOI18N
        btnPrev.setText(resourceMap.getString("btnPrev.text")); // NOI18N
        btnPrev.setFocusable(false);
        btnPrev.setName("btnPrev"); // NOI18N
        // The back button swaps to a different icon while the pointer is over it.
        btnPrev.setRolloverIcon(resourceMap.getIcon("btnPrev.rolloverIcon")); // NOI18N
        btnPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrevActionPerformed(evt);
            }
        });

        btnFinish.setFont(resourceMap.getFont("btnFinish.font")); // NOI18N
        btnFinish.setIcon(resourceMap.getIcon("btnFinish.icon")); // NOI18N
        btnFinish.setText(resourceMap.getString("btnFinish.text")); // NOI18N
        btnFinish.setFocusable(false);
        btnFinish.setHorizontalTextPosition(SwingConstants.LEFT);
        btnFinish.setName("btnFinish"); // NOI18N
        btnFinish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                finish();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The back button sits at the left and the finish button at the right, with a gap of at
        // least 100 pixels that stretches between them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(labelText, 0, 100, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnPrev, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, 100, Short.MAX_VALUE)
                            .addComponent(btnFinish, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        // labelText absorbs any extra height, and both buttons share a baseline 14 pixels above
        // the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(48, 48, 48)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addComponent(labelText, 0, 100, Short.MAX_VALUE)
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnPrev, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnFinish, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addGap(14, 14, 14))
        );
    }

    /**
     * Builds a new FirstRunWizard2 instead of reshowing an earlier one, and initialize must run
     * before it is shown. This page stays hidden, not disposed, until that modal page closes. The
     * owner is cast to JFrame, so it must be a frame.
     */
    private void btnPrevActionPerformed(ActionEvent evt) {
        setVisible(false);
        FirstRunWizard2 wizard = new FirstRunWizard2((JFrame) getOwner(), true);
        wizard.initialize();
        wizard.setVisible(true);
        this.dispose();
    }

    /**
     * The flag is set before save, so the saved configuration records that setup is done. If save
     * throws, dispose is not reached and the dialog stays open.
     */
    private void finish() {
        cfg.setInitialized(true);
        Config.getInstance().save();
        this.dispose();
    }

    private JButton btnFinish;
    private JButton btnPrev;
    private JLabel jLabel1;
    private JLabel labelText;
}
