/*
 * Edits the settings of the Action integration held in ActionConfig's bean. The constructor builds
 * the controls, styles them, copies every stored value in, and runs updateOptions so the dependent
 * controls start in the right state. doSave checks the feed address, writes all fields back into
 * the same bean and saves it, switches the integration on in the main Config and saves that, then
 * queues a ribbon refresh and closes. Cancel and the close box discard edits, because nothing
 * reaches the bean before doSave.
 */
package lorlenex.views.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.config.Config;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.integrations.action.config.ActionConfig;
import lorlenex.integrations.action.config.ActionConfigBean;
import lorlenex.managers.RibbonManager;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * Settings of the Action integration (feed address and credentials, what to synchronize, automatic
 * synchronization); saving also turns the integration on.
 * @see ActionConfig
 */
public class ActionConfigurationDialog extends AbstractActionDialog {

    /**
     * doSave changes this object's fields and then calls ActionConfig.getInstance().save().
     * Cancelling leaves the object untouched.
     */
    private ActionConfigBean actionCfg = ActionConfig.getInstance().getConfigBean();

    /**
     * Initialized with the field, which runs before the constructor body, so initComponents and
     * doSave can read it.
     */
    private ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ActionConfigurationDialog.class);

    public ActionConfigurationDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Set after initComponents so that its closing pack() doesn't decide the size.
        this.setSize(WIZARD_DIMENSION);

        // Called after initComponents, once the components exist. The widths passed match the
        // layout's preferred widths for the same fields: 300, 150, 150 and 64.
        ViewUtils.stylizeComponent(txtUrl, 300);
        ViewUtils.stylizeComponent(txtLogin, 150);
        ViewUtils.stylizeComponent(txtPass, 150);
        ViewUtils.stylizeComponent(spinnerAutoSync, 64);
        // Each of the four boxes gets its own CheckBoxIcon, which replaces the look-and-feel's
        // default check mark.
        for (JCheckBox box : new JCheckBox[]{ checkboxPrices, checkboxStocks, checkboxAutoSync, checkboxMinimized }) {
            box.setIcon(new CheckBoxIcon());
        }

        // Loading happens after initComponents, so these values replace anything set there, such
        // as the spinner's starting 60. updateOptions runs last, once checkboxAutoSync holds its
        // stored state.
        txtUrl.setText(actionCfg.getFeedUrl());
        txtLogin.setText(actionCfg.getLogin());
        // The stored password goes into the masked field in plain form through
        // getPasswordDecrypted. doSave passes the field's text back to setPasswordEncrypted.
        txtPass.setText(actionCfg.getPasswordDecrypted());
        checkboxPrices.setSelected(actionCfg.isSyncPrices());
        checkboxStocks.setSelected(actionCfg.isSyncStocks());
        checkboxAutoSync.setSelected(actionCfg.isAutoSyncAction());
        spinnerAutoSync.setValue(actionCfg.getAutoSyncStocksTime());
        checkboxMinimized.setSelected(actionCfg.isAutoSyncIfMinimized());
        updateOptions();
    }

    /**
     * Both controls are enabled only while checkboxAutoSync is ticked. Disabling them keeps their
     * values, and doSave writes them either way, so an interval of 30 with auto-sync off is still
     * stored as 30.
     */
    private void updateOptions() {
        spinnerAutoSync.setEnabled(checkboxAutoSync.isSelected());
        checkboxMinimized.setEnabled(checkboxAutoSync.isSelected());
    }

    private void doSave() {
        // The address is trimmed before the check, so an address of only spaces counts as empty.
        // In that case the error shows, nothing is written and the dialog stays open.
        String url = txtUrl.getText().trim();
        if (url.isEmpty()) {
            DialogUtils.error(this, resourceMap.getString("errorUrl.text"));
            return;
        }

        actionCfg.setFeedUrl(url);
        // The login is trimmed, but the password is taken exactly as typed, spaces included.
        actionCfg.setLogin(txtLogin.getText().trim());
        actionCfg.setPasswordEncrypted(new String(txtPass.getPassword()));
        actionCfg.setSyncPrices(checkboxPrices.isSelected());
        actionCfg.setSyncStocks(checkboxStocks.isSelected());
        actionCfg.setAutoSyncAction(checkboxAutoSync.isSelected());
        // The cast holds because the spinner's SpinnerNumberModel was built from int arguments, so
        // its values are Integer.
        actionCfg.setAutoSyncStocksTime((Integer) spinnerAutoSync.getValue());
        actionCfg.setAutoSyncIfMinimized(checkboxMinimized.isSelected());
        // There are two separate saves: first the integration's settings, then the main Config
        // with the integration switched on. Saving again keeps the flag true; this dialog never
        // sets it to false.
        ActionConfig.getInstance().save();

        Config.getInstance().getConfigBean().setIntegrationAction(true);
        Config.getInstance().save();

        // doSave runs on the event thread from the save button. invokeLater queues the ribbon
        // update until after this handler ends, by which time dispose has already run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                RibbonManager.updateIntegrationsTasks();
                RibbonManager.selectGroup(2);
            }
        });

        // Closing comes last, so an early return on a bad address keeps the window open with the
        // user's input intact.
        this.dispose();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        labelMinutes = new JLabel();
        txtUrl = new JTextField();
        txtLogin = new JTextField();
        txtPass = new JPasswordField();
        checkboxPrices = new JCheckBox();
        checkboxStocks = new JCheckBox();
        checkboxAutoSync = new JCheckBox();
        checkboxMinimized = new JCheckBox();
        spinnerAutoSync = new JSpinner();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Forces the dialog to be modal, regardless of the constructor argument.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // jLabel2 to jLabel4, the four checkboxes and labelMinutes all read the shared label.font
        // key; jLabel1 and jLabel5 have keys of their own.
        jLabel2.setFont(resourceMap.getFont("label.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("label.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("label.font")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        labelMinutes.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelMinutes.setText(resourceMap.getString("labelMinutes.text")); // NOI18N
        labelMinutes.setName("labelMinutes"); // NOI18N

        txtUrl.setName("txtUrl"); // NOI18N
        txtLogin.setName("txtLogin"); // NOI18N
        txtPass.setName("txtPass"); // NOI18N

        // Starts at 60 and allows whole numbers from 1 to 1440 in steps of 1, in the unit shown by
        // labelMinutes beside it. The constructor then loads the stored value over the 60.
        spinnerAutoSync.setModel(new SpinnerNumberModel(60, 1, 1440, 1));
        spinnerAutoSync.setName("spinnerAutoSync"); // NOI18N

        checkboxPrices.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxPrices.setText(resourceMap.getString("checkboxPrices.text")); // NOI18N
        checkboxPrices.setFocusable(false);
        checkboxPrices.setOpaque(false);
        checkboxPrices.setName("checkboxPrices"); // NOI18N

        checkboxStocks.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxStocks.setText(resourceMap.getString("checkboxStocks.text")); // NOI18N
        checkboxStocks.setFocusable(false);
        checkboxStocks.setOpaque(false);
        checkboxStocks.setName("checkboxStocks"); // NOI18N

        checkboxAutoSync.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxAutoSync.setText(resourceMap.getString("checkboxAutoSync.text")); // NOI18N
        checkboxAutoSync.setFocusable(false);
        checkboxAutoSync.setOpaque(false);
        checkboxAutoSync.setName("checkboxAutoSync"); // NOI18N
        // Re-evaluates the dependent controls on every toggle. After construction, this is the
        // only change that affects them.
        checkboxAutoSync.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateOptions();
            }
        });

        checkboxMinimized.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxMinimized.setText(resourceMap.getString("checkboxMinimized.text")); // NOI18N
        checkboxMinimized.setFocusable(false);
        checkboxMinimized.setOpaque(false);
        checkboxMinimized.setName("checkboxMinimized"); // NOI18N

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setName("btnSave"); // NOI18N
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSave();
            }
        });

        // The cancel button reads the btnSave.font key, so both buttons share one font.
        btnCancel.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        // Disposes the window without writing anything, so the bean and the stored configuration
        // keep their previous values.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One column, 36 px in from each side, holds every row. The address field is fixed at 300
        // px, login and password sit at 150 px each on one row, and the spinner is 64 px.
        // checkboxMinimized is indented 22 px under the auto-sync row, and the buttons are pushed
        // right by a flexible gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(txtUrl, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(jLabel4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jLabel5)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(checkboxPrices)
                            .addGap(18, 18, 18)
                            .addComponent(checkboxStocks))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(checkboxAutoSync)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(spinnerAutoSync, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(labelMinutes))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(22, 22, 22)
                            .addComponent(checkboxMinimized))
                        .addGroup(layout.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        // Rows stack down from the 30 px top band. The flexible gap above the buttons absorbs
        // extra height, so the buttons stay just above the 6 px bottom band.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14)
                    .addComponent(jLabel1)
                    .addGap(14, 14, 14)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(txtUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)
                        .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addComponent(jLabel5)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(checkboxPrices)
                        .addComponent(checkboxStocks))
                    .addGap(10, 10, 10)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(checkboxAutoSync)
                        .addComponent(spinnerAutoSync, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelMinutes))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxMinimized)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private JButton btnCancel;
    private JButton btnSave;
    private JCheckBox checkboxAutoSync;
    private JCheckBox checkboxMinimized;
    private JCheckBox checkboxPrices;
    private JCheckBox checkboxStocks;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelMinutes;
    private JSpinner spinnerAutoSync;
    private JTextField txtLogin;
    private JPasswordField txtPass;
    private JTextField txtUrl;
}
