/*
 * Collects a search text and a replacement, and reports through isReplace whether the user
 * confirmed. Enter in either field or the save button runs save, which accepts only a non-empty
 * search text, sets the flag and disposes the window. Escape in a field, the cancel button and the
 * window's close box all dispose the window with the flag left false. Callers read the result and
 * both texts after the window is gone.
 */
package lorlenex.views;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.ViewUtils;

/**
 * Asks for the text to find and its replacement; the caller runs ProductsManager.replaceString
 * on the selected cells when isReplace() is true.
 */
public class ReplaceTextDialog extends AbstractActionDialog {

    /**
     * Becomes true only inside save, after validation passes. Every other way out leaves it false,
     * which callers read as cancel.
     */
    private boolean replace = false;

    /**
     * Assigned in initComponents rather than at declaration, and read again by save for the error
     * text. save is therefore only reachable once initComponents has run.
     */
    private ResourceMap resourceMap;

    public ReplaceTextDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public ReplaceTextDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    /**
     * The fixed 450 x 200 size is set after initComponents because its final pack() would
     * otherwise decide the size. The fields are styled here because they only exist once
     * initComponents has run.
     */
    private void init() {
        initComponents();
        setSize(new Dimension(450, 200));
        ViewUtils.stylizeComponent(txtFind, 300);
        ViewUtils.stylizeComponent(txtReplace, 300);
    }

    public boolean isReplace() {
        return replace;
    }

    /**
     * Both getters read the live field text. Disposing the dialog doesn't clear the fields, so the
     * typed text is still returned afterwards. Neither value is trimmed.
     */
    public String getTxtFind() {
        return txtFind.getText();
    }

    public String getTxtReplace() {
        return txtReplace.getText();
    }

    /**
     * The check is on the raw text. A single space passes and becomes the search text; only a
     * truly empty field shows the error and keeps the dialog open.
     */
    private void save() {
        // an empty search text would insert the replacement between every character
        if (txtFind.getText().isEmpty()) {
            DialogUtils.error(this, resourceMap.getString("error.find.empty"));
            return;
        }
        replace = true;
        dispose();
    }

    private void initComponents() {
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtFind = new JTextField();
        txtReplace = new JTextField();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ReplaceTextDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // Shared by both fields. Escape closes the window without touching replace, so it acts as
        // cancel. It fires only while a field has focus; the buttons are made non-focusable, so
        // clicking them doesn't take focus away from the fields.
        KeyAdapter escape = new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        };
        // One listener serves Enter in each field and the save button, so all three paths go
        // through the same validation in save.
        ActionListener enter = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        };

        txtFind.setName("txtFind"); // NOI18N
        txtFind.addActionListener(enter);
        txtFind.addKeyListener(escape);

        txtReplace.setName("txtReplace"); // NOI18N
        txtReplace.addActionListener(enter);
        txtReplace.addKeyListener(escape);

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setName("btnSave"); // NOI18N
        btnSave.addActionListener(enter);

        btnCancel.setFont(resourceMap.getFont("btnCancel.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        // Cancel only disposes the window; replace keeps whatever value it had.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // jLabel6 and jLabel7 carry no text. The layout uses them as a full-width 30 px band at
        // the top and a 6 px strip at the bottom.
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels sit in one column and fields in the next, 30 px from the left. The buttons are
        // pushed right by a container gap of at least 150 px and end 30 px from the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(txtFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtReplace, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(150, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30))
        );
        // Each label shares a baseline with its field. The gap above the buttons is at least 20 px
        // and takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(txtFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(txtReplace, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the window to its preferred layout; init then replaces this with the fixed size.
        pack();
    }

    private JButton btnCancel;
    private JButton btnSave;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JTextField txtFind;
    private JTextField txtReplace;
}
