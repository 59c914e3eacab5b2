/*
 * Shows the welcome page of a setup sequence and hands control to FirstRunWizard2 when the user
 * continues. Both constructors run init, which builds the widgets, sets a fixed size and adds a
 * window listener. With the default close operation set to do nothing, the next button and that
 * listener's process exit are the only ways this page ends.
 */
package lorlenex.views.wizard.firstrun;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.views.AbstractActionDialog;

/**
 * First page of the first-run wizard (MainView.initialize, while the configuration is not
 * initialized): a welcome text; "Dalej" opens FirstRunWizard2. Closing the wizard ends the program.
 */
@SuppressWarnings("serial")
public class FirstRunWizard1 extends AbstractActionDialog {

    public FirstRunWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    /**
     * A dialog can also be the owner, but the next button casts getOwner() to JFrame, so the owner
     * must be a frame for the next page to open.
     */
    public FirstRunWizard1(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        initComponents();
        // initComponents here never calls pack(), so this fixed size alone decides the window's
        // dimensions.
        this.setSize(WIZARD_DIMENSION);

        // add ability to quit application on window close
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                // Ends the whole process with status 0 instead of only closing the dialog, so
                // nothing else the program would do after this page runs.
                System.exit(0);
            }
        });
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        labelText = new JLabel();
        btnNext = new JButton();

        // The window does nothing on close by itself, leaving the decision to the listener
        // installed in init.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(FirstRunWizard1.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        // Application-modal dialogs do not block this one, so it stays usable even if another such
        // dialog is open.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        labelText.setFont(resourceMap.getFont("labelText.font")); // NOI18N
        labelText.setText(resourceMap.getString("labelText.text")); // NOI18N
        // Text is pinned to the top, so a label taller than its text leaves the empty space below
        // it.
        labelText.setVerticalAlignment(SwingConstants.TOP);
        labelText.setName("labelText"); // NOI18N

        btnNext.setFont(resourceMap.getFont("btnNext.font")); // NOI18N
        btnNext.setIcon(resourceMap.getIcon("btnNext.icon")); // NOI18N
        btnNext.setText(resourceMap.getString("btnNext.text")); // NOI18N
        btnNext.setFocusable(false);
        btnNext.setHorizontalTextPosition(SwingConstants.LEFT);
        btnNext.setName("btnNext"); // NOI18N
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // labelText can shrink to 0 or stretch without limit, taking the width left between the
        // 39- and 36-pixel margins. btnNext is trailing-aligned, so it sits at the right edge of
        // the column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(labelText, 0, 100, Short.MAX_VALUE)
                        .addComponent(btnNext, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE))
                    .addGap(36, 36, 36))
        );
        // labelText takes all the extra height between the fixed gaps, keeping the button 14
        // pixels above the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(48, 48, 48)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addComponent(labelText, 0, 100, Short.MAX_VALUE)
                    .addGap(30, 30, 30)
                    .addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14))
        );
    }

    /**
     * The page hides before the next one is shown. Because FirstRunWizard2 is modal,
     * setVisible(true) blocks until that page closes, and only then is this dialog disposed.
     * initialize must run before showing, so the next page is filled in when it appears.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        setVisible(false);
        FirstRunWizard2 wizard = new FirstRunWizard2((JFrame) getOwner(), true);
        wizard.initialize();
        wizard.setVisible(true);
        this.dispose();
    }

    private JButton btnNext;
    private JLabel jLabel1;
    private JLabel labelText;
}
