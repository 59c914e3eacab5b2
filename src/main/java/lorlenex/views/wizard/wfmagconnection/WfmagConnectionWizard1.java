/*
 * Lets the user point the application at an external database server, choose a database there, and
 * pick a company and user from it. The constructor prefills the server, instance, login, password
 * and Windows-authentication flag from the shared configuration bean. Connect lists the server's
 * databases on a worker thread; loadCompanies then reads the chosen database's companies and users
 * on another worker. Each worker hands its results to the event thread and reports failures
 * through showConnectionError. companyIds and userIds mirror the two combos by index, so
 * btnNextActionPerformed can turn the selected indices back into ids when it writes and saves the
 * bean.
 */
package lorlenex.views.wizard.wfmagconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.integrations.wfmag.WfmagDao;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.SQLUtils;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AbstractActionDialog;
import lorlenex.views.config.WfmagConfigurationDialog;

/**
 * Connection to the WF-MAG database: SQL Server, instance, login (or Windows authentication),
 * database, company and user. "Dalej" saves them in WfmagConfig and opens
 * WfmagConfigurationDialog, which reads the remaining settings from that database.
 */
public class WfmagConnectionWizard1 extends AbstractActionDialog {

    /**
     * Consulted only to decide whether stack traces get printed.
     */
    private static Log log = LogFactory.getLogger(WfmagConnectionWizard1.class);

    /**
     * The shared configuration bean: read to prefill the form and preselect stored entries, and
     * changed in btnNextActionPerformed just before WfmagConfig saves it.
     */
    private WfmagConfigBean wfmagCfg = WfmagConfig.getInstance().getConfigBean();

    /**
     * Assigned at the start of initComponents, so nothing may read it before that call.
     */
    private ResourceMap resourceMap;

    // ids in the order of the company and user combos
    private List<Integer> companyIds = new ArrayList<Integer>();
    /**
     * fillCombo clears and refills each list together with its combo's model, keeping entry i of
     * the combo paired with ids.get(i).
     */
    private List<Integer> userIds = new ArrayList<Integer>();

    public WfmagConnectionWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        // initComponents also loads resourceMap, so it must run before any other setup; setSize
        // then replaces the packed size.
        initComponents();
        setSize(WIZARD_DIMENSION);

        // servers offered: the stored one, then this machine
        DefaultComboBoxModel<String> servers = new DefaultComboBoxModel<String>();
        // Stays empty when no server is stored, which leaves the instance field blank.
        String instance = "";
        if (!wfmagCfg.getDbServer().isEmpty()) {
            // The stored URL is split into a host at index 0 and an instance at index 1; the host
            // becomes the first entry in the list.
            String[] dbInfo = SQLUtils.parseMSSQLUrl(wfmagCfg.getDbServer());
            servers.addElement(dbInfo[0]);
            instance = dbInfo[1];
        }
        // addServer skips names already present, so a stored host equal to localhost or to this
        // machine's name is listed once. Example: a stored host of localhost gives the list
        // localhost followed by the machine name.
        addServer(servers, "localhost");
        try {
            // If the machine name cannot be resolved, the list keeps only the entries added so
            // far; the trace is printed only when debug logging is on.
            addServer(servers, InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            if (log.isDebugEnabled()) e.printStackTrace();
        }
        // DefaultComboBoxModel selects the first element added, so a stored host, when there is
        // one, is the entry shown.
        comboServer.setModel(servers);
        txtInstance.setText(instance);
        txtLogin.setText(wfmagCfg.getDbLogin());
        // The stored password is shown in plain form, read back through getPasswordDecrypted.
        txtPass.setText(wfmagCfg.getPasswordDecrypted());
        checkboxNtAuth.setSelected(wfmagCfg.isDbWindowsAuthentication());
        // setSelected fires no action event, so the handler is called directly to set the enabled
        // state of the login fields; it ignores the event, so null is safe.
        checkboxNtAuthActionPerformed(null);

        ViewUtils.stylizeComponent(txtInstance, 180);
        ViewUtils.stylizeComponent(txtLogin, 180);
        ViewUtils.stylizeComponent(txtPass, 180);
        checkboxNtAuth.setIcon(new CheckBoxIcon());
    }

    /**
     * getIndexOf matches with equals, so only an exact, case-sensitive repeat is skipped.
     */
    private void addServer(DefaultComboBoxModel<String> servers, String name) {
        if (servers.getIndexOf(name) < 0) {
            servers.addElement(name);
        }
    }

    private String getHost() {
        // The combo is editable, so the editor's item is read rather than the selected item; that
        // picks up a typed name. Null becomes an empty string, and surrounding whitespace is
        // trimmed.
        Object host = comboServer.getEditor().getItem();
        return host == null ? "" : host.toString().trim();
    }

    private String getInstance() {
        // an empty instance is the default one, as SQLUtils.parseMSSQLUrl reads it
        return txtInstance.getText().trim().isEmpty() ? "MSSQLSERVER" : txtInstance.getText().trim();
    }

    private String getPassword() {
        // Copies the field's char array into a String for the DAO and the bean.
        return new String(txtPass.getPassword());
    }

    /**
     * Shows why a connection failed: a wrong login separately from any other error.
     */
    private void showConnectionError(Throwable e) {
        if (log.isDebugEnabled()) e.printStackTrace();
        // Walks the whole cause chain, so a login failure wrapped inside other exceptions is still
        // recognised. Example: a wrapper whose cause reads "Login failed for user 'x'" gives the
        // login message, while a timeout with no such text gives the general one.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t.getMessage() != null && t.getMessage().contains("Login failed for user")) {
                DialogUtils.error(this, resourceMap.getString("error.login"));
                return;
            }
        }
        DialogUtils.error(this, MsgUtils.get("error.connecting.wfmag"));
    }

    /**
     * Connects to the server and lists its databases; then loads the companies and users of the
     * stored (or first) database.
     */
    private void connect() {
        // The form values are read here on the event thread and passed to the worker as final
        // copies.
        final String host = getHost();
        final String instance = getInstance();
        final String login = txtLogin.getText();
        final String pass = getPassword();
        final boolean ntAuth = checkboxNtAuth.isSelected();

        // The loading window is shown before the worker starts and closed on both the success path
        // and the failure path.
        registry.showLoading(MsgUtils.get("info.wfmag.starting"), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Lists the server's databases without opening one, so only the connection
                    // settings are needed.
                    final List<String> databases = WfmagDao.getDatabases(host, instance, login, pass, ntAuth);
                    // closed before the combos are filled, since filling opens the next loading
                    registry.closeLoading();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The array constructor selects the first element of a non-empty list;
                            // the next line overrides that choice.
                            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(databases.toArray(new String[0]));
                            // the server may hold other databases: none is chosen but the stored one
                            model.setSelectedItem(databases.contains(wfmagCfg.getDbName()) ? wfmagCfg.getDbName() : null);
                            comboDatabase.setModel(model);
                            // Called directly because setting a new model does not fire the
                            // combo's action listener. Example: a stored name X among databases A
                            // and X loads X's companies; if X is absent nothing is selected, and
                            // loadCompanies only clears the company and user combos.
                            loadCompanies();
                        }
                    });
                } catch (Throwable e) {
                    // On failure the database combo keeps its previous model.
                    registry.closeLoading();
                    showConnectionError(e);
                }
            }
        }).start();
    }

    /**
     * Reads the companies and users of the database chosen in the combo.
     */
    private void loadCompanies() {
        // Also serves as the database combo's action handler, so each new choice reloads both
        // lists.
        final String database = (String) comboDatabase.getSelectedItem();
        // Both combos are emptied first, so a null database or a failed read leaves them empty,
        // and btnNextActionPerformed then rejects the form because no company is selected.
        comboCompany.setModel(new DefaultComboBoxModel<String>());
        comboUser.setModel(new DefaultComboBoxModel<String>());
        if (database == null) {
            return;
        }
        final String host = getHost();
        final String instance = getInstance();
        final String login = txtLogin.getText();
        final String pass = getPassword();
        final boolean ntAuth = checkboxNtAuth.isSelected();

        registry.showLoading(MsgUtils.get("info.wfmag.starting"), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh connection to the chosen database, used for the two reads and then
                    // closed.
                    WfmagDao dao = new WfmagDao();
                    dao.connect(host, instance, login, pass, database, ntAuth);
                    final Map<Integer, String> companies = dao.getCompaniesNames();
                    final Map<Integer, String> users = dao.getUsersNames();
                    dao.disconnect();
                    registry.closeLoading();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The stored company and user ids preselect their entries when they
                            // appear in the new lists.
                            fillCombo(comboCompany, companyIds, companies, wfmagCfg.getCompanyId());
                            fillCombo(comboUser, userIds, users, wfmagCfg.getUserId());
                        }
                    });
                } catch (Throwable e) {
                    registry.closeLoading();
                    showConnectionError(e);
                }
            }
        }).start();
    }

    /**
     * Refills combo and its id list together, in names.keySet() order. The model selects the first
     * name added, so that entry stays chosen unless an id matches selectedId; a null selectedId
     * matches nothing. Example: names {3=A, 7=B} with selectedId 7 give ids [3, 7] with B
     * selected.
     */
    private void fillCombo(JComboBox<String> combo, List<Integer> ids, Map<Integer, String> names, Integer selectedId) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
        ids.clear();
        for (Integer id : names.keySet()) {
            ids.add(id);
            model.addElement(names.get(id));
            if (id.equals(selectedId)) {
                model.setSelectedItem(names.get(id));
            }
        }
        combo.setModel(model);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        labelServer = new JLabel();
        comboServer = new JComboBox<String>();
        labelInstance = new JLabel();
        txtInstance = new JTextField();
        checkboxNtAuth = new JCheckBox();
        labelLogin = new JLabel();
        txtLogin = new JTextField();
        labelPass = new JLabel();
        txtPass = new JPasswordField();
        btnConnect = new JButton();
        labelDatabase = new JLabel();
        comboDatabase = new JComboBox<String>();
        labelCompany = new JLabel();
        comboCompany = new JComboBox<String>();
        labelUser = new JLabel();
        comboUser = new JComboBox<String>();
        btnCancel = new JButton();
        btnNext = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Loaded here rather than at declaration, so any method that reads resourceMap must run
        // after initComponents.
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(WfmagConnectionWizard1.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N

        labelServer.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelServer.setText(resourceMap.getString("labelServer.text")); // NOI18N
        comboServer.setFont(resourceMap.getFont("label.font")); // NOI18N
        // Editable so a server missing from the list can be typed in; getHost reads the editor
        // text.
        comboServer.setEditable(true);

        labelInstance.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelInstance.setText(resourceMap.getString("labelInstance.text")); // NOI18N

        checkboxNtAuth.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkboxNtAuth.setText(resourceMap.getString("checkboxNtAuth.text")); // NOI18N
        checkboxNtAuth.setFocusable(false);
        checkboxNtAuth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkboxNtAuthActionPerformed(evt);
            }
        });

        labelLogin.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelLogin.setText(resourceMap.getString("labelLogin.text")); // NOI18N
        labelPass.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelPass.setText(resourceMap.getString("labelPass.text")); // NOI18N

        btnConnect.setFont(resourceMap.getFont("label.font")); // NOI18N
        btnConnect.setIcon(resourceMap.getIcon("btnConnect.icon")); // NOI18N
        btnConnect.setText(resourceMap.getString("btnConnect.text")); // NOI18N
        btnConnect.setFocusable(false);
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connect();
            }
        });

        labelDatabase.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelDatabase.setText(resourceMap.getString("labelDatabase.text")); // NOI18N
        comboDatabase.setFont(resourceMap.getFont("label.font")); // NOI18N
        comboDatabase.setFocusable(false);
        // Fires when the user picks a database, reloading its companies and users.
        comboDatabase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadCompanies();
            }
        });

        labelCompany.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelCompany.setText(resourceMap.getString("labelCompany.text")); // NOI18N
        comboCompany.setFont(resourceMap.getFont("label.font")); // NOI18N
        comboCompany.setFocusable(false);

        labelUser.setFont(resourceMap.getFont("label.font")); // NOI18N
        labelUser.setText(resourceMap.getString("labelUser.text")); // NOI18N
        comboUser.setFont(resourceMap.getFont("label.font")); // NOI18N
        comboUser.setFocusable(false);

        btnCancel.setFont(resourceMap.getFont("btnNext.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        btnNext.setFont(resourceMap.getFont("btnNext.font")); // NOI18N
        btnNext.setIcon(resourceMap.getIcon("btnNext.icon")); // NOI18N
        btnNext.setText(resourceMap.getString("btnNext.text")); // NOI18N
        btnNext.setFocusable(false);
        btnNext.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        // Two columns 30 px apart: the connection fields with right-aligned labels on the left,
        // and database, company and user on the right. Cancel and next share the bottom row, with
        // the 30 px strip jLabel6 above everything and the 6 px strip jLabel7 below.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(labelServer)
                                .addComponent(labelInstance)
                                .addComponent(labelLogin)
                                .addComponent(labelPass))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(comboServer, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtInstance, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(checkboxNtAuth)
                                .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnConnect))
                            .addGap(30, 30, 30)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(labelDatabase)
                                .addComponent(labelCompany)
                                .addComponent(labelUser))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(comboDatabase, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addComponent(comboCompany, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addComponent(comboUser, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(labelServer)
                        .addComponent(comboServer, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelDatabase)
                        .addComponent(comboDatabase, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(labelInstance)
                        .addComponent(txtInstance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelCompany)
                        .addComponent(comboCompany, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(checkboxNtAuth)
                        .addComponent(labelUser)
                        .addComponent(comboUser, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(labelLogin)
                        .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(labelPass)
                        .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnConnect, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    /**
     * Windows authentication leaves login and password unused, so both fields are disabled while
     * it is ticked; their text is kept and is still saved.
     */
    private void checkboxNtAuthActionPerformed(ActionEvent evt) {
        txtLogin.setEnabled(!checkboxNtAuth.isSelected());
        txtPass.setEnabled(!checkboxNtAuth.isSelected());
    }

    /**
     * Saves the connection, company and user, then opens the configuration dialog.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        // A database and a company are required, while the user is optional; getSelectedIndex is
        // -1 when the company combo is empty.
        if (comboDatabase.getSelectedItem() == null || comboCompany.getSelectedIndex() < 0) {
            DialogUtils.error(this, resourceMap.getString("error.database"));
            return;
        }

        String instance = txtInstance.getText().trim();
        // The raw instance text is used here rather than getInstance, so an empty instance stores
        // only the host. Example: host srv with instance SQLEXPRESS stores srv\SQLEXPRESS; with no
        // instance it stores srv.
        wfmagCfg.setDbServer(instance.isEmpty() ? getHost() : getHost() + "\\" + instance);
        wfmagCfg.setDbLogin(txtLogin.getText());
        wfmagCfg.setPasswordEncrypted(getPassword());
        wfmagCfg.setDbWindowsAuthentication(checkboxNtAuth.isSelected());
        wfmagCfg.setDbName((String) comboDatabase.getSelectedItem());
        // The company index maps to its id through companyIds, which fillCombo filled in the same
        // order; with no user selected, the user id is stored as null.
        wfmagCfg.setCompanyId(companyIds.get(comboCompany.getSelectedIndex()));
        wfmagCfg.setUserId(comboUser.getSelectedIndex() < 0 ? null : userIds.get(comboUser.getSelectedIndex()));
        // The settings are persisted before the configuration dialog is created.
        WfmagConfig.getInstance().save();

        // This dialog is hidden first. The next dialog is modal, so setVisible(true) blocks until
        // it closes, and only then is this one disposed.
        setVisible(false);
        WfmagConfigurationDialog dialog = new WfmagConfigurationDialog((JFrame) getOwner(), true);
        dialog.initialize();
        dialog.setVisible(true);
        this.dispose();
    }

    private JButton btnCancel;
    private JButton btnConnect;
    private JButton btnNext;
    private JCheckBox checkboxNtAuth;
    private JComboBox<String> comboCompany;
    private JComboBox<String> comboDatabase;
    private JComboBox<String> comboServer;
    private JComboBox<String> comboUser;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelCompany;
    private JLabel labelDatabase;
    private JLabel labelInstance;
    private JLabel labelLogin;
    private JLabel labelPass;
    private JLabel labelServer;
    private JLabel labelUser;
    private JPasswordField txtPass;
    private JTextField txtInstance;
    private JTextField txtLogin;
}
