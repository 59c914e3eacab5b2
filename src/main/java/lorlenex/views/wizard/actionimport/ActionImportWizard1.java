/*
 * Asks whether the import job should download its feed again or reuse the file already stored at
 * ActionManager.FEED_FILE, then closes and hands that one boolean to ActionImportThread on a new
 * thread. The constructor calls initComponents first, so both radio buttons exist before it swaps
 * their icons, selects download and enables the saved-file option only if that file exists. Both
 * radio buttons sit in sourceGroup, so only one can be selected, and doImport reads radioDownload
 * alone: anything other than download means the saved file.
 */
package lorlenex.views.wizard.actionimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.helpers.RadioButtonIcon;
import lorlenex.integrations.action.ActionManager;
import lorlenex.threads.action.ActionImportThread;
import lorlenex.views.AbstractActionDialog;

/**
 * Import of products from Action: download the XML feed now or reuse the file saved by the last
 * download, then the import job.
 */
public class ActionImportWizard1 extends AbstractActionDialog {

    public ActionImportWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // pack() at the end of initComponents sized the dialog from its layout; this call runs
        // after it and replaces that size with the fixed WIZARD_SMALL_DIMENSION.
        this.setSize(WIZARD_SMALL_DIMENSION);

        radioDownload.setIcon(new RadioButtonIcon());
        radioSaved.setIcon(new RadioButtonIcon());

        radioDownload.setSelected(true);
        // The file is checked only here, at construction, so the option does not change if the
        // file appears or disappears while the dialog is open. When the file is missing, download
        // is the only selectable choice, and it is already selected.
        radioSaved.setEnabled(new File(ActionManager.FEED_FILE).exists());
    }

    /**
     * The choice is read into a local boolean before the dialog goes away, so the job gets a plain
     * value and never reads these Swing components. Example: download ticked gives
     * ActionImportThread(true), saved file gives ActionImportThread(false).
     */
    private void doImport() {
        boolean download = radioDownload.isSelected();

        // Hiding and disposing releases the modal dialog, so whoever opened it resumes from
        // setVisible(true) while the import runs on its own thread.
        setVisible(false);
        this.dispose();

        // the job shows the loading window itself
        new Thread(new ActionImportThread(download)).start();
    }

    /**
     * Builds every widget from the resource map registered for this class, so texts, fonts, colors
     * and icons come from its resource keys. It also forces the dialog to be modal and fixed in
     * size, whatever modal value the constructor received.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        radioDownload = new JRadioButton();
        radioSaved = new JRadioButton();
        sourceGroup = new ButtonGroup();
        btnImport = new JButton();
        btnCancel = new JButton();

        // Closing the window disposes the dialog and starts no job, the same as the cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ActionImportWizard1.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // Both radio buttons join one group, so selecting one clears the other.
        sourceGroup.add(radioDownload);
        radioDownload.setFont(resourceMap.getFont("radio.font")); // NOI18N
        radioDownload.setText(resourceMap.getString("radioDownload.text")); // NOI18N
        radioDownload.setFocusable(false);
        radioDownload.setOpaque(false);
        radioDownload.setName("radioDownload"); // NOI18N

        sourceGroup.add(radioSaved);
        radioSaved.setFont(resourceMap.getFont("radio.font")); // NOI18N
        radioSaved.setText(resourceMap.getString("radioSaved.text")); // NOI18N
        radioSaved.setFocusable(false);
        radioSaved.setOpaque(false);
        radioSaved.setName("radioSaved"); // NOI18N

        btnImport.setFont(resourceMap.getFont("btnImport.font")); // NOI18N
        btnImport.setIcon(resourceMap.getIcon("btnImport.icon")); // NOI18N
        btnImport.setText(resourceMap.getString("btnImport.text")); // NOI18N
        btnImport.setFocusable(false);
        btnImport.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        btnImport.setName("btnImport"); // NOI18N
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doImport();
            }
        });

        // The cancel button reads the import button's font key, so one resource entry styles both
        // buttons.
        btnCancel.setFont(resourceMap.getFont("btnImport.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // jLabel6 and jLabel7 get no text and span the full width (500 preferred) as bands above
        // and below the content. The content column sits between 36-pixel margins, and the
        // stretchable gap before the buttons pushes them to the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                        .addComponent(radioDownload)
                        .addComponent(radioSaved)
                        .addGroup(layout.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnImport, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        // A 30-pixel band at the top and a 6-pixel band at the bottom frame the content. The
        // stretchable gap above the buttons takes any extra height, so the buttons stay near the
        // bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(12, 12, 12)
                    .addComponent(jLabel2)
                    .addGap(18, 18, 18)
                    .addComponent(radioDownload)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(radioSaved)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnImport, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // pack() gives a size here, but the constructor overrides it right after this method
        // returns.
        pack();
    }

    private JButton btnCancel;
    private JButton btnImport;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JRadioButton radioDownload;
    private JRadioButton radioSaved;
    private ButtonGroup sourceGroup;
}
