/*
 * Collects a new product's name, code, price, stock and weight, plus its category, producer, tax
 * and unit, then writes a products row and one translation row before a single commit. init fills
 * the four combos with name lists from the session, and save maps each chosen name back to an id
 * through the same session, so the combos hold display names and never ids. Validation and id
 * lookup run before any database call, so a rejected form writes nothing. On success the dialog
 * closes and the main view reloads; a database failure rolls back and keeps the dialog open.
 */
package lorlenex.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.dao.ProductsDao;
import lorlenex.exceptions.DbException;
import lorlenex.helpers.validators.ProductValidator;
import lorlenex.managers.SessionManager;
import lorlenex.models.vo.Product;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.ViewUtils;

/**
 * Creates a product locally (products row and a translation in the session's language) flagged
 * as added, as the ERP imports do; the synchronisation later sends it to the shop.
 */
public class AddProductDialog extends AbstractActionDialog {

    /**
     * Assigned in initComponents; init and save read their messages and the no-producer entry from
     * it.
     */
    private ResourceMap resourceMap;

    public AddProductDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public AddProductDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        // initComponents must come first, because it creates the fields and combos that are styled
        // and filled below.
        initComponents();
        setSize(WIZARD_DIMENSION);
        ViewUtils.stylizeComponent(txtName, 300);
        ViewUtils.stylizeComponent(txtCode, 150);
        ViewUtils.stylizeComponent(txtPrice, 100);
        ViewUtils.stylizeComponent(txtStock, 100);
        ViewUtils.stylizeComponent(txtWeight, 100);

        // The combos receive name arrays from the session; save turns a selected name back into an
        // id with the matching session lookup.
        SessionManager session = registry.getSessionManager();
        comboCategory.setModel(new DefaultComboBoxModel(session.getCategoriesNames()));
        // The producer is optional: a none entry is inserted at index 0 and preselected, and save
        // treats index 0 as no producer instead of looking that text up as a name.
        DefaultComboBoxModel producers = new DefaultComboBoxModel(session.getProducersNames());
        producers.insertElementAt(resourceMap.getString("producer.none"), 0);
        producers.setSelectedItem(resourceMap.getString("producer.none"));
        comboProducer.setModel(producers);
        comboTax.setModel(new DefaultComboBoxModel(session.getTaxesNames()));
        // The unit combo starts on the session's default unit, found by id and then selected by
        // its name; category and tax start on the first name, which DefaultComboBoxModel selects
        // when built from a non-empty array.
        comboUnit.setModel(new DefaultComboBoxModel(session.getUnitsNames()));
        comboUnit.setSelectedItem(session.getUnitName(session.getDefaultUnitId()));
    }

    /**
     * Works in three stages: text validation, name-to-id lookup, then the inserts. A failure in
     * either of the first two stages shows a message and returns, leaving the dialog open with
     * nothing written.
     */
    private void save() {
        // Name and code are trimmed before validation and stored trimmed; price, stock and weight
        // are passed untrimmed both to the validators and to PriceUtils.parseFloat.
        String name = txtName.getText().trim();
        String code = txtCode.getText().trim();
        // The checks short-circuit, so only the first failing field is validated and reported;
        // stock goes through the generic float check rather than a dedicated one.
        if (!ProductValidator.validateName(name, this)
                || !ProductValidator.validateCode(code, this)
                || !ProductValidator.validatePrice(txtPrice.getText(), this)
                || !ProductValidator.validateFloat(txtStock.getText(), this)
                || !ProductValidator.validateWeight(txtWeight.getText(), this)) {
            return;
        }
        SessionManager session = registry.getSessionManager();
        Integer categoryId = session.getCategoryId((String) comboCategory.getSelectedItem());
        Integer taxId = session.getTaxId((String) comboTax.getSelectedItem());
        Integer unitId = session.getUnitId((String) comboUnit.getSelectedItem());
        // A null id means the selected name did not map to an id in the session; all three lookups
        // are checked together and reported with one message.
        if (categoryId == null || taxId == null || unitId == null) {
            DialogUtils.error(this, resourceMap.getString("error.select"));
            return;
        }

        // Both inserts end in one commit, and a DbException anywhere in the try, including in the
        // id queries, rolls back whatever the dao has done.
        ProductsDao dao = registry.getProductsDao();
        try {
            // ids as the ERP imports take them: product from getNextId, translation from getPrevId
            Integer productId = dao.getNextId("products", "product_id");
            Product product = new Product();
            product.set("product_id", productId);
            product.set("category_id", categoryId);
            // Index 0 is the none entry, so producer_id is set to null; any other index is looked
            // up by the selected name.
            product.set("producer_id", comboProducer.getSelectedIndex() > 0 ? session.getProducerId((String) comboProducer.getSelectedItem()) : null);
            product.set("code", code);
            product.set("price", PriceUtils.parseFloat(txtPrice.getText()));
            product.set("tax_id", taxId);
            product.set("other_price", 0.0);
            product.set("in_stock", PriceUtils.parseFloat(txtStock.getText()));
            product.set("unit_id", unitId);
            product.set("weight", PriceUtils.parseFloat(txtWeight.getText()));
            // add_date and edit_date each get their own Date, both taken at the moment of saving.
            product.set("add_date", new Date());
            product.set("edit_date", new Date());
            // modified stays 0 and added is 1, which flags the row as new rather than edited.
            product.set("modified", "0");
            product.set("added", "1");
            product.set("gfx_modified", 0);
            dao.addProduct(product);

            // The translation is a second Product record that shares product_id with the row just
            // added.
            Product translation = new Product();
            translation.set("product_id", productId);
            translation.set("translation_id", dao.getPrevId("product_translations", "translation_id"));
            translation.set("name", name);
            translation.set("description", "");
            translation.set("short_description", "");
            translation.set("active", 1);
            translation.set("sort_order", 1);
            translation.set("main_page", 0);
            translation.set("main_page_order", 1);
            // The only translation written uses the session's language and is marked as the
            // default one, active, with sort and main-page order 1.
            translation.set("lang_id", session.getLocaleId());
            translation.set("isdefault", 1);
            translation.set("added", 1);
            dao.addProductTranslation(translation);
            // The commit comes after both inserts; if either id query or either add throws
            // DbException, no commit happens and the catch rolls back.
            dao.commit();
        } catch (DbException e) {
            // The rollback runs before the message, the error then goes to the bug tracker, and
            // return keeps the dialog open so the user can retry.
            dao.rollback();
            DialogUtils.error(this, resourceMap.getString("error.save"));
            BugTracker.getInstance().reportError("Error adding product", getClass(), e);
            return;
        }
        // The main view reloads only on this path, after a committed save, so the reload reads the
        // new rows; Cancel never reaches it.
        dispose();
        registry.getMainView().reload();
    }

    /**
     * Builds a label whose font and text come from the keys name.font and name.text and whose
     * component name is name; for example, jLabel3 reads jLabel3.font and jLabel3.text.
     */
    private JLabel label(ResourceMap resourceMap, String name) {
        JLabel label = new JLabel();
        label.setFont(resourceMap.getFont(name + ".font")); // NOI18N
        label.setText(resourceMap.getString(name + ".text")); // NOI18N
        label.setName(name); // NOI18N
        return label;
    }

    private void initComponents() {
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtName = new JTextField();
        txtCode = new JTextField();
        txtPrice = new JTextField();
        txtStock = new JTextField();
        txtWeight = new JTextField();
        comboCategory = new JComboBox();
        comboProducer = new JComboBox();
        comboTax = new JComboBox();
        comboUnit = new JComboBox();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(AddProductDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        // Labels for the form rows; in the layout, jLabel10 and jLabel11 sit beside the tax and
        // unit combos rather than in the left column.
        jLabel1 = label(resourceMap, "jLabel1");
        jLabel2 = label(resourceMap, "jLabel2");
        jLabel3 = label(resourceMap, "jLabel3");
        jLabel4 = label(resourceMap, "jLabel4");
        jLabel5 = label(resourceMap, "jLabel5");
        jLabel8 = label(resourceMap, "jLabel8");
        jLabel9 = label(resourceMap, "jLabel9");
        jLabel10 = label(resourceMap, "jLabel10");
        jLabel11 = label(resourceMap, "jLabel11");

        txtName.setName("txtName"); // NOI18N
        txtCode.setName("txtCode"); // NOI18N
        txtPrice.setName("txtPrice"); // NOI18N
        // Only the stock field gets starting text from the resources; the other text fields start
        // empty.
        txtStock.setText(resourceMap.getString("txtStock.text")); // NOI18N
        txtStock.setName("txtStock"); // NOI18N
        txtWeight.setName("txtWeight"); // NOI18N

        comboCategory.setFont(resourceMap.getFont("comboCategory.font")); // NOI18N
        comboCategory.setName("comboCategory"); // NOI18N
        // All four combos share the comboCategory.font resource.
        comboProducer.setFont(resourceMap.getFont("comboCategory.font")); // NOI18N
        comboProducer.setName("comboProducer"); // NOI18N
        comboTax.setFont(resourceMap.getFont("comboCategory.font")); // NOI18N
        comboTax.setName("comboTax"); // NOI18N
        comboUnit.setFont(resourceMap.getFont("comboCategory.font")); // NOI18N
        comboUnit.setName("comboUnit"); // NOI18N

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
                // Cancel disposes without writing anything and without reloading the main view.
                dispose();
            }
        });

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // The label column starts 40 px from the left, with the fields 18 px to its right. Price
        // and stock share their rows with the tax and unit labels and combos, placed 30 px further
        // right. Save and Cancel are right-aligned at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(40, 40, 40)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(jLabel3)
                        .addComponent(jLabel4)
                        .addComponent(jLabel5)
                        .addComponent(jLabel8)
                        .addComponent(jLabel9))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(comboCategory, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                        .addComponent(comboProducer, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(txtPrice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtStock, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGap(30, 30, 30)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel10)
                                .addComponent(jLabel11))
                            .addGap(18, 18, 18)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(comboTax, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addComponent(comboUnit, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                        .addComponent(txtWeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(300, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30))
        );
        // Rows from the top are name, code, category, producer, price with tax, stock with unit,
        // then weight, each aligned on its baseline; a gap of at least 20 px that can stretch
        // separates them from the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(20, 20, 20)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(txtCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(comboCategory, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(comboProducer, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(txtPrice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel10)
                        .addComponent(comboTax, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(txtStock, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel11)
                        .addComponent(comboUnit, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel9)
                        .addComponent(txtWeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // pack computes a size, but init then replaces it with WIZARD_DIMENSION.
        pack();
    }

    private JButton btnCancel;
    private JButton btnSave;
    private JComboBox comboCategory;
    private JComboBox comboProducer;
    private JComboBox comboTax;
    private JComboBox comboUnit;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * jLabel6 and jLabel7 have no text; they are blank strips, 30 px and 6 px high, at the top and
     * bottom of the layout.
     */
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JTextField txtCode;
    private JTextField txtName;
    private JTextField txtPrice;
    private JTextField txtStock;
    private JTextField txtWeight;
}
