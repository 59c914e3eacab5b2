/*
 * Builds an editable form of a product's attributes inside a Swing panel and saves each edit
 * straight to the database. run only queues load on the Swing event thread. load asks for the
 * attribute set (presentation) assigned to the product in the session locale, pairs each attribute
 * with its stored value or a blank one, and hands it to the text, check-box or combo builder
 * chosen by type. Each builder adds a label and an editor as one row of a two-column grid. Its
 * listener writes the value, flags the product as modified in the database, commits, and then
 * marks the product modified in the products manager.
 */
package lorlenex.threads;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.dao.AttributesDao;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.models.vo.Attribute;
import lorlenex.models.vo.AttributeSelectOption;
import lorlenex.models.vo.AttributeValue;
import lorlenex.models.vo.Presentation;
import lorlenex.utils.LogFactory;
import lorlenex.utils.SpringUtilities;
import lorlenex.utils.ViewUtils;

public class LoadProductAttributesThread extends AbstractThread implements Runnable {
	
	private static Log log = LogFactory.getLogger(LoadProductAttributesThread.class);
	/**
	 * DAO taken from the shared registry when the object is created, and used by load and by the
	 * editor listeners.
	 */
	private AttributesDao attributesDao = registry.getAttributesDao();
	private JPanel panel;
	/**
	 * Product whose attributes are shown; it is also used for the database and in-memory modified
	 * flags.
	 */
	private Integer productId;
	
	public LoadProductAttributesThread(JPanel panel, Integer productId) {
		this.panel = panel;
		this.productId = productId;
		// The panel is switched to SpringLayout here because load arranges its children with
		// SpringUtilities.makeCompactGrid as a two-column grid.
		panel.setLayout(new SpringLayout());
	}
	
	/**
	 * Adds a label and a text field whose value is saved when the field loses focus, not on each
	 * keystroke.
	 */
	private void addTextField(final AttributeValue av) {
		JLabel label = new JLabel(av.get("name")+": ", JLabel.TRAILING);
		label.setFont(new Font("Tahoma", Font.PLAIN, 13));
		panel.add(label);
		final JTextField textField = new JTextField((String) av.get("value"));
		// The caret is moved to the start so long values show their beginning rather than their
		// end.
		textField.setCaretPosition(0);
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// value_id is kept so the catch can restore it; after a failed insert the value
				// again has no id, and the next focus loss retries the insert instead of updating
				// a row that was never committed.
				final Object oldId = av.get("value_id");
				try {
					// Values are cut to 255 characters, so 300 typed characters keep only the
					// first 255.
					if(textField.getText().length() > 255) {
						av.set("value", textField.getText().substring(0, 255));
					} else {
						av.set("value", textField.getText());
					}
					// With an id the stored row is updated; without one a new id is drawn from
					// attributes_values.value_id and a row is inserted, but only for non-empty
					// text, so a new field left blank creates no row though the product is still
					// flagged as modified.
					if(av.get("value_id") != null) {
						attributesDao.updateAttributeValue(av);
					} else {
						// dodajemy zmiane do bazy
						if(!textField.getText().isEmpty()) {
							// dodajemy wpis do bazy
							Integer newId = registry.getAttributesDao().getNextId("attributes_values", "value_id");
							av.set("value_id", newId);
							attributesDao.addAttributeValue(av);
						}
					}
					// oznaczamy produkt jako zmodyfikowany
					registry.getProductsDao().setProductAttributesModified(productId, 1);
					// The modified flag and the value change are committed together; if any step
					// throws, nothing after it runs, the error is reported and value_id is
					// restored.
					attributesDao.commit();
					// oznaczamy w pamieci aby przy ponownym wywolaniu zostala
					// pobrana zmiana
					registry.getProductsManager().setModified(productId);
				} catch (Exception ex) {
					av.set("value_id", oldId);
					if(log.isDebugEnabled()) ex.printStackTrace();
					// The failure is reported with the product id, while the field keeps what the
					// user typed.
					BugTracker.getInstance().reportError("Error saving attribute for product "+productId, LoadProductAttributesThread.class, ex);
				}
			}
		});
		ViewUtils.stylizeComponent(textField,300);
		label.setLabelFor(textField);
		panel.add(textField);
	}
	
	/**
	 * Adds a label and a check box stored as "1" when ticked and "0" when not; a new attribute's
	 * blank value shows it unticked.
	 */
	private void addCheckBox(final AttributeValue av) {
		JLabel label = new JLabel(av.get("name")+": ", JLabel.TRAILING);
		label.setFont(new Font("Tahoma", Font.PLAIN, 13));
		panel.add(label);
		final JCheckBox checkBox = new JCheckBox();
		if(((String) av.get("value")).equals("1")) checkBox.setSelected(true);
		checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Both states are non-empty, so, unlike the text field, a row for a new value
					// is inserted on the first click whatever the state.
					if(checkBox.isSelected()) { av.set("value", "1"); } 
					else { av.set("value", "0"); }
					if(av.get("value_id") != null) {
						attributesDao.updateAttributeValue(av);
					} else {
						// dodajemy zmiane do bazy
						Integer newId = registry.getAttributesDao().getNextId("attributes_values", "value_id");
						av.set("value_id", newId);
						attributesDao.addAttributeValue(av);
					}
					// oznaczamy produkt jako zmodyfikowany
					registry.getProductsDao().setProductAttributesModified(productId, 1);
					attributesDao.commit();
					// oznaczamy w pamieci aby przy ponownym wywolaniu zostala
					// pobrana zmiana
					registry.getProductsManager().setModified(productId);
				} catch (Exception ex) {
					// Errors are printed only when debug logging is on and are not sent to the bug
					// tracker.
					if(log.isDebugEnabled()) ex.printStackTrace();
				}
			}
		});
		checkBox.setIcon(new CheckBoxIcon());
		checkBox.setOpaque(false);
		checkBox.setFocusable(false);
		label.setLabelFor(checkBox);
		panel.add(checkBox);
	}
	
	/**
	 * Adds a label and a combo box listing an empty entry followed by the attribute's select
	 * options; a failure reading the options propagates and aborts load.
	 */
	private void addComboBox(final AttributeValue av) throws Exception {
		JLabel label = new JLabel(av.get("name")+": ", JLabel.TRAILING);
		label.setFont(new Font("Tahoma", Font.PLAIN, 13));
		panel.add(label);
		final JComboBox comboBox = new JComboBox();
		
		Integer attId = Integer.valueOf((String) av.get("attribute_id"));
		String defaultValue = (String) av.get("value");
		int selectedIndex = 0, c = 0;
				
		List<AttributeSelectOption> options = attributesDao.getAttributeSelectOptions(attId);
		
		DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
		comboBoxModel.addElement("");
		for(AttributeSelectOption o : options) {
			// The index is the option position plus one to skip the leading blank: if the stored
			// value equals the second option (c = 1) the index is 2, with no match it stays 0, and
			// if several options match the last one wins.
			if(defaultValue.equals((String) o.get("value"))) selectedIndex = c+1;
			comboBoxModel.addElement(o.get("value"));
			c++;
		}
		comboBox.setModel(comboBoxModel);
		// The initial selection is made before the listener is attached, so building the form does
		// not trigger a save.
		comboBox.setSelectedIndex(selectedIndex);
		
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String val = (String) comboBox.getSelectedItem();
					av.set("value", val);
					if(av.get("value_id") != null) {
						attributesDao.updateAttributeValue(av);
					} else {
						// Choosing the blank entry for a value that has no row inserts nothing,
						// though the product is still flagged and the transaction committed.
						if(!val.isEmpty()) {
							// dodajemy zmiane do bazy
							Integer newId = registry.getAttributesDao().getNextId("attributes_values", "value_id");
							av.set("value_id", newId);
							attributesDao.addAttributeValue(av);
						}
					}
					// oznaczamy produkt jako zmodyfikowany
					registry.getProductsDao().setProductAttributesModified(productId, 1);
					attributesDao.commit();
					// oznaczamy w pamieci aby przy ponownym wywolaniu zostala
					// pobrana zmiana
					registry.getProductsManager().setModified(productId);
				} catch (Exception ex) {
					if(log.isDebugEnabled()) ex.printStackTrace();
				}
			}
		});
		ViewUtils.stylizeComponent(comboBox,300);
		label.setLabelFor(comboBox);
		panel.add(comboBox);
	}
	
	/**
	 * Linear search returning the first value whose attribute_id, parsed from its string form,
	 * equals attId, or null when the product has no value for that attribute.
	 */
	private AttributeValue getAttributeValue(Integer attId, List<AttributeValue> values){		
		for(AttributeValue val : values){
			if((Integer.valueOf((String) val.get("attribute_id"))).equals(attId)) return val;
		}
		return null;
	}
	
	// GUI
	private void load() {
		try {
			
			// The panel is hidden while it is cleared and refilled; the finally block shows and
			// repaints it even after an error.
			panel.setVisible(false);
			panel.removeAll();
			
			// pobieramy przypisanie atrybutu do prezentacji
			Presentation pres = attributesDao.getPresentation(productId, registry.getSessionManager().getLocaleId());
			
			if(pres != null) {
				// pobieramy atrybuty z bazy na podstawie id prezentacji
				Integer presId = Integer.valueOf((String) pres.get("pres_id"));
				List<Attribute> atts =  attributesDao.getAttributes(presId);
				List<AttributeValue> values =  attributesDao.getAttributesValues(productId, presId);
				
				JLabel label = new JLabel((String) pres.get("name"));
				label.setFont(new Font("Tahoma", Font.BOLD, 13));
				panel.add(label);
				// The empty label fills the second column so the presentation name takes a whole
				// grid row.
				panel.add(new JLabel(""));
				
				for(Attribute att : atts) {
					
					AttributeValue av = getAttributeValue(Integer.valueOf((String)att.get("attribute_id")),values);
					
					if(av!=null){
						String type = (String)av.get("type");
						if(type.equals("0")) { 
							addTextField(av);
						} else if(type.equals("1")) {
							addCheckBox(av);
						} else if(type.equals("2")) {
							addComboBox(av);
						}
					} else {
						// With no stored value, a blank one is built from the attribute so the
						// editor can insert a row on first save; the type here comes from the
						// attribute rather than from a value.
						String type = (String)att.get("type");
						
						av = new AttributeValue();
						av.set("name", att.get("name"));
						av.set("value", "");
						av.set("attribute_id", att.get("attribute_id"));
						av.set("product_id", productId);
						
						if(type.equals("0")) { 
							addTextField(av);
						} else if(type.equals("1")) {
							addCheckBox(av);
						} else if(type.equals("2")) {
							addComboBox(av);
						}
					}
					
					
				}
				// Rows are one per attribute plus the header row, so 4 attributes give a grid of 5
				// rows by 2 columns.
				SpringUtilities.makeCompactGrid(panel,(atts.size()+1),2,6,6,6,6);
			} else {
				// Shown when the product has no attribute set for the session locale, as a single
				// two-cell row.
				JLabel label = new JLabel("Brak przypisanego zestawu atrybutów.");
				label.setFont(new Font("Tahoma", Font.ITALIC, 13));
				panel.add(label);
				panel.add(new JLabel(""));
				SpringUtilities.makeCompactGrid(panel,1,2,6,6,6,6);
			}
		} catch (Exception ex) {
			if(log.isDebugEnabled()) ex.printStackTrace();
			BugTracker.getInstance().reportError("Error loading attributes for product "+productId, getClass(), ex);
		} finally {
			panel.setVisible(true);
			panel.repaint();			
		}
	}
	
	@Override
	public synchronized void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				load();
			}
		});
	}
}
