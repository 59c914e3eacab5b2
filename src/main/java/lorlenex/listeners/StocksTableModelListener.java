/*
 * Saves edits from the product stocks JTable. For each changed row it builds a ProductStock with
 * the stock ID and a modified flag of 1, then converts the edited value: float cells, signed price
 * and weight text, and availability and delivery names. It passes the result to updateStock and
 * then marks both the stock and the product modified. Type 8 events and non-editable columns are
 * skipped. Only ManagerException is caught and reported; other exceptions propagate out of
 * tableChanged.
 */
package lorlenex.listeners;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.ManagerException;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;

public class StocksTableModelListener extends CustomTableModelListener {

	private static Registry registry = Registry.getInstance();

	private static Log log = LogFactory.getLogger(StocksTableModelListener.class);

	private JTable table;

	/**
	 * Konstruktor
	 */
	public StocksTableModelListener(JTable table) {
		this.table = table;
	}

	/**
	 * Callback - aktualizacja zmienionej wartosci
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		if (handleValidationError(table, e)) {
			return;
		}
		try {
			// A negative column means the whole row changed; it is tested first so EDITABLE is
			// never indexed below zero.
			if (e.getColumn()<0 || !ProductStocksTableModel.EDITABLE[e.getColumn()]) {
				return;
			}
			ProductStocksTableModel model = (ProductStocksTableModel) table.getModel();
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			for (int i = firstRow; i <= lastRow; i++) {
				Integer stockId = (Integer)model.getValueAt(i, "ID");
				ProductStock stock = new ProductStock();
				stock.set("stock_id", stockId);
				// ustaw status produktu na "modified"
				stock.set("modified", 1);
				Object updatedValue = model.getValueAt(i, e.getColumn());
				// podczas edycji ceny zapisywana wartosc musi byc typu float
				if (ProductStocksTableModel.EDITORS[e.getColumn()].equals("float")) {
					// Cells using the "float" editor are parsed to a number by PriceUtils before
					// being saved.
					updatedValue = PriceUtils.parseFloat((String)updatedValue);
				}
				// cena asymterczna (cena + - pln)
				if (ProductStocksTableModel.COLUMNS[e.getColumn()].equals("Cena (+/-)")) {
					String price = (String)updatedValue;
					Integer priceType = 0;
					// The leading sign picks price_type: "+" gives 2, "-" gives 3, a plain
					// positive number gives 1, and empty or non-positive text stays 0. For example
					// "-5" gives type 3, and the amount is parsed from "5" once the signs are
					// stripped.
					if (price.startsWith("+")) {
						priceType = 2;
					} else if (price.startsWith("-")) {
						priceType = 3;
					} else if (!price.isEmpty() && PriceUtils.parseFloat(price)>0) {
						priceType = 1;
					}
					updatedValue = PriceUtils.parseFloat(price.replace("+", "").replace("-", ""));
					stock.set("price_type", priceType);
				}
				// waga asymetryczna (+/- kg)
				if (ProductStocksTableModel.COLUMNS[e.getColumn()].equals("Waga (+/-)")) {
					String weight = (String)updatedValue;
					Integer weightType = 0;
					// Weight follows the same sign-to-type rule, stored in weight_type, with the
					// amount parsed from the text stripped of its signs.
					if (weight.startsWith("+")) {
						weightType = 2;
					} else if (weight.startsWith("-")) {
						weightType = 3;
					} else if (!weight.isEmpty() && PriceUtils.parseFloat(weight)>0) {
						weightType = 1;
					}
					updatedValue = PriceUtils.parseFloat(weight.replace("+", "").replace("-", ""));
					stock.set("weight_type", weightType);
				}
				// aktualizuj zmienioną wartosc
				if (ProductStocksTableModel.STOCK_VO_MAPPING[e.getColumn()] != null) {
					// For a mapped signed column the amount is saved without its sign, and the
					// sign is kept only in the type field set above.
					stock.set(ProductStocksTableModel.STOCK_VO_MAPPING[e.getColumn()], updatedValue);
					// After a "Magazyn" edit, a row whose "Dostępność" name has no id, or id 0,
					// has availability_id cleared and the cell renamed to a custom name computed
					// from the new stock.
					if (ProductStocksTableModel.COLUMNS[e.getColumn()].equals("Magazyn")) {
						String availability = (String)model.getValueAt(i, "Dostępność");
						Integer availabilityId = registry.getSessionManager().getAvailabilityId(availability);
						if (availabilityId == null || availabilityId == 0) {
							stock.set("availability_id", null);
							Double stockValue = (Double)updatedValue;
							model.setValueAt(registry.getSessionManager().getCustomAvailabilityName(stockValue), i, "Dostępność", false);
						}
					}
				} else if (ProductStocksTableModel.COLUMNS[e.getColumn()].equals("Dostępność")) {
					// usuwaj availability id w przypadku ustawiania custom availability
					Integer availabilityId = registry.getSessionManager().getAvailabilityId((String)updatedValue);
					// An availability name with an id above zero is saved as that id. Otherwise
					// availability_id is cleared and the cell gets a custom name derived from the
					// row's "Magazyn" text.
					if (availabilityId != null && availabilityId>0) {
						stock.set("availability_id", registry.getSessionManager().getAvailabilityId((String)updatedValue));
					} else {
						stock.set("availability_id", null);
						Double stockValue = PriceUtils.parseFloat((String)model.getValueAt(i, "Magazyn"));
						model.setValueAt(registry.getSessionManager().getCustomAvailabilityName(stockValue), i, "Dostępność", false);
					}
				} else if (ProductStocksTableModel.COLUMNS[e.getColumn()].equals("Wysyłka")) {
					// usuwaj delivery id w przypadku ustawiania przesylki null
					Integer deliveryId = registry.getSessionManager().getDeliveryId((String)updatedValue);
					// A delivery name with no id, or an id of 0 or less, saves delivery_id as
					// null.
					if (deliveryId != null && deliveryId>0) {
						stock.set("delivery_id", registry.getSessionManager().getDeliveryId((String)updatedValue));
					} else {
						stock.set("delivery_id", null);
					}
				}
				// uruchom metode zapisu bazodanowego w liscie obserwatorow
				registry.getStocksManager().updateStock(stock);
				// The marking runs after updateStock for each row, so a ManagerException there
				// leaves that stock unmarked and stops the remaining rows.
				registry.getStocksManager().setModified(stockId);
				registry.getProductsManager().setProductModified();
			}
		} catch (ManagerException ex) {
			BugTracker.getInstance().reportError("Error updating product stock", getClass(), ex);
		}
	}
}
