/*
 * Edits the shop address, WebAPI login and password and the SSL choice, and stores them only once
 * a connection with them works. The constructor fills the fields from cfg. Save runs doSave, which
 * normalises the typed address and tries a connection through AutonegotiationWebApiAdapter. On
 * success it hands the address and secure flag to save, which writes all four values and saves the
 * configuration. When the secure attempt fails but the same data works over plain http, the http
 * address is stored with SSL off and a warning is shown; any other failure leaves the dialog open
 * with cfg untouched.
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
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.commons.logging.Log;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.exceptions.WebApiException;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.MyExceptionHandler;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

/**
 * Shop connection settings (address, WebAPI login and password, SSL); saved only after a
 * successful login to the shop.
 */
public class ConnectionConfigurationDialog extends AbstractActionDialog {

    /**
     * Only consulted to decide whether checkApiConnection prints the stack trace of a failed
     * attempt.
     */
    private static Log log = LogFactory.getLogger(ConnectionConfigurationDialog.class);

    public ConnectionConfigurationDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Replaces the size that pack() produced at the end of initComponents.
        this.setSize(WIZARD_DIMENSION);

        // A null or empty stored address leaves the field as initComponents created it, with no
        // text.
        if (cfg.getShopUrl() != null && !cfg.getShopUrl().isEmpty()) {
            txtUrl.setText(cfg.getShopUrl());
        }
        txtLogin.setText(cfg.getApiLogin());
        // The field shows the password in decrypted form; save hands it back through
        // setApiPassDecrypted.
        txtPass.setText(cfg.getApiPassDecrypted());
        // setSelected fires no action event, so the check box listener does not rewrite the
        // address field here.
        checkboxSecure.setSelected(cfg.isSecureConnection());
        ViewUtils.stylizeComponent(txtUrl, 300, 30);
        ViewUtils.stylizeComponent(txtLogin, 150, 30);
        ViewUtils.stylizeComponent(txtPass, 150, 30);
        checkboxSecure.setIcon(new CheckBoxIcon());
    }

    /**
     * Returns true when building the adapter for the given address with the typed login and
     * password, and then logging out, both complete without an exception. Any exception gives
     * false; nothing is stored.
     */
    private boolean checkApiConnection(String url) {
        try {
            AutonegotiationWebApiAdapter api = new AutonegotiationWebApiAdapter(url, txtLogin.getText(), new String(txtPass.getPassword()));
            api.logout();
            return true;
        } catch (Exception e) {
            // Failures are otherwise silent: the stack trace is printed only when debug logging is
            // enabled.
            if (log.isDebugEnabled()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    private void doSave() {
        String url = txtUrl.getText().trim();

        // add a missing protocol, follow the SSL check box and drop trailing slashes
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (checkboxSecure.isSelected()) {
            url = url.replace("http://", "https://");
        } else {
            url = url.replace("https://", "http://");
        }
        // Every trailing slash is removed, not just one; an empty field ends here as http: (or
        // https: with SSL ticked).
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        // Colours left by an earlier failed attempt are reset before the new test; the exception
        // handler below receives these three fields.
        txtUrl.setBackground(Colors.validInputColor);
        txtLogin.setBackground(Colors.validInputColor);
        txtPass.setBackground(Colors.validInputColor);

        try {
            // The first attempt uses the normalised address exactly as it would be saved.
            AutonegotiationWebApiAdapter api = new AutonegotiationWebApiAdapter(url, txtLogin.getText(), new String(txtPass.getPassword()));
            api.logout();
        } catch (Exception ex) {
            // the shop may accept the same data without SSL: that connection is saved instead
            if (checkboxSecure.isSelected() && checkApiConnection(url.replace("https://", "http://"))) {
                save(url.replace("https://", "http://"), false);
                // The warning is parented to the owner frame, since this dialog is disposed right
                // after it.
                DialogUtils.warning((JFrame) getOwner(), MsgUtils.get("error.shop.connection.secure"));
                this.dispose();
                return;
            }

            // A WebApiException goes to the shared handler together with the three fields and this
            // dialog; only when the handler returns false is the error also reported to
            // BugTracker. Any other exception type is always reported.
            if (ex instanceof WebApiException) {
                boolean formattedError = MyExceptionHandler.handleWebApiException((WebApiException) ex, txtUrl, txtLogin, txtPass, this, true);
                if (!formattedError) {
                    BugTracker.getInstance().reportError("Wrong shop authentication data (address, login, password)", this.getClass(), ex);
                }
            } else {
                BugTracker.getInstance().reportError("Wrong shop authentication data (address, login, password)", this.getClass(), ex);
            }
            // Each failure path ends here with the dialog still open and nothing written to cfg.
            return;
        }

        // Success stores the address with the secure flag taken from the check box, which matches
        // the scheme doSave put on the address.
        save(url, checkboxSecure.isSelected());
        this.dispose();
    }

    /**
     * Writes address, login, password and secure flag into cfg and saves the configuration. doSave
     * calls it only after a connection test has passed, with either the tested address or its http
     * form.
     */
    private void save(String url, boolean secure) {
        cfg.setShopUrl(url);
        cfg.setApiLogin(txtLogin.getText());
        cfg.setApiPassDecrypted(new String(txtPass.getPassword()));
        cfg.setSecureConnection(secure);
        Config.getInstance().save();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtUrl = new JTextField();
        txtLogin = new JTextField();
        txtPass = new JPasswordField();
        checkboxSecure = new JCheckBox();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Resource keys are resolved in the resources registered for this class.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ConnectionConfigurationDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Runs after super(parent, modal), so the dialog is modal regardless of the constructor
        // argument.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // jLabel2 and jLabel3 share the jLabel3.font key, and jLabel4 and jLabel5 share
        // jLabel4.font.
        jLabel2.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        // Text-less labels that the layout uses as full-width top (30 pixels) and bottom (6
        // pixels) strips.
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        txtUrl.setName("txtUrl"); // NOI18N
        txtLogin.setName("txtLogin"); // NOI18N
        txtPass.setName("txtPass"); // NOI18N

        checkboxSecure.setFont(resourceMap.getFont("checkboxSecure.font")); // NOI18N
        checkboxSecure.setText(resourceMap.getString("checkboxSecure.text")); // NOI18N
        checkboxSecure.setFocusable(false);
        checkboxSecure.setName("checkboxSecure"); // NOI18N
        // Ticking or clearing SSL rewrites the scheme in the address field at once. doSave applies
        // the same rule again, so the saved address follows the box even if the text was edited
        // afterwards.
        checkboxSecure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (checkboxSecure.isSelected()) {
                    txtUrl.setText(txtUrl.getText().replace("http://", "https://"));
                } else {
                    txtUrl.setText(txtUrl.getText().replace("https://", "http://"));
                }
            }
        });

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setName("btnSave"); // NOI18N
        // Save starts the connection test; the dialog closes only when settings were stored.
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSave();
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        // Cancel disposes the dialog without touching cfg.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there is a 39-pixel left inset, then the 300-pixel address field with the
        // SSL box beside it. The login and password labels form one column 28 pixels before their
        // 150-pixel fields, and the buttons sit at the right with a 36-pixel margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(txtUrl, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(checkboxSecure))
                        .addComponent(jLabel3)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5))
                            .addGap(28, 28, 28)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(36, 36, 36))
        );
        // Vertically the order is the top strip, the heading, the address label and row, and the
        // login section. A gap of at least 47 then takes extra height before the 32-pixel buttons
        // and the bottom strip.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(checkboxSecure))
                    .addGap(18, 18, 18)
                    .addComponent(jLabel3)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // The packed size is replaced by setSize in the constructor.
        pack();
    }

    /**
     * Assigned in initComponents; doSave and save read the three text fields and the SSL box.
     */
    private JButton btnCancel;
    private JButton btnSave;
    private JCheckBox checkboxSecure;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JTextField txtLogin;
    private JPasswordField txtPass;
    private JTextField txtUrl;
}
