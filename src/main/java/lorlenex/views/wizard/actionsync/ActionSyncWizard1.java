/*
 * Lets the user choose whether the synchronization job updates prices, stocks or both, writes that
 * choice into the ActionConfig bean, saves it, and starts ActionSynchronizationThread on a new
 * thread. The constructor loads both checkbox states from the bean and then calls updateOptions.
 * One shared listener calls updateOptions again on every checkbox click, so the start button stays
 * enabled only while at least one box is ticked. doSync saves the flags before it closes the
 * dialog, opens the loading window and starts the job.
 */
package lorlenex.views.wizard.actionsync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.integrations.action.config.ActionConfig;
import lorlenex.integrations.action.config.ActionConfigBean;
import lorlenex.threads.action.ActionSynchronizationThread;
import lorlenex.utils.MsgUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * Synchronization with Action: what to update (saved in the Action configuration), then the
 * synchronization job.
 */
public class ActionSyncWizard1 extends AbstractActionDialog {

    /**
     * The field initializer runs before the constructor body, so the bean is already there when
     * the checkboxes read their starting state from it. doSync writes into this same object before
     * calling save.
     */
    private ActionConfigBean actionCfg = ActionConfig.getInstance().getConfigBean();

    public ActionSyncWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.setSize(WIZARD_SMALL_DIMENSION);

        checkboxPrices.setIcon(new CheckBoxIcon());
        checkboxStocks.setIcon(new CheckBoxIcon());

        // setSelected does not fire ActionListeners, so updateOptions has to be called by hand
        // afterwards. Without it, the button would not match the loaded flags. If both stored
        // flags are false, the start button begins disabled.
        checkboxPrices.setSelected(actionCfg.isSyncPrices());
        checkboxStocks.setSelected(actionCfg.isSyncStocks());
        updateOptions();
    }

    /**
     * Prices only, stocks only, or both all enable the button. Unticking both disables it, so
     * doSync cannot be started from the button with both flags false.
     */
    private void updateOptions() {
        btnSync.setEnabled(checkboxPrices.isSelected() || checkboxStocks.isSelected());
    }

    /**
     * The flags are saved before the dialog closes, so they persist and preselect the boxes next
     * time, whatever later happens to the job.
     */
    private void doSync() {
        actionCfg.setSyncPrices(checkboxPrices.isSelected());
        actionCfg.setSyncStocks(checkboxStocks.isSelected());
        ActionConfig.getInstance().save();

        // Hiding and disposing releases the modal wait of whoever opened the dialog.
        setVisible(false);
        this.dispose();

        // the job closes the loading window but does not open it
        registry.showLoading(MsgUtils.get("info.synchronization.loading"));
        // start() comes after showLoading, so the window is already open by the time the job
        // closes it.
        new Thread(new ActionSynchronizationThread()).start();
    }

    /**
     * Builds the widgets from this class's resource map and forces the dialog to be modal and
     * fixed in size, whatever the constructor's modal argument was.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        checkboxPrices = new JCheckBox();
        checkboxStocks = new JCheckBox();
        btnSync = new JButton();
        btnCancel = new JButton();

        // Closing the window acts like cancel: nothing is saved and no job starts.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ActionSyncWizard1.class);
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

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // One listener serves both checkboxes, because a click on either one can change whether
        // any option is still ticked.
        ActionListener optionsListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateOptions();
            }
        };

        checkboxPrices.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxPrices.setText(resourceMap.getString("checkboxPrices.text")); // NOI18N
        checkboxPrices.setFocusable(false);
        checkboxPrices.setOpaque(false);
        checkboxPrices.setName("checkboxPrices"); // NOI18N
        checkboxPrices.addActionListener(optionsListener);

        checkboxStocks.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxStocks.setText(resourceMap.getString("checkboxStocks.text")); // NOI18N
        checkboxStocks.setFocusable(false);
        checkboxStocks.setOpaque(false);
        checkboxStocks.setName("checkboxStocks"); // NOI18N
        checkboxStocks.addActionListener(optionsListener);

        btnSync.setFont(resourceMap.getFont("btnSync.font")); // NOI18N
        btnSync.setIcon(resourceMap.getIcon("btnSync.icon")); // NOI18N
        btnSync.setText(resourceMap.getString("btnSync.text")); // NOI18N
        btnSync.setFocusable(false);
        btnSync.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        btnSync.setName("btnSync"); // NOI18N
        btnSync.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSync();
            }
        });

        // The cancel button reads the sync button's font key, so one resource entry styles both.
        btnCancel.setFont(resourceMap.getFont("btnSync.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        // Cancel only disposes, so any checkbox changes made in this dialog are discarded and the
        // stored configuration stays as it was.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The untitled bands jLabel6 and jLabel7 span the full width. The content sits between
        // 36-pixel margins, with the 150-wide sync button and the 100-wide cancel button pushed to
        // the right by a stretchable gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                        .addComponent(jLabel3)
                        .addComponent(checkboxPrices)
                        .addComponent(checkboxStocks)
                        .addGroup(layout.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnSync, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        // The stretchable gap above the buttons takes any extra height, keeping the buttons just
        // above the 6-pixel bottom band.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(12, 12, 12)
                    .addComponent(jLabel2)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel3)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxPrices)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxStocks)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSync, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private JButton btnCancel;
    private JButton btnSync;
    private JCheckBox checkboxPrices;
    private JCheckBox checkboxStocks;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
}
