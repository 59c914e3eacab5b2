package lorlenex.views.wizard.subiektproducts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.exceptions.SubiektException;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.integrations.subiekt.SubiektManager;
import lorlenex.models.tablemodels.SubiektGrupyTableModel;
import lorlenex.threads.subiekt.SubiektImportProductsThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.MsgUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * Chooses which Subiekt GT items to import (groups, kinds, only those in stock), where the
 * producer name comes from and which pictures are taken, then starts SubiektImportProductsThread.
 */
public class SubiektProductsWizard1 extends AbstractActionDialog {

    private ResourceMap resourceMap;

    // null until the groups are read from Subiekt
    private SubiektGrupyTableModel model = null;

    public SubiektProductsWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(IMPORT_PRODUCTS_WIZARD_DIMENSION);

        JCheckBox[] types = getTypeCheckBoxes();
        for (int i = 0; i < types.length; i++) {
            types[i].setSelected(cfg.getTypes()[i]);
        }
        checkboxNonzero.setSelected(cfg.isImportNonzeroOnly());
        checkboxProducerName.setSelected(cfg.isUseProducerName());
        // images mode: 1 all, 2 main only, else none
        int imagesMode = cfg.getSubiektImagesMode();
        comboImages.setSelectedIndex(imagesMode == 1 ? 0 : (imagesMode == 2 ? 1 : 2));

        loadGroups();
    }

    private JCheckBox[] getTypeCheckBoxes() {
        // the order of ConfigBean.types: goods, service, packaging, set
        return new JCheckBox[] { checkboxTowar, checkboxUsluga, checkboxOpakowanie, checkboxKomplet };
    }

    /**
     * Reads the item groups from Subiekt; "(brak)" (items without a group) comes first. A group
     * not chosen before starts ticked.
     */
    private void loadGroups() {
        registry.showLoading(MsgUtils.get("info.subiekt.starting"), this);
        final SubiektProductsWizard1 parentWindow = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!registry.getSubiektManager().initialize(true)) {
                        throw new SubiektException(MsgUtils.get("warning.subiekt.not.started"));
                    }
                    final Map<Integer, String> grupy;
                    try {
                        grupy = registry.getSubiektManager().getGrupy();
                    } finally {
                        registry.getSubiektManager().cleanup();
                    }
                    registry.closeLoading();

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SubiektGrupyTableModel groupsModel = new SubiektGrupyTableModel();
                            groupsModel.addGrupa(SubiektManager.GROUP_NONE, !Boolean.FALSE.equals(cfg.getSubiektGroups().get(SubiektManager.GROUP_NONE)));
                            for (String name : new TreeSet<String>(grupy.values())) {
                                groupsModel.addGrupa(name, !Boolean.FALSE.equals(cfg.getSubiektGroups().get(name)));
                            }
                            tableGroups.setModel(groupsModel);
                            TableHelper.setTableSubiektGrupyEditorsAndRenderers(tableGroups);
                            TableHelper.initWidths(tableGroups, SubiektGrupyTableModel.LONG_VALUES, SubiektGrupyTableModel.COLUMNS, null);
                            tableGroups.setRowHeight(Constants.TABLE_ROW_HEIGHT);
                            model = groupsModel;
                        }
                    });
                } catch (Throwable e) {
                    registry.closeLoading();
                    DialogUtils.error(parentWindow, e instanceof SubiektException ? e.getMessage() : MsgUtils.get("error.connecting.subiekt"));
                }
            }
        }).start();
    }

    private JCheckBox createCheckBox(String name) {
        JCheckBox checkbox = new JCheckBox();
        checkbox.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkbox.setText(resourceMap.getString(name + ".text")); // NOI18N
        checkbox.setFocusable(false);
        checkbox.setIcon(new CheckBoxIcon());
        return checkbox;
    }

    private JLabel createLabel(String name) {
        JLabel label = new JLabel();
        label.setFont(resourceMap.getFont("label.font")); // NOI18N
        label.setText(resourceMap.getString(name + ".text")); // NOI18N
        return label;
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tableGroups = new JTable();
        comboImages = new JComboBox<String>();
        btnCancel = new JButton();
        btnNext = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(SubiektProductsWizard1.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N

        labelGroups = createLabel("labelGroups");
        labelTypes = createLabel("labelTypes");
        labelImages = createLabel("labelImages");
        checkboxTowar = createCheckBox("checkboxTowar");
        checkboxUsluga = createCheckBox("checkboxUsluga");
        checkboxOpakowanie = createCheckBox("checkboxOpakowanie");
        checkboxKomplet = createCheckBox("checkboxKomplet");
        checkboxNonzero = createCheckBox("checkboxNonzero");
        checkboxProducerName = createCheckBox("checkboxProducerName");

        tableGroups.setFont(resourceMap.getFont("tableGroups.font")); // NOI18N
        jScrollPane1.setViewportView(tableGroups);

        comboImages.setFont(resourceMap.getFont("label.font")); // NOI18N
        comboImages.setModel(new DefaultComboBoxModel<String>(new String[] {
            resourceMap.getString("comboImages.all"), resourceMap.getString("comboImages.main"), resourceMap.getString("comboImages.none") }));
        comboImages.setFocusable(false);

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
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(labelGroups)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                            .addGap(30, 30, 30)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(labelTypes)
                                .addComponent(checkboxTowar)
                                .addComponent(checkboxUsluga)
                                .addComponent(checkboxOpakowanie)
                                .addComponent(checkboxKomplet)
                                .addComponent(checkboxNonzero)
                                .addComponent(checkboxProducerName)
                                .addComponent(labelImages)
                                .addComponent(comboImages, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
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
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labelGroups)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labelTypes)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(checkboxTowar)
                            .addComponent(checkboxUsluga)
                            .addComponent(checkboxOpakowanie)
                            .addComponent(checkboxKomplet)
                            .addGap(18, 18, 18)
                            .addComponent(checkboxNonzero)
                            .addComponent(checkboxProducerName)
                            .addGap(18, 18, 18)
                            .addComponent(labelImages)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(comboImages, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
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
     * The import looks up every item's group in the stored map, so all groups read from Subiekt
     * are stored, ticked or not; it also needs the price level and warehouses of the configuration.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        if (model == null) {
            DialogUtils.error(this, resourceMap.getString("error.groups"));
            return;
        }
        if (cfg.getPriceLevel() == null || cfg.getStocksIds().isEmpty()) {
            DialogUtils.error(this, resourceMap.getString("error.config"));
            return;
        }
        Map<String, Boolean> groups = new HashMap<String, Boolean>();
        for (int i = 0; i < model.getRowCount(); i++) {
            groups.put((String) model.getValueAt(i, SubiektGrupyTableModel.COLUMN_NAME),
                    (Boolean) model.getValueAt(i, SubiektGrupyTableModel.COLUMN_IMPORT));
        }
        cfg.setSubiektGroups(groups);
        JCheckBox[] types = getTypeCheckBoxes();
        boolean[] selectedTypes = new boolean[types.length];
        for (int i = 0; i < types.length; i++) {
            selectedTypes[i] = types[i].isSelected();
        }
        cfg.setTypes(selectedTypes);
        cfg.setImportNonzeroOnly(checkboxNonzero.isSelected());
        cfg.setUseProducerName(checkboxProducerName.isSelected());
        cfg.setSubiektImagesMode(comboImages.getSelectedIndex() + 1);
        Config.getInstance().save();

        dispose();
        new Thread(new SubiektImportProductsThread()).start();
    }

    private JButton btnCancel;
    private JButton btnNext;
    private JCheckBox checkboxKomplet;
    private JCheckBox checkboxNonzero;
    private JCheckBox checkboxOpakowanie;
    private JCheckBox checkboxProducerName;
    private JCheckBox checkboxTowar;
    private JCheckBox checkboxUsluga;
    private JComboBox<String> comboImages;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelGroups;
    private JLabel labelImages;
    private JLabel labelTypes;
    private JScrollPane jScrollPane1;
    private JTable tableGroups;
}
