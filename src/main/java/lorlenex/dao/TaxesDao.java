/*
 * Data access for the taxes table, built on SystemDao. It inserts taxes with ids the caller
 * supplies, updates them through the generic update keyed on tax_id, lists every tax ordered by
 * value and counts them. Each SQLException becomes a DbException.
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
import lorlenex.models.vo.Tax;
import lorlenex.utils.LogFactory;

public class TaxesDao extends SystemDao {

	private static Log log = LogFactory.getLogger(TaxesDao.class);
	
	public static final String SQL_INSERT_TAX = "INSERT INTO taxes (tax_id, name, value) VALUES(?, ?, ?)";

	public static final String SQL_GET_TAXES = "SELECT tax_id, name, value FROM taxes ORDER BY value";

	public static final String SQL_GET_TAXES_COUNT = "SELECT count(*) as cnt FROM taxes";

	public TaxesDao(DerbyDatabase db) {
		super(db);
	}

	/**
	 * tax_id is taken from the Tax itself; nothing here generates it.
	 */
	public void addTax(Tax tax) throws DbException {
		Object[] params = { tax.get("tax_id"), tax.get("name"), tax.get("value") };
		try {
			db.update(SQL_INSERT_TAX, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Every column in the map other than tax_id is written, through SystemDao.update.
	 */
	public void updateTax(Tax tax) throws DbException {
		update(tax.getTax(), "taxes", "tax_id");
	}

	/**
	 * Each result row map becomes the map of a new Tax, so field values keep the form Result gives
	 * them.
	 */
	public List<Tax> getTaxes() throws DbException {
		try {
			List<Tax> taxes = new LinkedList<Tax>();
			Result r = db.query(SQL_GET_TAXES, null);
			if (log.isDebugEnabled())
				log.debug("Taxes count: " + r.getRowCount());
			for (int i = 0; i < r.getRowCount(); i++) {
				Map row = r.getRow(i);
				Tax tax = new Tax();
				tax.setMap(row);
				taxes.add(tax);
			}
			return taxes;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The count comes back as the string column cnt and is parsed here.
	 */
	public int getTaxesCount() throws DbException {
		try {
			Result r = db.query(SQL_GET_TAXES_COUNT, null);
			return Integer.valueOf(r.getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

}
