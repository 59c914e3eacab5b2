/*
 * Reads and writes the attribute data of products: presentations, their attributes, the select
 * options of an attribute and the per-product attribute values. A presentation is reached from a
 * product's category and a language through category_translations. Each method runs one fixed SQL
 * statement from the constants below, or two in the cleanup, through the inherited db handle, and
 * wraps any SQLException in a DbException. Query rows come back as maps keyed by column name. They
 * are copied into value objects with setMap, or their string values are parsed to Integer. Inserts
 * build their parameter array from the value object's get calls, in the column order of the
 * matching INSERT.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.Attribute;
import lorlenex.models.vo.AttributeOption;
import lorlenex.models.vo.AttributeSelectOption;
import lorlenex.models.vo.AttributeValue;
import lorlenex.models.vo.Presentation;
import lorlenex.utils.LogFactory;

public class AttributesDao extends SystemDao {

	private static Log log = LogFactory.getLogger(AttributesDao.class);
	
	/**
	 * Values of one product, limited to the attributes of one presentation and joined with each
	 * attribute's name and type, in the attribute's sort_order.
	 */
	public static final String SQL_GET_ATTRIBUTES_VALUES_BY_PRESENTATION = "SELECT attributes_values.value_id, attributes_values.attribute_id, " +
			"attributes_values.value, attributes_values.value_id, attributes.name, attributes.type " +
			" FROM attributes_values " +
			"JOIN attributes ON (attributes.attribute_id = attributes_values.attribute_id)" +
			" WHERE attributes_values.product_id = ? AND attributes.pres_id = ? ORDER BY attributes.sort_order";
	
	public static final String SQL_GET_ATTRIBUTES_VALUES = "SELECT value_id, attribute_id, value " +
			" FROM attributes_values WHERE product_id = ?";
	
	public static final String SQL_GET_ATTRIBUTES = "SELECT attribute_id, name, type FROM attributes " +
			"WHERE pres_id = ? ORDER BY sort_order";
	
	/**
	 * Finds a product's presentation by following the product's category to the
	 * category_translations row of the given language; a category with no translation in that
	 * language yields no row.
	 */
	public static final String SQL_GET_PRESENTATION = "SELECT presentations.pres_id, presentations.name " +
			"FROM category_translations " +
			"JOIN products ON (products.category_id = category_translations.category_id) " +
			"JOIN presentations ON (category_translations.pres_id = presentations.pres_id) " +
			"WHERE products.product_id = ? AND category_translations.lang_id = ?";
	
	public static final String SQL_GET_PRESENTATION_ID = "SELECT pres_id FROM category_translations WHERE category_id = ? AND lang_id = ?";
	
	public static final String SQL_GET_ATTRIBUTE_ID = "SELECT attribute_id FROM attributes WHERE name = ? AND pres_id = ?";
	
	public static final String SQL_GET_ATTRIBUTE_SELECT_OPTIONS = "SELECT option_id, attribute_id, value " +
			"FROM attributes_select_options WHERE attribute_id = ?";
	
	public static final String SQL_GET_SELECT_OPTION_ID = "SELECT option_id FROM attributes_select_options " +
			"WHERE attribute_id = ? AND value = ?";
	
	public static final String SQL_GET_SELECT_OPTION_VALUE = "SELECT value FROM attributes_select_options WHERE option_id = ?";
	
	public static final String SQL_INSERT_PRESENTATION = "INSERT INTO presentations (pres_id, name, lang_id, active, added) VALUES (?, ?, ?, ?, ?)";
	
	public static final String SQL_INSERT_ATTRIBUTE = "INSERT INTO attributes (attribute_id, name, pres_id, sort_order, " +
			"type, active, default_value, added) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
	
	public static final String SQL_INSERT_ATTRIBUTE_VALUE = "INSERT INTO attributes_values (value_id, value, attribute_id, product_id) " +
			"VALUES (?, ?, ?, ?)";
	
	public static final String SQL_INSERT_ATTRIBUTE_SELECT_OPTION = "INSERT INTO attributes_select_options (option_id, attribute_id, value) " +
			"VALUES (?, ?, ?)";
	
	public static final String SQL_GET_PRESENTATIONS_COUNT = "SELECT count(*) as cnt FROM presentations";
	
	/**
	 * Distinct presentations in which a product has any attribute value, found through each
	 * value's attribute.
	 */
	public static final String SQL_GET_PRESENTATIONS_IDS = "SELECT DISTINCT attributes.pres_id FROM attributes_values " +
			"JOIN attributes ON (attributes_values.attribute_id = attributes.attribute_id) " +
			"WHERE product_id = ?";

	/**
	 * The added = '1' filter selects rows whose added column holds '1', the column addPresentation
	 * and addAttribute fill from the value object.
	 */
	public static final String SQL_GET_PRESENTATIONS_ADDED = "SELECT pres_id, name, lang_id, active FROM presentations " +
			"WHERE added = '1'";
	
	public static final String SQL_GET_ATTRIBUTES_ADDED = "SELECT attribute_id, pres_id, name, sort_order, type, active FROM attributes " +
			"WHERE added = '1'";
	
	public static final String SQL_GET_PRESENTATIONS_ADDED_IDS = "SELECT pres_id FROM presentations WHERE added = '1'";
	
	public static final String SQL_DELETE_ATTRIBUTE_SELECT_OPTIONS = "DELETE FROM attributes_select_options " +
			"WHERE attribute_id = ?";
	
	public static final String SQL_GET_CATEGORIES_IDS_FOR_PRESENTATION = "SELECT DISTINCT category_id FROM category_translations WHERE pres_id = ?";
	
	/**
	 * Every value id whose product, attribute and a category_translations row for the attribute's
	 * presentation all exist; an id repeats once for each such translation row.
	 */
	public static final String SQL_GET_ATTRIBUTES_VALUES_ALL = "SELECT value_id FROM attributes_values " +
			"JOIN products ON (attributes_values.product_id = products.product_id) " +
			"JOIN attributes ON (attributes_values.attribute_id = attributes.attribute_id) " +
			"JOIN category_translations ON (category_translations.pres_id = attributes.pres_id)";
	
	/**
	 * Same join as above, kept only where the translation row belongs to the product's own
	 * category; cleanupAttributesValues deletes the ids found above but not here.
	 */
	public static final String SQL_GET_ATTRIBUTES_VALUES_MATCHING = "SELECT value_id FROM attributes_values " +
			"JOIN products ON (attributes_values.product_id = products.product_id) " +
			"JOIN attributes ON (attributes_values.attribute_id = attributes.attribute_id) " +
			"JOIN category_translations ON (category_translations.pres_id = attributes.pres_id) " +
			"WHERE products.category_id = category_translations.category_id";
	
	public static final String SQL_DELETE_ATTRIBUTE_VALUE = "DELETE FROM attributes_values WHERE value_id = ?";
	
	public AttributesDao(DerbyDatabase input) {
		super(input);
	}
	
	/**
	 * The list follows the query's sort order of the attributes; an empty list means the product
	 * has no values in that presentation.
	 */
	public List<AttributeValue> getAttributesValues(Integer productId, Integer presId) throws DbException {
		try {
			List<AttributeValue> result = new LinkedList<AttributeValue>();
			Result dbResult = db.query(SQL_GET_ATTRIBUTES_VALUES_BY_PRESENTATION, new Object[] {productId, presId});
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map row = dbResult.getRow(i);
				AttributeValue av = new AttributeValue();
				av.setMap(row);
				result.add(av);
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public List<AttributeValue> getAttributesValues(Integer productId) throws DbException {
		try {
			List<AttributeValue> result = new LinkedList<AttributeValue>();
			Result dbResult = db.query(SQL_GET_ATTRIBUTES_VALUES, new Object[] {productId});
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map row = dbResult.getRow(i);
				AttributeValue av = new AttributeValue();
				av.setMap(row);
				result.add(av);
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public List<Attribute> getAttributes(Integer presId) throws DbException {
		try {
			List<Attribute> result = new LinkedList<Attribute>();
			Result dbResult = db.query(SQL_GET_ATTRIBUTES, new Object[] {presId});
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map row = dbResult.getRow(i);
				Attribute a = new Attribute();
				a.setMap(row);
				result.add(a);
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Only the first row is used; null is returned when the product's category has no translation
	 * in that language.
	 */
	public Presentation getPresentation(Integer productId, Integer langId) throws DbException {
		try {
			Result r = db.query(SQL_GET_PRESENTATION, new Object[] {productId, langId});
			if (r.getRowCount() > 0) {
				Map row = r.getRow(0);
				Presentation p = new Presentation();
				p.setMap(row);
				return p;
			} else {
				return null;
			}
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * The id arrives as a string in the row map and is parsed, so "12" gives 12; no row, a null
	 * value or an empty string all give null.
	 */
	public Integer getPresentationId(Integer categoryId, Integer langId) throws DbException {
		try {
			Result r = db.query(SQL_GET_PRESENTATION_ID, new Object[] {categoryId, langId});
			if (r.getRowCount() > 0) {
				Map row = r.getRow(0);
				String pres_id = (String) row.get("pres_id");
				if (pres_id == null || pres_id.isEmpty()) {
					return null;
				} else {
					return Integer.valueOf(pres_id);
				}
			} else {
				return null;
			}
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Same lookup pattern as getPresentationId, matched by attribute name within one presentation;
	 * if the name occurs more than once, the first row returned is used.
	 */
	public Integer getAttributeId(String name, Integer presId) throws DbException {
		try {
			Result r = db.query(SQL_GET_ATTRIBUTE_ID, new Object[] {name, presId});
			if (r.getRowCount() > 0) {
				Map row = r.getRow(0);
				String pres_id = (String) row.get("attribute_id");
				if (pres_id == null || pres_id.isEmpty()) {
					return null;
				} else {
					return Integer.valueOf(pres_id);
				}
			} else {
				return null;
			}
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Hands the value's field map to the inherited update helper together with the table name and
	 * its key column value_id.
	 */
	public void updateAttributeValue(AttributeValue av) throws DbException {
		update(av.getAttributeValue(), "attributes_values", "value_id");
	}

	public List<AttributeSelectOption> getAttributeSelectOptions(Integer attributeId) throws DbException {
		try {
			List<AttributeSelectOption> result = new LinkedList<AttributeSelectOption>();
			Result r = db.query(SQL_GET_ATTRIBUTE_SELECT_OPTIONS, new Object[] {attributeId});
			for (int i = 0; i < r.getRowCount(); i++) {
				Map row = r.getRow(i);
				AttributeSelectOption a = new AttributeSelectOption();
				a.setMap(row);
				result.add(a);
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Returns the option id as the raw string from the row, not parsed, or null when the attribute
	 * has no option with exactly that value.
	 */
	public String getSelectOptionId(Integer attributeId, String value) throws DbException {
		try {
			Result r = db.query(SQL_GET_SELECT_OPTION_ID, new Object[] {attributeId, value});
			if (r.getRowCount() > 0) {
				Map row = r.getRow(0);
				return (String) row.get("option_id");
			} else {
				return null;
			}
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Reverse of getSelectOptionId: gives the stored text of an option, or null when the id
	 * matches no row.
	 */
	public String getSelectOptionValue(Integer optionId) throws DbException {
		try {
			Result r = db.query(SQL_GET_SELECT_OPTION_VALUE, new Object[] {optionId});
			if (r.getRowCount() > 0) {
				Map row = r.getRow(0);
				return (String) row.get("value");
			} else {
				return null;
			}
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void addPresentation(Presentation p) throws DbException {
		Object[] data = new Object[] {p.get("pres_id"), p.get("name"), p.get("lang_id"), p.get("active"), p.get("added")};
		try {
			db.update(SQL_INSERT_PRESENTATION, data);
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void addAttribute(Attribute a) throws DbException {
		String name = (String) a.get("name");
		// Names over 100 characters are cut to their first 100, so a 130-character name is stored
		// as characters 0 to 99; shorter names pass unchanged.
		if (name.length() > 100) {
			name = name.substring(0, 100);
		}
		// The array order must match the column list of SQL_INSERT_ATTRIBUTE, because parameters
		// are bound by position.
		Object[] data = new Object[] {a.get("attribute_id"), name, a.get("pres_id"),
				a.get("sort_order"), a.get("type"), a.get("active"), a.get("default_value"), a.get("added")};
		try {
			db.update(SQL_INSERT_ATTRIBUTE, data);
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void addAttributeValue(AttributeValue av) throws DbException {
		Object[] data = new Object[] {av.get("value_id"), av.get("value"), av.get("attribute_id"),
				av.get("product_id")};
		try {
			db.update(SQL_INSERT_ATTRIBUTE_VALUE, data);
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void addAttributeOption(AttributeOption opt) throws DbException {
		Object[] data = new Object[] {opt.get("option_id"), opt.get("attribute_id"), opt.get("value")};
		try {
			db.update(SQL_INSERT_ATTRIBUTE_SELECT_OPTION, data);
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public int getPresentationsCount() throws DbException {
		try {
			Result r = db.query(SQL_GET_PRESENTATIONS_COUNT, null);
			// A count query returns exactly one row; its cnt value is read from the row map and
			// parsed to an int.
			return Integer.valueOf(r.getRow(0).get("cnt"));
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Each distinct pres_id string from the join is parsed, so the list holds one id per
	 * presentation the product has values in.
	 */
	public List<Integer> getPresentationsIds(Integer productId) throws DbException {
		try {
			List<Integer> result = new LinkedList<Integer>();
			Result dbResult = db.query(SQL_GET_PRESENTATIONS_IDS, new Object[] {productId});
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map row = dbResult.getRow(i);
				result.add(Integer.valueOf((String) row.get("pres_id")));
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Presentations whose added column is '1', each copied whole into a Presentation.
	 */
	public List<Presentation> getNewPresentations() throws DbException {
		try {
			List<Presentation> result = new LinkedList<Presentation>();
			Result dbResult = db.query(SQL_GET_PRESENTATIONS_ADDED, null);
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map row = dbResult.getRow(i);
				Presentation p = new Presentation();
				p.setMap(row);
				result.add(p);
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public List<Attribute> getNewAttributes() throws DbException {
		try {
			List<Attribute> result = new LinkedList<Attribute>();
			Result dbResult = db.query(SQL_GET_ATTRIBUTES_ADDED, null);
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map row = dbResult.getRow(i);
				Attribute a = new Attribute();
				a.setMap(row);
				result.add(a);
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Same filter as getNewPresentations, but only the ids, parsed to Integer.
	 */
	public List<Integer> getAddedPresentationsIds() throws DbException {
		try {
			List<Integer> result = new LinkedList<Integer>();
			Result dbResult = db.query(SQL_GET_PRESENTATIONS_ADDED_IDS, null);
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				result.add(Integer.valueOf(dbResult.getRow(i).get("pres_id")));
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Deletes every select option of the attribute and leaves the attribute itself, so a new set
	 * can then be inserted with addAttributeOption.
	 */
	public void deleteAttributeSelectOptions(Integer attributeId) throws DbException {
		try {
			db.update(SQL_DELETE_ATTRIBUTE_SELECT_OPTIONS, new Object[] {attributeId});
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Distinct categories that use the presentation in any language, parsed from their string ids.
	 */
	public List<Integer> getCategoriesIdsForPresentation(Integer presId) throws DbException {
		try {
			List<Integer> result = new LinkedList<Integer>();
			Result dbResult = db.query(SQL_GET_CATEGORIES_IDS_FOR_PRESENTATION, new Object[] {presId});
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				result.add(Integer.valueOf(row.get("category_id")));
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Deletes attribute values whose presentation is not linked to their product's category. For
	 * example, value 7 of a product in category 3 has an attribute in presentation 5. If
	 * category_translations links presentation 5 only to category 4, id 7 is in the first list but
	 * not the second and is deleted. If it also links category 3, id 7 is kept. Values that miss
	 * any of the joins appear in neither list and are left alone.
	 */
	public void cleanupAttributesValues() throws DbException {
		try {
			List<Integer> allValuesIds = new LinkedList<Integer>();
			List<Integer> rightValuesIds = new LinkedList<Integer>();
			Result allValuesRes = db.query(SQL_GET_ATTRIBUTES_VALUES_ALL);
			for (int i = 0; i < allValuesRes.getRowCount(); i++) {
				allValuesIds.add(Integer.valueOf(allValuesRes.getRow(i).get("value_id")));
			}
			Result rValuesRes = db.query(SQL_GET_ATTRIBUTES_VALUES_MATCHING);
			for (int i = 0; i < rValuesRes.getRowCount(); i++) {
				rightValuesIds.add(Integer.valueOf(rValuesRes.getRow(i).get("value_id")));
			}
			// contains scans the linked list, so the work grows with the product of both list
			// sizes; an id that repeats in allValuesIds runs its DELETE again.
			for (Integer id : allValuesIds) {
				if (!rightValuesIds.contains(id)) {
					db.update(SQL_DELETE_ATTRIBUTE_VALUE, new Object[] {id});
				}
			}
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
}
