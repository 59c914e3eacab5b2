package lorlenex.views.wizard.subiekt;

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
import lorlenex.config.Config;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.threads.subiekt.SubiektSynchronizationThread;
import lorlenex.utils.DialogUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * Chooses what to take over from Subiekt GT (prices, stocks, names, descriptions) and starts
 * SubiektSynchronizationThread.
 */
public class SubiektWizard1 extends AbstractActionDialog {

    private ResourceMap resourceMap;

    public SubiektWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(SUBIEKT_SYNC_WIZARD_DIMENSION);

        checkboxPrices.setSelected(cfg.isSyncPrices());
        checkboxStocks.setSelected(cfg.isSyncStocks());
        checkboxNames.setSelected(cfg.isSyncNames());
        checkboxDescriptions.setSelected(cfg.isSyncDescriptions());
    }

    private JCheckBox createCheckBox(String name) {
        JCheckBox checkbox = new JCheckBox();
        checkbox.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        checkbox.setText(resourceMap.getString(name + ".text")); // NOI18N
        checkbox.setFocusable(false);
        checkbox.setIcon(new CheckBoxIcon());
        return checkbox;
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        btnCancel = new JButton();
        btnNext = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(SubiektWizard1.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setResizable(false);

        checkboxPrices = createCheckBox("checkboxPrices");
        checkboxStocks = createCheckBox("checkboxStocks");
        checkboxNames = createCheckBox("checkboxNames");
        checkboxDescriptions = createCheckBox("checkboxDescriptions");

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N

        jLabel2.setFont(resourceMap.getFont("checkbox.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setForeground(resourceMap.getColor("jLabel3.foreground")); // NOI18N
        jLabel3.setIcon(resourceMap.getIcon("jLabel3.icon")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N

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
                        .addComponent(jLabel2)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(12, 12, 12)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(checkboxPrices)
                                .addComponent(checkboxStocks)
                                .addComponent(checkboxNames)
                                .addComponent(checkboxDescriptions)))
                        .addComponent(jLabel3)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36, 36, 36))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(checkboxPrices)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxStocks)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxNames)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(checkboxDescriptions)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel3)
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
     * Names and descriptions are taken over only together with prices or stocks
     * (SubiektManager.synchronize), which need the price level and warehouses of the configuration.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        if (!checkboxPrices.isSelected() && !checkboxStocks.isSelected()) {
            DialogUtils.error(this, resourceMap.getString("error.nothing"));
            return;
        }
        if (cfg.getPriceLevel() == null || cfg.getStocksIds().isEmpty()) {
            DialogUtils.error(this, resourceMap.getString("error.config"));
            return;
        }
        cfg.setSyncPrices(checkboxPrices.isSelected());
        cfg.setSyncStocks(checkboxStocks.isSelected());
        cfg.setSyncNames(checkboxNames.isSelected());
        cfg.setSyncDescriptions(checkboxDescriptions.isSelected());
        Config.getInstance().save();

        dispose();
        new Thread(new SubiektSynchronizationThread()).start();
    }

    private JButton btnCancel;
    private JButton btnNext;
    private JCheckBox checkboxDescriptions;
    private JCheckBox checkboxNames;
    private JCheckBox checkboxPrices;
    private JCheckBox checkboxStocks;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
}
