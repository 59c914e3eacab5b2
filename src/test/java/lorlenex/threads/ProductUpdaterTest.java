/*
 * Edits the first product's name and weight in the table model and waits for the background
 * updater to go idle. It then rolls the DAO back and checks that the name, the default stock's
 * weight and the modified flag are all still there, which shows the updater committed its save.
 * The original cell values are written back the same way in the finally block.
 */
package lorlenex.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.tablemodels.ProductsTableModel;

public class ProductUpdaterTest {

	@Test
	public void cellEditsAreSavedAndCommittedInTheBackground() throws Exception {
		Registry registry = AppFixture.start();
		AppFixture.waitFor(() -> registry.isDbReady() && registry.getMainView().getProductsTable().isVisible(), 30);
		ProductsTableModel model = (ProductsTableModel) registry.getMainView().getProductsTable().getModel();
		int id = (Integer) model.getValueAt(0, ProductsTableModel.COLUMN_ID);
		Object name = model.getValueAt(0, ProductsTableModel.COLUMN_NAME);
		Object weight = model.getValueAt(0, ProductsTableModel.COLUMN_WEIGHT);
		try {
			set(registry, model, "Nazwa z komórki", "7.25");
			// what the updater saved is committed: a rollback keeps it
			registry.getDao().rollback();
			assertEquals("Nazwa z komórki", registry.getProductsDao().getSimpleProduct(id, registry.getSessionManager().getLocaleId()).get("name"));
			// The weight was handed in as the string "7.25"; the stored value is compared as a
			// number within 0.001.
			assertEquals(7.25, Double.parseDouble(registry.getProductsDao().getDefaultStockForApi(id).get("weight").toString()), 0.001);
			assertTrue(registry.getProductsDao().isModified(id));
		} finally {
			set(registry, model, name, weight);
		}
	}

	/** A product row (the products table's editor hands in strings) and its translation, saved by the updater. */
	private static void set(Registry registry, ProductsTableModel model, Object name, Object weight) throws Exception {
		AppFixture.onEdt(() -> {
			model.setValueAt(name, 0, ProductsTableModel.COLUMN_NAME);
			model.setValueAt(weight, 0, ProductsTableModel.COLUMN_WEIGHT);
		});
		AppFixture.waitFor(() -> ProductUpdater.isReady() && registry.isDbReady(), 20);
		Thread.sleep(300);
	}
}
