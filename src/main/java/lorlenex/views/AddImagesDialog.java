/*
 * Collects image files chosen by the user into a table of thumbnail, file name and editable
 * display name, and turns them into ProductImage records on save. init builds the components, then
 * installs a table model whose only editable column is the name. chooseFiles adds a path and its
 * table row together, so row i of the model and paths.get(i) describe the same file. save reads
 * both lists by that shared index and copies every file into the temporary directory. Only after
 * every copy succeeds does it set images and close the dialog, and Cancel or closing the window
 * disposes without setting images.
 */
package lorlenex.views;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.constants.IconConstants;
import lorlenex.helpers.TableHelper;
import lorlenex.helpers.validators.ProductValidator;
import lorlenex.models.vo.ProductImage;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.FileChooserAdapter;
import lorlenex.utils.FileUtils;
import lorlenex.utils.IconsCache;
import lorlenex.utils.ImgCache;
import lorlenex.utils.ViewUtils;

/**
 * Lets the user pick image files and name them. On confirm each file is copied to
 * Constants.TMP_DIR under its unic_name (the synchronisation uploads it from there) and
 * getImages() returns them for ProductsManager.saveImages; null when cancelled.
 */
public class AddImagesDialog extends AbstractActionDialog {

    /**
     * Model column indices: 0 holds the thumbnail icon and 2 the editable display name, while
     * column 1, the file name, is used only when a row is added.
     */
    private static final int COLUMN_THUMB = 0;
    private static final int COLUMN_NAME = 2;

    /**
     * Stays null until save has copied every file, so a caller reading getImages after Cancel,
     * after a window close or after a failed copy gets null.
     */
    private ProductImage[] images = null;

    /**
     * Full paths of the files, one per table row.
     */
    private List<String> paths = new ArrayList<String>();

    /**
     * Created in init with an override that leaves only COLUMN_NAME editable; in this class only
     * chooseFiles adds rows to it.
     */
    private DefaultTableModel model;

    /**
     * Set in initComponents; every message and column header of the dialog is read from it.
     */
    private ResourceMap resourceMap;

    public AddImagesDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public AddImagesDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        // initComponents must run first, because it creates tableImages and assigns resourceMap,
        // and the model setup below reads both.
        initComponents();
        setSize(WIZARD_DIMENSION);
        model = new DefaultTableModel(new Object[0][], new String[]{
                resourceMap.getString("column.thumb"), resourceMap.getString("column.file"),
                resourceMap.getString("column.name")}) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return col == COLUMN_NAME;
            }
        };
        tableImages.setModel(model);
        ViewUtils.stylizeTable(tableImages);
        // Commits a name being typed when the table loses focus; save also stops any edit that is
        // still open, because the buttons never take focus.
        tableImages.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        TableHelper.setTableAddImagesEditorsAndRenderers(tableImages);
        TableHelper.initWidthsDefault(tableImages, new Object[]{"xxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"});
    }

    /**
     * Null unless save completed; otherwise one entry per table row, in row order, each holding
     * unic_name, name, thumb and actions.
     */
    public ProductImage[] getImages() {
        return images;
    }

    /**
     * Adds one row for each newly selected file that yields a thumbnail. Files already listed are
     * skipped silently, and files that are not images or give no thumbnail are collected and
     * reported together after the loop. When no names come back, nothing is added, but the row
     * height is still set.
     */
    private void chooseFiles() {
        FileChooserAdapter chooser = new FileChooserAdapter();
        chooser.showDialog(this);
        String dir = chooser.getParentDirectory();
        String skipped = "";
        for (String fileName : chooser.getSelectedFileNames()) {
            String path = new File(dir, fileName).getAbsolutePath();
            // Duplicates are found by absolute path, so picking the same file again in a later
            // chooser session does not add a second row.
            if (paths.contains(path)) {
                continue;
            }
            // the thumbnail is also cached under the unic name, where the gallery looks for it
            ImageIcon thumb = null;
            if (ImgCache.isImage(fileName)) {
                thumb = ImgCache.getImageLocal(path, Constants.TABLE_GALLERY_ROW_HEIGHT);
            }
            // Both a non-image name and a failed thumbnail end up here; each skipped name goes on
            // its own line of the later error message.
            if (thumb == null) {
                skipped += "\n" + fileName;
                continue;
            }
            // The default display name is the file name without its last extension, so
            // holiday.photo.png gives holiday.photo, and a name with no dot is kept whole.
            String name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
            // Path and row are appended together so that their indices stay paired for save.
            paths.add(path);
            model.addRow(new Object[]{thumb, fileName, name});
        }
        // set here: the look and feel resets the row height after font changes made in init()
        tableImages.setRowHeight(Constants.TABLE_GALLERY_ROW_HEIGHT);
        if (!skipped.isEmpty()) {
            DialogUtils.error(this, resourceMap.getString("error.not.image") + skipped);
        }
    }

    private void save() {
        // Save is not focusable, so clicking it does not end an edit through focus loss; without
        // this, a name still open in the editor would not be in the model when it is read below.
        if (tableImages.isEditing()) {
            tableImages.getCellEditor().stopCellEditing();
        }
        if (paths.isEmpty()) {
            DialogUtils.error(this, resourceMap.getString("error.no.images"));
            return;
        }
        // Every name is checked before any file is touched, so when one name fails, nothing is
        // copied and the dialog stays open.
        for (int i = 0; i < paths.size(); i++) {
            if (!ProductValidator.validateImageName((String) model.getValueAt(i, COLUMN_NAME), this)) {
                return;
            }
        }
        try {
            ImageIcon deleteIcon = IconsCache.getIcon(IconConstants.ICON_DELETE);
            ProductImage[] result = new ProductImage[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                // The temporary copy is named by the unic name, so the record and the file share
                // one key: the path is TMP_DIR, a slash, then unicName.
                String unicName = ImgCache.getUnicNameLocal(paths.get(i));
                String tmpPath = Constants.TMP_DIR + "/" + unicName;
                FileUtils.copy(new File(paths.get(i)), new File(tmpPath));
                // The conversion works on the temporary copy, not on the file the user chose.
                ImgCache.convertToJpeg(tmpPath);
                ProductImage image = new ProductImage();
                image.set("unic_name", unicName);
                image.set("name", model.getValueAt(i, COLUMN_NAME));
                image.set("thumb", model.getValueAt(i, COLUMN_THUMB));
                // All records share the one delete icon that is fetched before the loop.
                image.set("actions", deleteIcon);
                result[i] = image;
            }
            // Assigned only after the loop, so a failure part-way through leaves images null.
            images = result;
            dispose();
        } catch (Exception e) {
            DialogUtils.error(this, resourceMap.getString("error.copy"));
            BugTracker.getInstance().reportError("Error copying images", getClass(), e);
        }
    }

    private void initComponents() {
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tableImages = new JTable();
        btnChoose = new JButton();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // resourceMap is assigned here, before any component reads it, and init relies on it
        // afterwards for the column headers.
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(AddImagesDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        tableImages.setFont(resourceMap.getFont("tableImages.font")); // NOI18N
        tableImages.setName("tableImages"); // NOI18N
        jScrollPane1.setViewportView(tableImages);

        btnChoose.setFont(resourceMap.getFont("btnChoose.font")); // NOI18N
        btnChoose.setIcon(resourceMap.getIcon("btnChoose.icon")); // NOI18N
        btnChoose.setText(resourceMap.getString("btnChoose.text")); // NOI18N
        btnChoose.setFocusable(false);
        btnChoose.setName("btnChoose"); // NOI18N
        btnChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseFiles();
            }
        });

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
                // Cancel leaves images null, so getImages returns null to the caller.
                dispose();
            }
        });

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // Places the chooser button above the table with 20 px side gaps, with Save and Cancel
        // right-aligned below; the two textless labels act as spacers at the top and bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnChoose)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE))
                    .addGap(20, 20, 20))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(300, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14)
                    .addComponent(btnChoose, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                    .addGap(34, 34, 34)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the dialog to the layout, but init then replaces that size with
        // WIZARD_DIMENSION.
        pack();
    }

    private JButton btnCancel;
    private JButton btnChoose;
    private JButton btnSave;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JTable tableImages;
}
