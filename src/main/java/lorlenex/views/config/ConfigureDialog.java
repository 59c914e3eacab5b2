/*
 * Shows the general settings in a modal dialog and writes them back. The constructor builds the
 * widgets, then copies the current values from the inherited cfg into four check boxes and a
 * minutes spinner. Nothing is written until Save runs doSave. doSave commits the spinner text,
 * copies every widget back into cfg and saves the configuration before closing. Cancel and the
 * window close button only dispose the dialog, so the stored values stay as they were.
 */
package lorlenex.views.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.config.Config;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * General application settings kept in config.xml.
 */
public class ConfigureDialog extends AbstractActionDialog {

    public ConfigureDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Runs after initComponents, whose final pack() sized the window to its preferred size;
        // this fixed dialog size replaces that result.
        this.setSize(WIZARD_SMALL_DIMENSION);

        checkboxFade.setIcon(new CheckBoxIcon());
        checkboxHideWhenMinimized.setIcon(new CheckBoxIcon());
        checkboxLoginEnabled.setIcon(new CheckBoxIcon());
        checkboxAlwaysSendReports.setIcon(new CheckBoxIcon());
        // The spinner is styled with a width of 64, the same width the layout gives it.
        ViewUtils.stylizeComponent(spinnerOrdersTime, 64);

        // Widgets are filled only after initComponents has created them; doing this earlier would
        // hit null fields.
        checkboxFade.setSelected(cfg.isFade());
        checkboxHideWhenMinimized.setSelected(cfg.isHideWhenMinimized());
        checkboxLoginEnabled.setSelected(cfg.isLoginEnabled());
        checkboxAlwaysSendReports.setSelected(cfg.isAlwaysSendReports());
        // With no stored time, the spinner keeps its model's default of 15 minutes set in
        // initComponents.
        if (cfg.getAutoSyncOrdersTime() != null) {
            spinnerOrdersTime.setValue(cfg.getAutoSyncOrdersTime());
        }
    }

    private void doSave() {
        try {
            // the typed minutes, also while the field still has the focus
            spinnerOrdersTime.commitEdit();
        } catch (ParseException e) {
            // Text that cannot be parsed stops the save here, whether it is non-numeric or outside
            // the model's 1 to 1440 range such as 2000. An error is shown, nothing in cfg has been
            // changed yet, and the dialog stays open for correction.
            DialogUtils.error(this, MsgUtils.get("error.validation.float"));
            return;
        }
        // All four flags and the minutes are copied into cfg first and only then written by a
        // single save, so a failed commit above never leaves cfg half updated.
        cfg.setFade(checkboxFade.isSelected());
        cfg.setHideWhenMinimized(checkboxHideWhenMinimized.isSelected());
        cfg.setLoginEnabled(checkboxLoginEnabled.isSelected());
        cfg.setAlwaysSendReports(checkboxAlwaysSendReports.isSelected());
        // The cast holds because the spinner model was built from int arguments, so its values are
        // Integer objects.
        cfg.setAutoSyncOrdersTime((Integer) spinnerOrdersTime.getValue());
        Config.getInstance().save();

        // The dialog closes only after the configuration has been saved.
        this.dispose();
    }

    /**
     * Creates every widget, sets its font, text and name from this class's resource map, wires the
     * two buttons and lays everything out; the constructor relies on all widget fields being
     * non-null once this returns.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        checkboxFade = new JCheckBox();
        checkboxHideWhenMinimized = new JCheckBox();
        checkboxLoginEnabled = new JCheckBox();
        checkboxAlwaysSendReports = new JCheckBox();
        spinnerOrdersTime = new JSpinner();
        btnSave = new JButton();
        btnCancel = new JButton();

        // Closing the window disposes the dialog without going through doSave, so it acts like
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Keys such as jLabel1.text and checkbox.font are looked up in the resources registered
        // for ConfigureDialog in the application context.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ConfigureDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // This runs after super(parent, modal), so the dialog is modal whatever value the
        // constructor received.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // The two labels around the spinner share the checkbox.font key with the check boxes, so
        // the minutes row matches them.
        jLabel2.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        // These two labels get no text; the layout stretches them over the full width as a
        // 30-pixel top strip and a 6-pixel bottom strip.
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        checkboxFade.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxFade.setText(resourceMap.getString("checkboxFade.text")); // NOI18N
        // Check boxes and buttons are made non-focusable, which leaves the spinner's text field as
        // the place keyboard focus goes.
        checkboxFade.setFocusable(false);
        checkboxFade.setName("checkboxFade"); // NOI18N

        checkboxHideWhenMinimized.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxHideWhenMinimized.setText(resourceMap.getString("checkboxHideWhenMinimized.text")); // NOI18N
        checkboxHideWhenMinimized.setFocusable(false);
        checkboxHideWhenMinimized.setName("checkboxHideWhenMinimized"); // NOI18N

        checkboxLoginEnabled.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxLoginEnabled.setText(resourceMap.getString("checkboxLoginEnabled.text")); // NOI18N
        checkboxLoginEnabled.setFocusable(false);
        checkboxLoginEnabled.setName("checkboxLoginEnabled"); // NOI18N

        checkboxAlwaysSendReports.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkboxAlwaysSendReports.setText(resourceMap.getString("checkboxAlwaysSendReports.text")); // NOI18N
        checkboxAlwaysSendReports.setFocusable(false);
        checkboxAlwaysSendReports.setName("checkboxAlwaysSendReports"); // NOI18N

        // Default 15, minimum 1, maximum 1440 (24 times 60, one day of minutes), step 1; the
        // editor refuses typed values outside this range when doSave commits them.
        spinnerOrdersTime.setModel(new SpinnerNumberModel(15, 1, 1440, 1));
        spinnerOrdersTime.setName("spinnerOrdersTime"); // NOI18N

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setName("btnSave"); // NOI18N
        // Save runs doSave on the event thread; doSave keeps the dialog open after a parse error.
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSave();
            }
        });

        // Cancel reuses the btnSave.font key so both buttons look alike; its listener only
        // disposes the dialog.
        btnCancel.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // Horizontally, content starts 36 pixels from the left edge and the spinner is fixed at 64
        // pixels between its two labels. The buttons, 150 and 100 wide, sit at the right with a
        // 36-pixel margin.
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
                        .addComponent(checkboxFade)
                        .addComponent(checkboxHideWhenMinimized)
                        .addComponent(checkboxLoginEnabled)
                        .addComponent(checkboxAlwaysSendReports)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(spinnerOrdersTime, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel3)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(36, 36, 36))
        );
        // Vertically the order is the top strip, the heading, the four check boxes and the
        // baseline-aligned minutes row. A gap of at least 30 then absorbs extra height before the
        // 32-pixel buttons and the bottom strip.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addComponent(checkboxFade)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxHideWhenMinimized)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxLoginEnabled)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxAlwaysSendReports)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(spinnerOrdersTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3))
                    .addPreferredGap(ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // The size computed here is replaced by setSize in the constructor.
        pack();
    }

    /**
     * Widget fields are assigned only in initComponents and are read by the constructor and
     * doSave.
     */
    private JButton btnCancel;
    private JButton btnSave;
    private JCheckBox checkboxAlwaysSendReports;
    private JCheckBox checkboxFade;
    private JCheckBox checkboxHideWhenMinimized;
    private JCheckBox checkboxLoginEnabled;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JSpinner spinnerOrdersTime;
}
