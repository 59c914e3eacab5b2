/*
 * Saves edits from the products JTable. For each changed row it updates the products manager's
 * modified set from the "Zmodyfikowany" cell, stamping "Aktualizacja" and setting the flag when
 * UndoManager reports a change. It then builds a Product with the ID, edit date, flag and the
 * converted value and sends it to updateProduct. Columns mapped to the product record, to the
 * translation record, or to lookups such as category, producer, VAT, availability, delivery and
 * unit each take their own path. Translated values go through updateProductTranslation for the
 * session's locale, and errors are reported to the bug tracker.
 */
package lorlenex.listeners;

import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.managers.UndoManager;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.Product;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;

public class ProductsTableModelListener extends CustomTableModelListener {

	private static Registry registry = Registry.getInstance();

	private static Log log = LogFactory.getLogger(ProductsTableModelListener.class);

	private JTable table;

	/**
	 * Konstruktor
	 */
	public ProductsTableModelListener(JTable table) {
		this.table = table;
	}

	/**
	 * Handler aktualizacji zmienionej wartosci
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		if (handleValidationError(table, e)) {
			return;
		}
		try {
			ProductsTableModel model = (ProductsTableModel) table.getModel();
			// czy przypadkiem nie szukana wartosc jednorazowo statycznie ?
			Integer localeId = registry.getSessionManager().getLocaleId();
			// Non-editable columns, and the whole-row column -1, end here unless they are
			// "Kategoria", "Krótki opis" or "Opis", which are still processed.
			if (e.getColumn()<0 || !ProductsTableModel.EDITABLE[e.getColumn()])
				if (e.getColumn() != ProductsTableModel.getColumnPosition("Kategoria") && e.getColumn() != ProductsTableModel.getColumnPosition("Krótki opis") && e.getColumn() != ProductsTableModel.getColumnPosition("Opis")) {
					return;
			}
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			for (int i = firstRow; i <= lastRow; i++) {
				Integer productId = (Integer)model.getValueAt(i, "ID");
				if (UndoManager.isModified()) {
					// dodaj do listy zmodyfikowanych produktow
					// UWAGA !!! - przy undo rowniez oznaczaj produkt jako zmodyfikowany
					model.setValueAt(new Date().toLocaleString(), i, "Aktualizacja", false);
					// Together with the timestamp written just above, the flag set here is read
					// back below into edit_date and modified.
					registry.getProductsManager().setModified(productId);
					model.setValueAt(Integer.valueOf(1), i, "Zmodyfikowany", false);
				} else {
					// w przypadku modyfikacji wiersza, jesli operator zmienil productStatus na == 0
					// to zdejmij produkt z listy zmodyfikowanych
					// jesli operator zmienil productStatus na > 0 to dodaj do listy zmodyfikowanych
					if (((Integer)model.getValueAt(i, "Zmodyfikowany")).equals(0)) {
						// With no undo modification the cell decides: 0 takes the product off the
						// modified list, any other value puts it on.
						registry.getProductsManager().removeModified(productId);
					} else {
						registry.getProductsManager().setModified(productId);
					}
				}
				// The Product starts with only ID, date and flag; the branches below add at most
				// the edited field and the ids derived from it.
				Product product = new Product();
				product.set("product_id", productId);
				// edit_date is read from the "Aktualizacja" cell, so it is only new when the
				// UndoManager branch stamped it.
				product.set("edit_date", model.getValueAt(i, "Aktualizacja"));
				// ustaw status produktu na "modified"
				product.set("modified", model.getValueAt(i, "Zmodyfikowany"));
				Object updatedValue = model.getValueAt(i, e.getColumn());
				// podczas edycji ceny zapisywana wartosc musi byc typu float
				if (ProductsTableModel.EDITORS[e.getColumn()].equals("float")) {
					// Cells using the "float" editor are turned into a number by PriceUtils before
					// being saved.
					updatedValue = PriceUtils.parseFloat((String)updatedValue);
				}
				// aktualizuj zmienioną wartosc
				if (ProductsTableModel.PRODUCT_VO_MAPPING[e.getColumn()] != null) {
					product.set(ProductsTableModel.PRODUCT_VO_MAPPING[e.getColumn()], updatedValue);
					// After a "Magazyn" edit, a row whose "Dostępność" name has no id, or id 0,
					// has availability_id cleared and gets a custom availability name computed
					// from the new stock value.
					if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Magazyn")) {
						String availability = (String)model.getValueAt(i, "Dostępność");
						Integer availabilityId = registry.getSessionManager().getAvailabilityId(availability);
						if (availabilityId == null || availabilityId == 0) {
							product.set("availability_id", null);
							Double stock = (Double)updatedValue;
							model.setValueAt(registry.getSessionManager().getCustomAvailabilityName(stock), i, "Dostępność", false);
						}
					}
				// obsluga zmiany wartosci w tabeli translation
				} else if (ProductsTableModel.PRODUCT_TRANSLATION_VO_MAPPING[e.getColumn()] != null) {
					// Translated fields are saved as a separate Product holding only product_id,
					// lang_id and that one field. The main Product still goes to updateProduct
					// afterwards.
					Product product2 = new Product();
					product2.set("product_id", productId);
					product2.set("lang_id", localeId);
					product2.set(ProductsTableModel.PRODUCT_TRANSLATION_VO_MAPPING[e.getColumn()], updatedValue);
					registry.getProductsManager().updateProductTranslation(product2);
				// obsluga innych pol modelu (nie produktow)
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Kategoria")) {
					// Lookup columns show a name; the session manager turns it into the id stored
					// on the product.
					product.set("category_id", registry.getSessionManager().getCategoryId((String)updatedValue));
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Producent")) {
					product.set("producer_id", registry.getSessionManager().getProducerId((String)updatedValue));
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("VAT")) {
					product.set("tax_id", registry.getSessionManager().getTaxId((String)updatedValue));
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Dostępność")) {
					// usuwaj availability id w przypadku ustawiania custom availability
					Integer availabilityId = registry.getSessionManager().getAvailabilityId((String)updatedValue);
					// An availability name with an id above zero is saved as that id. Otherwise
					// availability_id is cleared and the cell is rewritten with a custom name
					// derived from the row's "Magazyn" text.
					if (availabilityId != null && availabilityId>0) {
						product.set("availability_id", registry.getSessionManager().getAvailabilityId((String)updatedValue));
					} else {
						product.set("availability_id", null);
						Double stock = PriceUtils.parseFloat((String)model.getValueAt(i, "Magazyn"));
						model.setValueAt(registry.getSessionManager().getCustomAvailabilityName(stock), i, "Dostępność", false);
					}
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Wysyłka")) {
					// usuwaj delivery id w przypadku ustawiania przesylki null
					Integer deliveryId = registry.getSessionManager().getDeliveryId((String)updatedValue);
					// A delivery name with no id, or an id of 0 or less, saves delivery_id as
					// null.
					if (deliveryId != null && deliveryId>0) {
						product.set("delivery_id", registry.getSessionManager().getDeliveryId((String)updatedValue));
					} else {
						product.set("delivery_id", null);
					}
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Jednostka")) {
					product.set("unit_id", registry.getSessionManager().getUnitId((String)updatedValue));
				} else if (ProductsTableModel.COLUMNS[e.getColumn()].equals("Krótki opis") || ProductsTableModel.COLUMNS[e.getColumn()].equals("Opis")) {
				}
				// uruchom metode zapisu bazodanowego w liscie obserwatorow
				registry.getProductsManager().updateProduct(product);
			}
		} catch (Exception ex) {
			BugTracker.getInstance().reportError("Error updating product", getClass(), ex);
		}
	}
}
