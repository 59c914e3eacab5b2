package lorlenex.views.wizard.wfmagproducts;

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
import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.models.tablemodels.WfmagCategoriesTableModel;
import lorlenex.threads.wfmag.WfmagImportProductsThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.MsgUtils;
import lorlenex.views.AbstractActionDialog;

/**
 * Chooses which WF-MAG articles to import (categories, article kinds), how shop categories are
 * made and which pictures are taken, then starts WfmagImportProductsThread.
 */
public class WfmagProductsWizard1 extends AbstractActionDialog {

    private WfmagConfigBean wfmagCfg = WfmagConfig.getInstance().getConfigBean();

    // null until the categories are read from WF-MAG
    private WfmagCategoriesTableModel model = null;

    public WfmagProductsWizard1(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(IMPORT_PRODUCTS_WIZARD_DIMENSION);

        JCheckBox[] types = getTypeCheckBoxes();
        for (int i = 0; i < types.length; i++) {
            types[i].setSelected(wfmagCfg.getTypes()[i]);
            types[i].setIcon(new CheckBoxIcon());
        }
        checkboxTree.setSelected(wfmagCfg.getCategoriesMatchMode() == 2);
        checkboxTree.setIcon(new CheckBoxIcon());
        // images mode: 1 all, 2 main only, 3 none
        int imagesMode = wfmagCfg.getWfmagImagesMode();
        comboImages.setSelectedIndex(imagesMode == 1 ? 0 : (imagesMode == 3 ? 2 : 1));

        loadCategories();
    }

    private JCheckBox[] getTypeCheckBoxes() {
        // the order of WfmagConfigBean.types: Towar, Usługa, Produkt, Opakowanie, Materiał
        return new JCheckBox[] { checkboxTowar, checkboxUsluga, checkboxProdukt, checkboxOpakowanie, checkboxMaterial };
    }

    /**
     * Reads the categories of the configured company and shows them ticked as stored; a category
     * not stored yet starts ticked.
     */
    private void loadCategories() {
        registry.showLoading(MsgUtils.get("info.wfmag.starting"), this);
        final WfmagProductsWizard1 parentWindow = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    registry.getWfmagManager().initialize();
                    final Map<Integer, String> categories = registry.getWfmagManager().getCategoriesNames(wfmagCfg.getCompanyId());
                    registry.getWfmagManager().cleanup();
                    registry.closeLoading();

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            WfmagCategoriesTableModel categoriesModel = new WfmagCategoriesTableModel();
                            // a name may repeat in several warehouses; the import matches by name
                            for (String name : new TreeSet<String>(categories.values())) {
                                categoriesModel.addGrupa(name, !Boolean.FALSE.equals(wfmagCfg.getCategories().get(name)));
                            }
                            tableCategories.setModel(categoriesModel);
                            TableHelper.setTableWfmagGrupyEditorsAndRenderers(tableCategories);
                            TableHelper.initWidths(tableCategories, WfmagCategoriesTableModel.LONG_VALUES, WfmagCategoriesTableModel.COLUMNS, null);
                            tableCategories.setRowHeight(Constants.TABLE_ROW_HEIGHT);
                            model = categoriesModel;
                        }
                    });
                } catch (Throwable e) {
                    registry.closeLoading();
                    DialogUtils.error(parentWindow, MsgUtils.get("error.connecting.wfmag"));
                    BugTracker.getInstance().reportError("Error connecting to WF-MAG", getClass(), e);
                }
            }
        }).start();
    }

    private JCheckBox createCheckBox(ResourceMap resourceMap, String name) {
        JCheckBox checkbox = new JCheckBox();
        checkbox.setFont(resourceMap.getFont("label.font")); // NOI18N
        checkbox.setText(resourceMap.getString(name + ".text")); // NOI18N
        checkbox.setFocusable(false);
        return checkbox;
    }

    private JLabel createLabel(ResourceMap resourceMap, String name) {
        JLabel label = new JLabel();
        label.setFont(resourceMap.getFont("label.font")); // NOI18N
        label.setText(resourceMap.getString(name + ".text")); // NOI18N
        return label;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tableCategories = new JTable();
        comboImages = new JComboBox<String>();
        btnCancel = new JButton();
        btnNext = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(WfmagProductsWizard1.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N

        labelCategories = createLabel(resourceMap, "labelCategories");
        labelTypes = createLabel(resourceMap, "labelTypes");
        labelImages = createLabel(resourceMap, "labelImages");
        checkboxTowar = createCheckBox(resourceMap, "checkboxTowar");
        checkboxUsluga = createCheckBox(resourceMap, "checkboxUsluga");
        checkboxProdukt = createCheckBox(resourceMap, "checkboxProdukt");
        checkboxOpakowanie = createCheckBox(resourceMap, "checkboxOpakowanie");
        checkboxMaterial = createCheckBox(resourceMap, "checkboxMaterial");
        checkboxTree = createCheckBox(resourceMap, "checkboxTree");

        tableCategories.setFont(resourceMap.getFont("tableCategories.font")); // NOI18N
        jScrollPane1.setViewportView(tableCategories);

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
                                .addComponent(labelCategories)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 330, GroupLayout.PREFERRED_SIZE))
                            .addGap(30, 30, 30)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(labelTypes)
                                .addComponent(checkboxTowar)
                                .addComponent(checkboxUsluga)
                                .addComponent(checkboxProdukt)
                                .addComponent(checkboxOpakowanie)
                                .addComponent(checkboxMaterial)
                                .addComponent(checkboxTree)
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
                            .addComponent(labelCategories)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labelTypes)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(checkboxTowar)
                            .addComponent(checkboxUsluga)
                            .addComponent(checkboxProdukt)
                            .addComponent(checkboxOpakowanie)
                            .addComponent(checkboxMaterial)
                            .addGap(18, 18, 18)
                            .addComponent(checkboxTree)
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

    private void btnNextActionPerformed(ActionEvent evt) {
        if (model != null) {
            // every category name of the company is a key: the import looks each one up
            Map<String, Boolean> categories = new HashMap<String, Boolean>();
            for (int i = 0; i < model.getRowCount(); i++) {
                categories.put((String) model.getValueAt(i, WfmagCategoriesTableModel.COLUMN_NAME),
                        (Boolean) model.getValueAt(i, WfmagCategoriesTableModel.COLUMN_IMPORT));
            }
            wfmagCfg.setCategories(categories);
        }
        JCheckBox[] types = getTypeCheckBoxes();
        boolean[] selectedTypes = new boolean[types.length];
        for (int i = 0; i < types.length; i++) {
            selectedTypes[i] = types[i].isSelected();
        }
        wfmagCfg.setTypes(selectedTypes);
        wfmagCfg.setCategoriesMatchMode(checkboxTree.isSelected() ? 2 : 1);
        wfmagCfg.setWfmagImagesMode(comboImages.getSelectedIndex() + 1);
        WfmagConfig.getInstance().save();

        dispose();
        new Thread(new WfmagImportProductsThread()).start();
    }

    private JButton btnCancel;
    private JButton btnNext;
    private JCheckBox checkboxMaterial;
    private JCheckBox checkboxOpakowanie;
    private JCheckBox checkboxProdukt;
    private JCheckBox checkboxTowar;
    private JCheckBox checkboxTree;
    private JCheckBox checkboxUsluga;
    private JComboBox<String> comboImages;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelCategories;
    private JLabel labelImages;
    private JLabel labelTypes;
    private JScrollPane jScrollPane1;
    private JTable tableCategories;
}
