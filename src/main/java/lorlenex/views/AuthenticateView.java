/*
 * Asks for a password and records whether it matched the stored one. The Login button and Enter in
 * the password field share one listener. A match sets authenticated and closes the dialog; a
 * mismatch clears the field, shows an error and leaves the dialog open. Quit and the window close
 * both dispose with authenticated still false, so the caller reads isAuthenticated once the dialog
 * has closed.
 */
package lorlenex.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.ViewUtils;

/**
 * Start-up password prompt (MainView.initialize, when cfg.isLoginEnabled()). The password is the
 * shop's WebAPI password kept in the configuration; closing the prompt leaves it unauthenticated
 * and MainView ends the program.
 */
@SuppressWarnings("serial")
public class AuthenticateView extends AbstractActionDialog {

    /**
     * Set to true only in the matching branch of btnLoginActionPerformed and never reset, so it
     * holds the final outcome after the dialog is gone.
     */
    private boolean authenticated = false;
    private ResourceMap resourceMap;

    public AuthenticateView(JFrame parent, boolean modal) {
        // initComponents here does not call pack, so setSize with OPTION_DIALOG_DIMENSION alone
        // gives the window its size.
        super(parent, modal);
        initComponents();
        setSize(OPTION_DIALOG_DIMENSION);
        ViewUtils.stylizeComponent(txtPass, 150, 30);
    }

    public AuthenticateView(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(OPTION_DIALOG_DIMENSION);
        ViewUtils.stylizeComponent(txtPass, 150, 30);
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    private void initComponents() {
        labelInfo = new JLabel();
        txtPass = new JPasswordField();
        btnLogin = new JButton();
        btnQuit = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(AuthenticateView.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        labelInfo.setFont(resourceMap.getFont("labelInfo.font")); // NOI18N
        labelInfo.setText(resourceMap.getString("labelInfo.text")); // NOI18N
        labelInfo.setName("labelInfo"); // NOI18N

        txtPass.setName("txtPass"); // NOI18N

        btnLogin.setFont(resourceMap.getFont("btnLogin.font")); // NOI18N
        btnLogin.setIcon(resourceMap.getIcon("btnLogin.icon")); // NOI18N
        btnLogin.setText(resourceMap.getString("btnLogin.text")); // NOI18N
        btnLogin.setName("btnLogin"); // NOI18N

        btnQuit.setFont(resourceMap.getFont("btnQuit.font")); // NOI18N
        btnQuit.setIcon(resourceMap.getIcon("btnQuit.icon")); // NOI18N
        btnQuit.setText(resourceMap.getString("btnQuit.text")); // NOI18N
        btnQuit.setName("btnQuit"); // NOI18N
        // Quit only disposes the dialog, so authenticated stays false.
        btnQuit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // One listener serves both sources: a JPasswordField fires an action event on Enter, so
        // pressing Enter logs in just as clicking the button does.
        ActionListener login = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLoginActionPerformed(evt);
            }
        };
        btnLogin.addActionListener(login);
        txtPass.addActionListener(login);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label, the 150 px password field and the right-aligned pair of 110 px buttons share
        // one column with 24 px margins on both sides.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(labelInfo)
                        .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(btnLogin, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnQuit, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
                    .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(46, 46, 46)
                    .addComponent(labelInfo)
                    .addGap(8, 8, 8)
                    .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 30, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnLogin, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnQuit, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addGap(14, 14, 14))
        );
    }

    /**
     * Compares the typed characters with the stored decrypted password using Arrays.equals, which
     * needs equal length and equal characters in order, so abc does not match abcd. A null stored
     * password fails every attempt.
     */
    private void btnLoginActionPerformed(ActionEvent evt) {
        char[] entered = txtPass.getPassword();
        String stored = cfg.getApiPassDecrypted();
        if (stored != null && Arrays.equals(entered, stored.toCharArray())) {
            authenticated = true;
            dispose();
        } else {
            // The field is cleared and refocused before the error is shown, so the user can retype
            // as soon as the message closes.
            txtPass.setText("");
            txtPass.requestFocus();
            DialogUtils.error(this, resourceMap.getString("error.wrong.password"));
        }
    }

    private JButton btnLogin;
    private JButton btnQuit;
    private JLabel labelInfo;
    private JPasswordField txtPass;
}
