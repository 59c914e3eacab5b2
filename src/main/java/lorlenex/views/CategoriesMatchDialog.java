/*
 * Lets the user pair each category, shown as a tree, with names from two supplied lists, grupy and
 * cechy, and stores those pairings per category id in the configuration. init() builds the tree
 * once from the session's categories. Selecting a node joins its labels into a path,
 * categoriesMapping turns that path into a category id, and fillGrupy and fillCechy rebuild the
 * two checkbox tables for that id. Table model listeners write each edit back into grupyMapping or
 * cechyMapping, which start as copies of the configured maps and reach cfg only in save(). The
 * cechy table can be narrowed by a substring filter that keeps selections the filter hides.
 */
package lorlenex.views;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.helpers.TableHelper;
import lorlenex.listeners.CustomTableModelListener;
import lorlenex.models.tablemodels.SubiektCechyTableModel;
import lorlenex.models.tablemodels.SubiektGrupyTableModel;
import lorlenex.models.vo.Category;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.IconsCache;
import lorlenex.utils.LogFactory;
import lorlenex.utils.StringUtils;
import lorlenex.utils.ViewUtils;

/**
 * Reads and writes mappings through cfg and lists categories through registry, both taken from the
 * superclass.
 */
public class CategoriesMatchDialog extends AbstractActionDialog {
    /**
     * Id-to-name map given through setGrupy. Only its values are used, and their iteration order
     * sets the row order below the "(brak)" row.
     */
    private Map<Integer, String> grupy;
    /**
     * Id-to-name map given through setCechy. Only its values are used, filtered by the text in
     * textFieldCechyFilter.
     */
    private Map<Integer, String> cechy;

    /**
     * Maps a category id to the group names checked for it. Each table edit replaces the whole
     * list for that id instead of changing it in place.
     */
    private Map<Integer, LinkedList<String>> grupyMapping = new HashMap<>();
    /**
     * Maps a category id to its checked cechy names, including names hidden by the current filter.
     */
    private Map<Integer, LinkedList<String>> cechyMapping = new HashMap<>();

    /**
     * Maps a category's full_name, expected to equal the " » "-joined label path of its tree node,
     * to its numeric id. It is filled in init() and read by both fill methods.
     */
    private Map<String, Integer> categoriesMapping = new HashMap<>();

    // hack, a'la global variable
    private String strPatchGlobal = null;

    private static Log log = LogFactory.getLogger(CategoriesMatchDialog.class);

    /**
     * initComponents() must run first because init() styles and fills the components it creates.
     */
    public CategoriesMatchDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        init();
    }

    /**
     * Same as the frame constructor, but for a dialog owner; btnClearMatchingActionPerformed uses
     * it to reopen a fresh copy of this dialog.
     */
    public CategoriesMatchDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        init();
    }

    /**
     * Must be called before the user selects a category, because fillGrupy iterates this map. With
     * a null map the fill throws, and the exception is reported through BugTracker.
     */
    public void setGrupy(Map<Integer, String> grupy) {
        this.grupy = grupy;
    }

    /**
     * Like setGrupy, this must be set before a category is selected, because fillCechy iterates
     * it.
     */
    public void setCechy(Map<Integer, String> cechy) {
        this.cechy = cechy;
    }

    /**
     * Rebuilds the group table on the event thread for the category whose full_name equals
     * strPath. Each row is checked when its name is in that category's stored list. The listener
     * is attached only after all rows are added, so filling the table does not write back into
     * grupyMapping. From then on, every edit rebuilds and replaces the stored list.
     */
    public void fillGrupy(final String strPath) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    SubiektGrupyTableModel model = new SubiektGrupyTableModel();
                    // read category id from path
                    Integer catId = categoriesMapping.get(strPath);
                    // first item is "(brak)"
                    boolean selected = false;
                    if (grupyMapping.containsKey(catId)) {
                        selected = grupyMapping.get(catId).contains("(brak)");
                    }
                    // "(brak)" is always the first row and is stored like any group name, so
                    // checking it puts that literal into the category's list.
                    model.addGrupa("(brak)", selected);
                    for (String s : grupy.values()) {
                        selected = false;
                        if (grupyMapping.containsKey(catId)) {
                            selected = grupyMapping.get(catId).contains(s);
                        }
                        model.addGrupa(s, selected);
                    }
                    tableGrupy.setModel(model);
                    // set editors and renderers
                    TableHelper.setTableSubiektGrupyEditorsAndRenderers(tableGrupy);
                    // Editors and renderers are installed after setModel, because they apply to
                    // the columns of the model that is now installed.
                    TableHelper.initWidths(tableGrupy, SubiektGrupyTableModel.LONG_VALUES, SubiektGrupyTableModel.COLUMNS, null);
                    // watch for changes
                    model.addTableModelListener(new CustomTableModelListener() {
                        @Override
                        public void tableChanged(TableModelEvent e) {
                            // Scans every row on any change, so the stored list always mirrors the
                            // whole table. For example, checking rows 0 and 2 stores ["(brak)",
                            // the second group name].
                            LinkedList<String> list = new LinkedList<>();
                            for (int i = 0; i < model.getRowCount(); i++) {
                                if ((Boolean) model.getValueAt(i, "Wybierz")) {
                                    list.add((String) model.getValueAt(i, "Nazwa grupy"));
                                }
                            }
                            // catId was looked up when this model was built, so edits always land
                            // on the category that was selected at fill time.
                            grupyMapping.put(catId, list);
                        }
                    });
                    // visual hints
                    tableGrupy.setRowHeight(Constants.TABLE_ROW_HEIGHT);
                    tableGrupy.setVisible(true);
                } catch (Exception e) {
                    // Any failure while filling leaves the previous table model in place and is
                    // only reported.
                    BugTracker.getInstance().reportError("Error loading grupy from  Subiekt", getClass(), e);
                }
            }
        });
    }

    /**
     * Works like fillGrupy but has no "(brak)" row and only lists names that contain filter,
     * ignoring case. An empty filter lists all names. filter must not be null, since isEmpty() is
     * called on it. For example, the names Red, Blue and Green with filter "RE" give the rows Red
     * and Green.
     */
    public void fillCechy(final String strPath, final String filter) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    SubiektCechyTableModel model = new SubiektCechyTableModel();
                    // read category id from path
                    Integer catId = categoriesMapping.get(strPath);
                    for (String s : cechy.values()) {
                        // filter on the fly
                        if (filter.isEmpty() || s.toLowerCase().contains(filter.toLowerCase())) {
                            boolean selected = false;
                            if (cechyMapping.containsKey(catId)) {
                                selected = cechyMapping.get(catId).contains(s);
                            }
                            model.addCecha(s, selected);
                        }
                    }
                    tableCechy.setModel(model);
                    // set editors and renderers
                    TableHelper.setTableSubiektCechyEditorsAndRenderers(tableCechy);
                    TableHelper.initWidths(tableCechy, SubiektCechyTableModel.LONG_VALUES, SubiektCechyTableModel.COLUMNS, null);
                    // watch for changes
                    model.addTableModelListener(new CustomTableModelListener() {
                        @Override
                        public void tableChanged(TableModelEvent e) {
                            // The checked state of names the filter shows is read from the rows.
                            // Hidden names come from the old list below.
                            LinkedList<String> list = new LinkedList<>();
                            for (int i = 0; i < model.getRowCount(); i++) {
                                if ((Boolean) model.getValueAt(i, "Wybierz")) {
                                    list.add((String) model.getValueAt(i, "Nazwa cechy"));
                                }
                            }
                            // With a filter active, a selection made earlier on a row the filter
                            // hides is carried over into the list that replaces the old one.
                            if (!filter.isEmpty() && cechyMapping.containsKey(catId)) {
                                // Example: the stored list is [Red, Green] and the filter is "bl",
                                // so only Blue is shown. Checking Blue gives [Blue], and Red and
                                // Green, which lack "bl", are appended to give [Blue, Red, Green].
                                // Names that match the filter are not copied here, so unchecking a
                                // visible row really removes it.
                                for (String s : cechyMapping.get(catId)) {
                                    if (!s.toLowerCase().contains(filter.toLowerCase())) {
                                        list.add(s);
                                    }
                                }
                            }
                            // Replaces the list, so the map given to cfg on save holds only lists
                            // built by these listeners or copied in init().
                            cechyMapping.put(catId, list);
                        }
                    });
                    // visual hints
                    tableCechy.setRowHeight(Constants.TABLE_ROW_HEIGHT);
                    tableCechy.setVisible(true);
                } catch (Exception e) {
                    BugTracker.getInstance().reportError("Error loading cechy from  Subiekt", getClass(), e);
                }
            }
        });
    }

    /**
     * Configures the tree and tables, copies the stored mappings and builds the tree. Any
     * exception, for example a non-numeric category_id in Integer.valueOf, stops the remaining
     * steps and is reported, so the tree may be left partly built.
     */
    private void init() {
        try {
            // do not auto focus the save button
            btnCancel.requestFocus();

            // select only one category node
            categoriesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

            // disallow ctrl-A in tree
            KeyStroke keyStroke = KeyStroke.getKeyStroke("ctrl A");
            // A keystroke bound to an action key with no matching ActionMap entry does nothing, so
            // Ctrl+A cannot select every node.
            categoriesTree.getInputMap().put(keyStroke, "none");

            ViewUtils.stylizeComponent(textFieldCechyFilter, 150);

            tableGrupy.removeAll();
            tableCechy.removeAll();

            // improve JTable look and feel
            ViewUtils.stylizeTable(tableGrupy);
            ViewUtils.stylizeTable(tableCechy);

            // load categories mappings from config
            grupyMapping = new HashMap<>(cfg.getSubiektGrupyToCategories());
            // Both maps are copied into new HashMaps, so puts made by the table listeners stay
            // inside the dialog until save(). Closing without saving leaves cfg's maps untouched
            // by this dialog.
            cechyMapping = new HashMap<>(cfg.getSubiektCechyToCategories());

            // Keyed by the id segments of each path, so an id that appears in several categories'
            // paths maps to one shared node.
            Map<String, DefaultMutableTreeNode> nodesMap = new HashMap<>();
            // The root's label is empty, so selecting the root gives an empty path, which
            // categoriesTreeValueChanged ignores.
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(rootNode);
            categoriesTree.setModel(model);
            // build the tree from each category's dotted path, reusing already created nodes
            for (Category category : registry.getSessionManager().getCategories()) {
                // The path is a dotted list of ids from the top level down to this category;
                // "1.3", for example, yields the node for id 1 and under it the node for id 3.
                String[] array = StringUtils.split((String) category.get("path"), ".");
                DefaultMutableTreeNode node = null;
                DefaultMutableTreeNode parent = rootNode;
                for (String category_id : array) {
                    // A node created in this loop takes the name of the category being processed.
                    // Ancestors therefore show their own names only when each ancestor was
                    // processed before its descendants.
                    String value = (String) category.get("name");
                    if (nodesMap.containsKey(category_id)) {
                        node = nodesMap.get(category_id);
                    } else {
                        node = new DefaultMutableTreeNode(value);
                        nodesMap.put(category_id, node);
                    }
                    // DefaultMutableTreeNode.add moves a node that is already a child to the end
                    // of its parent's children. Processing "1", "2", then "1.3" therefore leaves
                    // the root's children ordered 2, 1.
                    parent.add(node);
                    parent = node;
                }
                // read category string path and convert it to id
                categoriesMapping.put((String) category.get("full_name"), Integer.valueOf((String) category.get("category_id")));
            }

            // The same icon is used for leaves, open nodes and closed nodes.
            ImageIcon iconLeaf = IconsCache.getIcon("lorlenex/resources/icons/tree/folder.png");
            ImageIcon iconOpened = IconsCache.getIcon("lorlenex/resources/icons/tree/folder.png");
            ImageIcon iconClosed = IconsCache.getIcon("lorlenex/resources/icons/tree/folder.png");

            // The custom renderer is installed only when the icon loaded; otherwise the default
            // tree icons stay.
            if (iconLeaf != null) {
                DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
                renderer.setLeafIcon(iconLeaf);
                renderer.setOpenIcon(iconOpened);
                renderer.setClosedIcon(iconClosed);
                categoriesTree.setCellRenderer(renderer);
            }

            // expand the root by default
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Runs after the current event-dispatch task. Per expandAll's behaviour, the
                    // root is expanded and every deeper node is collapsed, so only top-level
                    // categories show.
                    expandAll(categoriesTree, true);
                }
            });
        } catch (Exception e) {
            BugTracker.getInstance().reportError("Error loading categories matching dialog", this.getClass(), e);
        }
    }

    /**
     * Expand or collapse the root row; all rows below it are collapsed
     */
    public void expandAll(JTree tree, boolean expand) {
        // The root is the rootNode installed by init().
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Each child is visited with expand set to false, so only the outermost call uses the caller's
     * flag. For root → A → A1, A1 is collapsed, then A is collapsed, then the root is expanded.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, false);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * cfg must receive both maps before Config.save() writes them, and the dialog is disposed only
     * after the write.
     */
    private void save() {
        // save mapping to config
        cfg.setSubiektGrupyToCategories(grupyMapping);
        cfg.setSubiektCechyToCategories(cechyMapping);
        Config.getInstance().save();
        dispose();
    }

    /**
     * Creates every Swing component and wires its listeners. Text, fonts, icons and colours are
     * read from the application's ResourceMap under "componentName.property" keys, and each
     * component's name is set to match. The layout puts the tree with jLabel7 above it and the
     * clear button below it on the left. On the right sit the selected-category label, the group
     * table and the cechy table with its filter. The bottom row holds jLabel6, save and cancel.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        categoriesTree = new JTree();
        btnSave = new JButton();
        btnCancel = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        labelSelectedCategory = new JLabel();
        jScrollPane2 = new JScrollPane();
        tableGrupy = new JTable();
        jScrollPane3 = new JScrollPane();
        tableCechy = new JTable();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        btnClearMatching = new JButton();
        jLabel8 = new JLabel();
        textFieldCechyFilter = new JTextField();
        jLabel9 = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Resources are looked up for this class in the LorleNexApp application context.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(CategoriesMatchDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        categoriesTree.setFont(resourceMap.getFont("categoriesTree.font")); // NOI18N
        categoriesTree.setName("categoriesTree"); // NOI18N
        // Every selection change, including a cleared selection, goes to
        // categoriesTreeValueChanged, which returns early when nothing is selected.
        categoriesTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                categoriesTreeValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(categoriesTree);

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setName("btnSave"); // NOI18N
        // Clicking save and pressing Enter on the save button both lead to save().
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        btnSave.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnSaveKeyPressed(evt);
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnCancel.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        btnCancel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnCancelKeyPressed(evt);
            }
        });

        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setName("jLabel2"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        labelSelectedCategory.setFont(resourceMap.getFont("labelSelectedCategory.font")); // NOI18N
        labelSelectedCategory.setForeground(resourceMap.getColor("labelSelectedCategory.foreground")); // NOI18N
        labelSelectedCategory.setText(resourceMap.getString("labelSelectedCategory.text")); // NOI18N
        labelSelectedCategory.setName("labelSelectedCategory"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        tableGrupy.setFont(resourceMap.getFont("tableGrupy.font")); // NOI18N
        // Empty placeholder model until fillGrupy installs a SubiektGrupyTableModel.
        tableGrupy.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{                    
                }
        ));
        tableGrupy.setIntercellSpacing(new Dimension(2, 2));
        tableGrupy.setName("tableGrupy"); // NOI18N
        jScrollPane2.setViewportView(tableGrupy);

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        tableCechy.setFont(resourceMap.getFont("tableCechy.font")); // NOI18N
        // Empty placeholder model until fillCechy installs a SubiektCechyTableModel.
        tableCechy.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{                    
                }
        ));
        tableCechy.setIntercellSpacing(new Dimension(2, 2));
        tableCechy.setName("tableCechy"); // NOI18N
        jScrollPane3.setViewportView(tableCechy);

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel6.setFont(resourceMap.getFont("jLabel6.font")); // NOI18N
        jLabel6.setForeground(resourceMap.getColor("jLabel6.foreground")); // NOI18N
        jLabel6.setIcon(resourceMap.getIcon("jLabel6.icon")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setFont(resourceMap.getFont("jLabel7.font")); // NOI18N
        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        btnClearMatching.setFont(resourceMap.getFont("btnClearMatching.font")); // NOI18N
        btnClearMatching.setIcon(resourceMap.getIcon("btnClearMatching.icon")); // NOI18N
        btnClearMatching.setText(resourceMap.getString("btnClearMatching.text")); // NOI18N
        // Not focusable, so keyboard focus cannot land on the clear button and trigger it by
        // accident.
        btnClearMatching.setFocusable(false);
        btnClearMatching.setName("btnClearMatching"); // NOI18N
        btnClearMatching.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnClearMatchingActionPerformed(evt);
            }
        });

        jLabel8.setFont(resourceMap.getFont("jLabel8.font")); // NOI18N
        jLabel8.setForeground(resourceMap.getColor("jLabel8.foreground")); // NOI18N
        jLabel8.setIcon(resourceMap.getIcon("jLabel8.icon")); // NOI18N
        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        textFieldCechyFilter.setFont(resourceMap.getFont("textFieldCechyFilter.font")); // NOI18N
        textFieldCechyFilter.setText(resourceMap.getString("textFieldCechyFilter.text")); // NOI18N
        textFieldCechyFilter.setName("textFieldCechyFilter"); // NOI18N
        // The filter reacts on key release, when the field's text already contains the typed
        // character.
        textFieldCechyFilter.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldCechyFilterKeyReleased(evt);
            }

            public void keyTyped(KeyEvent evt) {
                textFieldCechyFilterKeyTyped(evt);
            }
        });

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Fixed gaps of 20 on the left and 27 on the right. The tree column starts at 327 wide and
        // the table column at 370, and both can stretch up to Short.MAX_VALUE.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 762, Short.MAX_VALUE)
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 762, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel6)
                .addPreferredGap(ComponentPlacement.RELATED, 61, Short.MAX_VALUE)
                .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(42, 42, 42))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel7)
                .addComponent(btnClearMatching)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addComponent(jLabel5)
                .addComponent(labelSelectedCategory)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(ComponentPlacement.RELATED, 147, Short.MAX_VALUE)
                .addComponent(jLabel8))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(ComponentPlacement.RELATED, 151, Short.MAX_VALUE)
                .addComponent(jLabel9)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(textFieldCechyFilter, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addGap(27, 27, 27))))
        );
        // Vertically, the tree starts at 416 high and the two tables at 178 and 183, each able to
        // grow. The buttons are fixed at 32, the top strip at 30 and the bottom strip at 6.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(jLabel7))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(labelSelectedCategory)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(jLabel8))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(textFieldCechyFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnClearMatching, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog to the preferred sizes that the layout computes.
        pack();
    }

    /**
     * Turns the selected node into the key used by categoriesMapping. It joins every label below
     * the root with " » " and then strips the leading separator.
     */
    private void categoriesTreeValueChanged(TreeSelectionEvent evt) {
        if (categoriesTree.getSelectionCount() <= 0) {
            return;
        }
        TreePath p = categoriesTree.getSelectionPath();
        // For root → Tools → Saws, the loop builds " » Tools » Saws", and substring(3) then yields
        // "Tools » Saws".
        Object[] o = p.getPath();
        boolean root = true;
        String strPath = "";
        for (Object ob : o) {
            if (root) {
                root = false;
            } else {
                strPath += " » ";
                strPath += ob.toString();
            }
        }
        // The path is empty only when the root itself is selected, and then nothing is refilled.
        if (!strPath.isEmpty()) {
            // The length is 3 or less only when the single node under the root has an empty label,
            // leaving exactly " » ". The label then shows "- nie wybrano -", and that same string
            // is passed to both fill methods.
            if (strPath.length() > 3) {
                strPath = strPath.substring(3);
            } else {
                strPath = "- nie wybrano -";
                // clean select lists
                tableGrupy.removeAll();
                tableCechy.removeAll();

            }
            labelSelectedCategory.setText(strPath);
            // hack, a'la global value
            strPatchGlobal = strPath;
            // fill grupy and cechy lists
            fillGrupy(strPath);
            // Passes the current filter text, so a filter typed before switching categories still
            // applies to the new category.
            fillCechy(strPath, textFieldCechyFilter.getText());
        }
    }

    /**
     * Escape closes the dialog without saving. The copied mappings are discarded along with the
     * dialog.
     */
    private void btnCancelKeyPressed(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                dispose();
                break;
        }
    }

    /**
     * With the save button focused, Enter saves and Escape closes without saving.
     */
    private void btnSaveKeyPressed(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                dispose();
                break;
            case KeyEvent.VK_ENTER:
                save();
                break;
        }
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnSaveActionPerformed(ActionEvent evt) {
        save();
    }

    /**
     * After confirmation, this clears the maps that cfg returns, not the dialog's copies, writes
     * the config and closes the dialog. It then opens a new modal instance. That instance's init()
     * copies the now-cleared maps, so it starts with nothing checked. The same grupy and cechy are
     * handed on because its fill methods need them once a category is selected.
     */
    private void btnClearMatchingActionPerformed(ActionEvent evt) {
        if (!DialogUtils.confirm(this, "Czy na pewno chcesz wyczyścić dopasowanie wszystkich kategorii do grup i cech z Subiekta?", "Potwierdź operację")) {
            return;
        }
        // clear mapping
        cfg.getSubiektCechyToCategories().clear();
        cfg.getSubiektGrupyToCategories().clear();
        Config.getInstance().save();
        dispose();

        CategoriesMatchDialog dlg = new CategoriesMatchDialog(this, true);
        dlg.initialize();
        // set data into table models
        dlg.setGrupy(grupy);
        dlg.setCechy(cechy);
        dlg.setVisible(true);
    }

    private void textFieldCechyFilterKeyTyped(KeyEvent evt) {
    }

    /**
     * Rebuilds the cechy table for the most recently selected category after every key release. It
     * does nothing until a category has been selected.
     */
    private void textFieldCechyFilterKeyReleased(KeyEvent evt) {
        if (strPatchGlobal != null && !strPatchGlobal.isEmpty()) {
            fillCechy(strPatchGlobal, textFieldCechyFilter.getText());
        }
    }

    /**
     * Created in initComponents() and read by init(), the fill methods and the event handlers.
     */
    private JButton btnCancel;
    private JButton btnClearMatching;
    private JButton btnSave;
    private JTree categoriesTree;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JLabel labelSelectedCategory;
    private JTable tableCechy;
    private JTable tableGrupy;
    private JTextField textFieldCechyFilter;
}
