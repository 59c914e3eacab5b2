/*
 * Stores payment methods and their per-language translations through the shared database handle
 * inherited from SystemDao, and wraps SQLExceptions in DbException. Writes go to two tables, with
 * the translation rows pointing to payment_id. getPaymentMethods joins the two and prefers the
 * translation in the requested language, falling back to another language for methods that have
 * none.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.PaymentMethod;
import lorlenex.utils.LogFactory;

public class PaymentMethodDao extends SystemDao {
	
	private static Log log = LogFactory.getLogger(PaymentMethodDao.class);
	
	public final static String SQL_INSERT_PAYMENT_METHOD = "INSERT INTO payment_method (payment_id, name, install) VALUES(?, ?, ?)";
	
	public final static String SQL_INSERT_PAYMENT_METHOD_TRANSLATION = "INSERT INTO payment_method_translations (translation_id, payment_id, title, description, active, lang_id) VALUES(?, ?, ?, ?, ?, ?)";
	
	/**
	 * The join returns one row per translation, so a payment method with no translation row never
	 * shows up in getPaymentMethods.
	 */
	public final static String SQL_GET_PAYMENT_METHODS = "SELECT payment_method.payment_id, title, lang_id FROM payment_method JOIN payment_method_translations ON(payment_method.payment_id = payment_method_translations.payment_id)";
	
	public final static String SQL_GET_PAYMENT_METHOD_COUNT = "SELECT count(*) as cnt FROM payment_method";

	public final static String SQL_REMOVE_PAYMENT_METHOD_TRANSLATIONS = "DELETE FROM payment_method_translations WHERE payment_id = ?";

	/**
	 * @param db
	 */
	public PaymentMethodDao(DerbyDatabase db) {
		super(db);
	}
	
	/**
	 * @param paymentMethod
	 * @throws DbException
	 */
	public void addPaymentMethod(PaymentMethod paymentMethod) throws DbException {
		Object[] params = {paymentMethod.get("payment_id"), paymentMethod.get("name"), paymentMethod.get("install")};
		try {
			db.update(SQL_INSERT_PAYMENT_METHOD, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * @param paymentMethod
	 * @throws DbException
	 */
	public void addPaymentMethodTranslation(PaymentMethod paymentMethod) throws DbException {
		// Values follow the placeholder order of SQL_INSERT_PAYMENT_METHOD_TRANSLATION:
		// translation id, method id, title, description, active, language.
		Object[] params = {paymentMethod.get("translation_id"), paymentMethod.get("payment_id"), paymentMethod.get("title"), paymentMethod.get("description"), paymentMethod.get("active"), paymentMethod.get("lang_id")};
		try {
			db.update(SQL_INSERT_PAYMENT_METHOD_TRANSLATION, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
		
	}

	/**
	 * @param paymentMethod
	 * @throws DbException
	 */
	public void updatePaymentMethod(PaymentMethod paymentMethod) throws DbException {
		// Updates only the payment_method row through the inherited SystemDao update; translations
		// are changed separately.
		update(paymentMethod.getPaymentMethod(), "payment_method", "payment_id");
	}

	/**
	 * @param langId
	 * @return
	 * @throws DbException
	 */
	public List<PaymentMethod> getPaymentMethods(Integer langId) throws DbException {
		// Works in two passes over the same rows. The first takes rows in langId; the second adds,
		// for each payment id still missing, its first row in any language. Example: method 1 in
		// languages 1 and 2 and method 2 only in 2, with langId 1, give method 1 in language 1,
		// then method 2 in language 2.
		try {
			List<PaymentMethod> paymentMethods = new LinkedList<PaymentMethod>();
			Set<Integer> ids = new HashSet<Integer>();
			Result rs = db.query(SQL_GET_PAYMENT_METHODS, null);
			if (log.isDebugEnabled())
				log.debug("Payment method count: "+rs.getRowCount());
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> row = rs.getRow(i);
				Integer id = Integer.valueOf((String) row.get("payment_id"));
				// langId is dereferenced here, so it must not be null.
				if(langId.equals(Integer.valueOf((String) row.get("lang_id")))) {
					PaymentMethod paymentMethod = new PaymentMethod();
					paymentMethod.setMap(row);
					paymentMethods.add(paymentMethod);
					ids.add(id);
				}
			}
			// Fallback pass: ids is updated as rows are added, so each method that is still
			// missing gets exactly one entry, the first one in result order.
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> row = rs.getRow(i);
				Integer id = Integer.valueOf((String) row.get("payment_id"));
				if(!ids.contains(id)) {
					PaymentMethod paymentMethod = new PaymentMethod();
					paymentMethod.setMap(row);
					paymentMethods.add(paymentMethod);
					ids.add(id);
				}
			}
			return paymentMethods;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param paymentMethodId
	 * @throws DbException
	 */
	public void removeTranslations(Integer paymentMethodId) throws DbException {
		try {
			// Deletes every translation of the method. The payment_method row stays.
			db.update(SQL_REMOVE_PAYMENT_METHOD_TRANSLATIONS, new Object[]{paymentMethodId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @return
	 * @throws DbException
	 */
	public int getPaymentMethodCount() throws DbException {
		try {
			// Counts rows in payment_method, not translations.
			return Integer.valueOf((String) db.query(SQL_GET_PAYMENT_METHOD_COUNT, null).getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

}
