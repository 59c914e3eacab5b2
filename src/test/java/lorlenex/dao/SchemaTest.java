/*
 * Checks that start-up has created one table for each script in the SQL tables folder, with the
 * table name taken from the script's file name. It also checks that a product with one translation
 * can be written, read back by code, by id and by price, and then removed.
 */
package lorlenex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.database.Result;
import lorlenex.models.vo.Product;

public class SchemaTest {

	@Test
	public void startCreatesEveryTableAndAProductRoundTrips() throws Exception {
		Registry registry = AppFixture.start();
		Result tables = registry.getDao().getTables();
		for (File script : new File("src/main/resources/lorlenex/resources/sql/tables").listFiles()) {
			// For example, create_table_products.sql gives the table name products.
			String table = script.getName().replace("create_table_", "").replace(".sql", "");
			assertTrue(table, tables.containsValue(table));
		}

		// The id from getPrevId is used for the product row and again as product_id on the
		// translation, which links the two rows.
		Integer id = registry.getDao().getPrevId("products", "product_id");
		Product product = new Product();
		product.set("product_id", id);
		product.set("code", "TEST-1");
		product.set("price", 12.5);
		product.set("in_stock", 3.0);
		product.set("modified", 0);
		product.set("added", 1);
		product.set("gfx_modified", 0);
		registry.getProductsDao().addProduct(product);
		Product translation = new Product();
		translation.set("translation_id", registry.getDao().getPrevId("product_translations", "translation_id"));
		translation.set("product_id", id);
		translation.set("name", "Produkt testowy");
		translation.set("lang_id", registry.getSessionManager().getLocaleId());
		registry.getProductsDao().addProductTranslation(translation);
		// Both rows are committed before any assert reads them back.
		registry.getDao().commit();
		try {
			assertTrue(registry.getProductsDao().productExists("TEST-1"));
			Product stored = registry.getProductsDao().getSimpleProduct(id, registry.getSessionManager().getLocaleId());
			assertEquals("TEST-1", stored.get("code"));
			assertEquals("Produkt testowy", stored.get("name"));
			assertEquals(12.5, registry.getProductsDao().getProductsPrices().get(id), 0.001);
		} finally {
			// Removal and a second commit run even when an assert fails, so later tests sharing
			// this database never see TEST-1. Translations are removed before the product they
			// belong to.
			registry.getProductsDao().removeTranslations(id);
			registry.getProductsDao().removeProducts(java.util.Collections.singleton(id));
			registry.getDao().commit();
		}
	}
}
