/*
 * Input window for a number plus a choice between two radio buttons that marks it as an absolute
 * amount or a percent. save() accepts the text only when it is non-empty after trimming and passes
 * the float check that allows negatives; it then stores the parsed number and closes. Cancel,
 * Escape and the close button dispose with nothing stored. Callers read getValue() and
 * isByPercent() after the window closes; the radio state is still readable because disposing a
 * window keeps its component objects. A subclass can reuse the whole form and change only the
 * texts of jLabel1 and jLabel2.
 */
package lorlenex.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.helpers.RadioButtonIcon;
import lorlenex.helpers.validators.ProductValidator;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.ViewUtils;

/**
 * Asks for a signed price change, as an amount or a percent. The caller applies it (and the floor
 * at 0) through ProductsManager; getValue() stays null when the dialog is cancelled.
 */
public class ChangePriceDialog extends AbstractActionDialog {

    /**
     * Null means no input was accepted. save() is the only place that sets this, right before
     * closing, so a non-null value has always passed the validator.
     */
    private Double value = null;

    public ChangePriceDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public ChangePriceDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    /**
     * setSize() comes after initComponents(), whose last step is pack(). In the opposite order the
     * packed size would replace OPTION_DIALOG_DIMENSION.
     */
    private void init() {
        initComponents();
        setSize(OPTION_DIALOG_DIMENSION);
        ViewUtils.stylizeComponent(txtValue, 100);
        // Each radio button gets its own RadioButtonIcon instance, which replaces the
        // look-and-feel's default bullet.
        radioValue.setIcon(new RadioButtonIcon());
        radioPercent.setIcon(new RadioButtonIcon());
    }

    /**
     * Returns null after Cancel, Escape or closing the window; otherwise it returns the number
     * PriceUtils.parseFloat made of the trimmed text.
     */
    public Double getValue() {
        return value;
    }

    /**
     * This is read live from the radio buttons rather than stored, so it reflects the last
     * selection even when the dialog was cancelled. A null getValue() is what tells a cancel
     * apart.
     */
    public boolean isByPercent() {
        return radioPercent.isSelected();
    }

    private void save() {
        // Trimming first means input of only spaces counts as empty and reaches the error below
        // rather than the validator. Surrounding spaces are also dropped before parsing, so " -10
        // " is checked and parsed as "-10".
        String text = txtValue.getText().trim();
        if (text.isEmpty()) {
            DialogUtils.error(this, MsgUtils.get("error.validation.float"));
            return;
        }
        // The validator gets this dialog as its second argument. On false the method returns with
        // value still null and the window stays open for another try.
        if (!ProductValidator.validateFloatAllowNegative(text, this)) {
            return;
        }
        value = PriceUtils.parseFloat(text);
        // dispose() runs only after value is set, so a caller blocked on a modal showing resumes
        // with the result already in place.
        dispose();
    }

    private void initComponents() {
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtValue = new JTextField();
        radioValue = new JRadioButton();
        radioPercent = new JRadioButton();
        btnSave = new JButton();
        btnCancel = new JButton();
        // The group stays local because only its effect matters later: it keeps exactly one of the
        // two radio buttons selected.
        ButtonGroup group = new ButtonGroup();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ChangePriceDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setForeground(resourceMap.getColor("jLabel2.foreground")); // NOI18N
        jLabel2.setIcon(resourceMap.getIcon("jLabel2.icon")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        txtValue.setName("txtValue"); // NOI18N
        // Pressing Enter in the field fires its action event, which leads to the same save() as
        // the Save button.
        txtValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        // Escape closes like Cancel, but only while the field has focus. The radio buttons and
        // both buttons below are made non-focusable, so focus stays here.
        txtValue.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        group.add(radioValue);
        radioValue.setFont(resourceMap.getFont("radioValue.font")); // NOI18N
        // The amount option is preselected, so isByPercent() is false unless the user switches.
        radioValue.setSelected(true);
        radioValue.setText(resourceMap.getString("radioValue.text")); // NOI18N
        radioValue.setFocusable(false);
        radioValue.setOpaque(false);
        radioValue.setName("radioValue"); // NOI18N

        group.add(radioPercent);
        radioPercent.setFont(resourceMap.getFont("radioPercent.font")); // NOI18N
        radioPercent.setText(resourceMap.getString("radioPercent.text")); // NOI18N
        radioPercent.setFocusable(false);
        radioPercent.setOpaque(false);
        radioPercent.setName("radioPercent"); // NOI18N

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setName("btnSave"); // NOI18N
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnCancel.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // jLabel6 and jLabel7 carry no text. The layout uses them as full-width strips, 30 pixels
        // high at the top and 6 pixels at the bottom.
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the form column starts 30 pixels in, with the field and the amount and
        // percent options on one row. The buttons form a separate row pushed to the right edge,
        // with 30 pixels after Cancel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(txtValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(radioValue)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(radioPercent))
                        .addComponent(jLabel2)))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(100, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30))
        );
        // Vertically the field and both radio buttons are centred on one row. The gap above the
        // buttons is at least 20 pixels and absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14)
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.CENTER)
                        .addComponent(txtValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(radioValue)
                        .addComponent(radioPercent))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // Packing sizes the window to the layout's preferred sizes; init() then replaces that with
        // the fixed option size.
        pack();
    }

    private JButton btnCancel;
    private JButton btnSave;
    /**
     * These two labels are protected, unlike the other components, so ChangePriceRelativeDialog
     * can replace their texts after this constructor has run.
     */
    protected JLabel jLabel1;
    protected JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JRadioButton radioPercent;
    private JRadioButton radioValue;
    private JTextField txtValue;
}
