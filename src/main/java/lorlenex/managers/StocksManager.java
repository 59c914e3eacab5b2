package lorlenex.managers;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorlenex.constants.IconConstants;
import lorlenex.exceptions.ManagerException;
import lorlenex.models.vo.OptionValue;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.IconsCache;
import lorlenex.utils.StringUtils;

/**
 * Product stock variants (products_stock): loading, saving and removing them, and the in-memory
 * "modified" marks, as ProductsManager keeps them for products.
 */
public class StocksManager extends AbstractManager {

	/**
	 * Values are always 1; only a stock's presence here matters, and an absent stock reads as
	 * status 0.
	 */
	protected Map<Integer, Integer> modified = new HashMap<Integer, Integer>();

	/**
	 * The product's stocks that are not deleted, each with stock_name built from its option
	 * names and values and the delete icon in "actions".
	 */
	public List<ProductStock> getProductStocks(Integer productId) throws ManagerException {
		try {
			List<ProductStock> stocks = new LinkedList<ProductStock>();
			for (Integer stockId : registry.getStocksDao().getStockIds(productId)) {
				ProductStock stock = registry.getStocksDao().getStock(stockId);
				// Skips ids whose stock can't be loaded, and stocks whose "deleted" parses to 1 (a
				// "1.0" text counts too, through StringUtils.toInteger).
				if (stock == null || Integer.valueOf(1).equals(StringUtils.toInteger(stock.get("deleted")))) {
					continue;
				}
				StringBuilder name = new StringBuilder();
				// Builds a name such as "Colour: red, Size: M" from the options in the session's
				// locale; a stock without options gets an empty name.
				for (OptionValue value : registry.getStocksDao().getOptionNamesAndValues(stockId, registry.getSessionManager().getLocaleId())) {
					if (name.length() > 0) {
						name.append(", ");
					}
					name.append(value.get("option_name")).append(": ").append(value.get("option_value"));
				}
				stock.set("stock_name", name.toString());
				stock.set("actions", IconsCache.getIcon(IconConstants.ICON_DELETE));
				stocks.add(stock);
			}
			return stocks;
		} catch (Exception e) {
			// Any failure, including one from the DAO, reaches the caller as a ManagerException.
			throw new ManagerException(e);
		}
	}

	public void updateStock(ProductStock stock) throws ManagerException {
		try {
			registry.getStocksDao().updateStock(stock);
			// Each update is committed at once rather than batched with other changes.
			registry.getStocksDao().commit();
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/**
	 * Marks the stock deleted; the synchronization then deletes it in the shop.
	 */
	public void removeProductStock(Integer stockId) throws ManagerException {
		try {
			// Only the deleted flag is written, so the row stays in products_stock.
			registry.getStocksDao().setStocksDeleted(Collections.singletonList(stockId));
			registry.getStocksDao().commit();
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	public void setModified(Integer stockId) {
		modified.put(stockId, 1);
	}

	public void removeModified(Integer stockId) {
		modified.remove(stockId);
	}

	public void resetModified() {
		modified.clear();
	}

	/**
	 * 1 when the stock is marked modified, else 0.
	 */
	public int getStockStatus(Integer stockId) {
		Integer status = modified.get(stockId);
		return status == null ? 0 : status;
	}
}
