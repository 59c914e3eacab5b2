/*
 * Runs a full download from the shop into the local database, meant to be used as a Runnable on
 * its own thread. It connects and checks the shop version, clears and recreates the tables, then
 * downloads each table in a fixed order, committing and flagging each one in the persisted config
 * so that a table already flagged is skipped on a later run. Each step first checks
 * OperationsManager.isStopOperation(), so a stop request skips the remaining steps. Whatever
 * happens, the method ends by resetting progress, marking the config initialized and the database
 * ready, saving the config and reloading the ribbon.
 */
package lorlenex.threads;

import java.util.Date;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.exceptions.DbException;
import lorlenex.exceptions.WebApiException;
import lorlenex.managers.OperationsManager;
import lorlenex.managers.RibbonManager;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.MyExceptionHandler;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

/**
 * Downloads all data from the shop into an empty database.
 * 
 */
public class DownloadAllThread extends AbstractThread implements Runnable {

	/** Logger. */
	private static Log log = LogFactory.getLogger(DownloadAllThread.class);

	/**
	 * If given table has been initialized.
	 * 
	 * @param tableName
	 *            Table name in DB.
	 * @return If given table has been initialized.
	 */
	public boolean isTableInitialized(String tableName) {
		// Reads the flag from the shared config bean, so the answer reflects what
		// setTableInitialized stored, including in earlier runs once the config was saved.
		return cfg.isInitializedTable(tableName);
	}

	/**
	 * Flag given table as initialized.
	 * 
	 * @param tableName
	 *            Table name in DB.
	 */
	public void setTableInitialized(String tableName) {
		// The config is saved right away, so the flag survives even if a later step in the same
		// run fails.
		cfg.addInitializedTable(tableName);
		Config.getInstance().save();
	}

	@Override
	public void run() {
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();

		// Sets the upper bound of the main progress bar; each completed step below calls
		// incCurrent() once.
		registry.getUpdateProgress().setMax(18);

		// The database is marked not ready for the whole operation and set ready again at the end,
		// whatever the outcome.
		registry.setDbReady(false);

		OperationsManager.startOperation(5);
		registry.getHistoryManager().startOperation("Popieranie produktów ze sklepu");
		// Connecting
		AutonegotiationWebApiAdapter adapter = null;
		boolean versionOk = false;
		if (!OperationsManager.isStopOperation()) {
			try {
				registry.showLoading(MsgUtils.get("info.connecting.to.shop"));
				adapter = new AutonegotiationWebApiAdapter(cfg.getShopUrl(), cfg.getApiLogin(), cfg.getApiPassDecrypted());
				// Both this check and the connection must succeed, because the download only
				// starts when the adapter is non-null, online and versionOk is true.
				versionOk = registry.getSystemManager().checkShopVersion(adapter);
				registry.getHistoryManager().log("Połączono ze sklepem");
			} catch (WebApiException e) {
				registry.closeLoading();
				// The bug tracker is only called when handleWebApiException returns false.
				if (!MyExceptionHandler.handleWebApiException(e))
					BugTracker.getInstance().reportError("Error connecting to shop", getClass(), e);
				registry.getHistoryManager().log("Bład połączenia ze sklepem");
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Unknown error", getClass(), e);
				registry.getHistoryManager().log("Błąd połączenia ze sklepem");
			}
		}
		// If connecting failed, adapter stays null or versionOk stays false, so everything down to
		// logout is skipped and control goes straight to the final cleanup.
		if (!OperationsManager.isStopOperation() && adapter != null && adapter.isOnline() && versionOk) {
			// Cleaning db
			try {
				registry.showLoading(MsgUtils.get("info.clearing.db"));
				// All existing data is dropped before the tables are created again; the schema
				// version is written to the config only after both calls succeed.
				registry.getDao().clearDb();
				registry.getUpdateProgress().incCurrent();
				registry.getDao().createTables();
				registry.getUpdateProgress().incCurrent();
				cfg.setVersion(Constants.VERSION);
				Config.getInstance().save();
				registry.getHistoryManager().log("Wyczyszczono bazę danych");
			} catch (DbException e) {
				DialogUtils.error(MsgUtils.get("error.clearing.db"));
				BugTracker.getInstance().reportError("Error clearing database", getClass(), e);
				registry.getHistoryManager().log("Błąd czyszczenia bazy danych");
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Unknown error", getClass(), e);
				registry.getHistoryManager().log("Błąd czyszczenia bazy danych");
			}
			// Advanced even when clearing failed, so the bar still moves past this stage.
			registry.getUpdateProgress().incCurrent(); // empty bar
			// data download
			if (!OperationsManager.isStopOperation()) {
				try {
					if (!OperationsManager.isStopOperation()) {
						registry.showLoading(MsgUtils.get("info.downloading.languages"));
						if (!isTableInitialized("locales")) {
							registry.getProductsManager().downloadLocales(adapter);
							// Committing before flagging means a table is only flagged after its
							// rows are stored; if the download throws, the flag stays unset and
							// the outer catch rolls back.
							registry.getDao().commit();
							setTableInitialized("locales");
							registry.getHistoryManager().log("Pobrano " + registry.getLocalesDao().getLocalesCount() + " języków");
						}
						registry.getUpdateProgress().incCurrent();
					}
					// reload session
					try {
						registry.getSessionManager().setLocales(registry.getLocalesDao().getLocales());
					} catch (Exception e) {
						BugTracker.getInstance().reportError("Error loading locales", getClass(), e);
						registry.getHistoryManager().log("Błąd pobierania języków ze sklepu");
					}

					// Each block below repeats the same pattern: check for a stop request,
					// download only if the table is not yet flagged, commit, flag, log the row
					// count, then advance the progress bar whether or not the download ran.
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("producers")) {
							registry.showLoading(MsgUtils.get("info.downloading.producers"));
							registry.getProductsManager().downloadProducers(adapter);
							registry.getDao().commit();
							setTableInitialized("producers");
							registry.getHistoryManager().log("Pobrano " + registry.getProducersDao().getProducersCount() + " producentów");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("categories")) {
							registry.showLoading(MsgUtils.get("info.downloading.categories"));
							registry.getProductsManager().downloadCategories(adapter);
							registry.getDao().commit();
							setTableInitialized("categories");
							registry.getHistoryManager().log("Pobrano " + registry.getCategoriesDao().getCategoriesCount() + " kategorii");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("taxes")) {
							registry.showLoading(MsgUtils.get("info.downloading.taxes"));
							registry.getProductsManager().downloadTaxes(adapter);
							registry.getDao().commit();
							setTableInitialized("taxes");
							registry.getHistoryManager().log("Pobrano " + registry.getTaxesDao().getTaxesCount() + " stawek podatkowych");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("availabilities")) {
							registry.showLoading(MsgUtils.get("info.downloading.availabilities"));
							registry.getProductsManager().downloadAvailabilities(adapter);
							registry.getDao().commit();
							setTableInitialized("availabilities");
							registry.getHistoryManager().log("Pobrano " + registry.getAvailabilitiesDao().getAvailabilitiesCount() + " stanów dostępności");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("products_deliveries")) {
							registry.showLoading(MsgUtils.get("info.downloading.deliveries"));
							registry.getProductsManager().downloadDeliveries(adapter);
							registry.getDao().commit();
							setTableInitialized("products_deliveries");
							registry.getHistoryManager().log("Pobrano " + registry.getDeliveriesDao().getDeliveriesCount() + " dostaw");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("units")) {
							registry.showLoading(MsgUtils.get("info.downloading.units"));
							registry.getProductsManager().downloadUnits(adapter);
							registry.getDao().commit();
							setTableInitialized("units");
							registry.getHistoryManager().log("Pobrano " + registry.getUnitsDao().getUnitsCount() + " jednostek");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("options")) {
							registry.showLoading(MsgUtils.get("info.downloading.options"));
							registry.getProductsManager().downloadOptions(adapter);
							registry.getDao().commit();
							setTableInitialized("options");
							registry.getHistoryManager().log("Pobrano " + registry.getStocksDao().getOptionsCount() + " opcji");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("presentations")) {
							registry.showLoading(MsgUtils.get("info.downloading.attributes"));
							registry.getProductsManager().downloadPresentationsWithAttributes(adapter);
							registry.getDao().commit();
							setTableInitialized("presentations");
							registry.getHistoryManager().log("Pobrano " + registry.getAttributesDao().getPresentationsCount() + " grup atrybutów");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("products")) {
							registry.showLoading(MsgUtils.get("info.downloading.products"));
							registry.getProductsManager().downloadProducts(adapter);
							// Products and their stocks share one flag, so both are downloaded
							// again unless the whole pair committed.
							registry.showLoading(MsgUtils.get("info.downloading.products.stocks"));
							registry.getProductsManager().downloadStocks(adapter);
							registry.getDao().commit();
							setTableInitialized("products");
							registry.getHistoryManager().log("Pobrano " + registry.getProductsDao().getProductsCount() + " produktów");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("status")) {
							registry.showLoading(MsgUtils.get("info.downloading.status"));
							registry.getOrdersManager().downloadStatus(adapter);
							registry.getDao().commit();
							setTableInitialized("status");
							registry.getHistoryManager().log("Pobrano " + registry.getStatusDao().getStatusCount() + " statusów zamówień");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("shipping_method")) {
							registry.showLoading(MsgUtils.get("info.downloading.shipping.methods"));
							registry.getOrdersManager().downloadShippingMethods(adapter);
							registry.getDao().commit();
							setTableInitialized("shipping_method");
							registry.getHistoryManager().log("Pobrano " + registry.getShippingMethodDao().getShippingMethodsCount() + " metod dostawy");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("payment_method")) {
							registry.showLoading(MsgUtils.get("info.downloading.payment.methods"));
							registry.getOrdersManager().downloadPaymentMethods(adapter);
							registry.getDao().commit();
							setTableInitialized("payment_method");
							registry.getHistoryManager().log("Pobrano " + registry.getPaymentMethodDao().getPaymentMethodCount() + " płatności");
						}
						registry.getUpdateProgress().incCurrent();
					}
					if (!OperationsManager.isStopOperation()) {
						if (!isTableInitialized("orders")) {
							registry.showLoading(MsgUtils.get("info.downloading.orders"));
							registry.getOrdersManager().downloadOrders(adapter);
							registry.getDao().commit();
							setTableInitialized("orders");
							registry.getHistoryManager().log("Pobrano " + registry.getOrdersDao().getOrdersCount() + " zamówień");
						}
						registry.getUpdateProgress().incCurrent();
					}

					// reload session
					registry.showLoading(MsgUtils.get("info.initializing"));
					// If the locale chosen earlier is not among the downloaded locale ids, the
					// selection is cleared before the session is reloaded with the default locale
					// id.
					if (!registry.getLocalesDao().getIds("locales", "locale_id").contains(cfg.getSelectedLocaleId())) {
						cfg.setSelectedLocaleId(null);
					}
					registry.getProductsManager().reloadSession(registry.getProductsManager().getDefaultLocaleId());

					registry.getUpdateProgress().incCurrent();

					// initializing
					if (!OperationsManager.isStopOperation()) {
						// The shop server's current time becomes the last-update date for both
						// products and orders, so later syncs start from the moment of this full
						// download. The modified and added markers are reset because everything
						// stored now matches the shop.
						Date serverTimeFromApi = adapter.getServerTimeFromApi();
						cfg.setLastUpdateDateProducts(serverTimeFromApi);
						cfg.setLastUpdateDateOrders(serverTimeFromApi);
						registry.getProductsManager().resetModified();
						registry.getProductsManager().resetAdded();
						registry.getOrdersManager().resetModified();
						registry.getStocksManager().resetModified();
						registry.getSystemManager().cleanCache();
						cfg.setAttributesValuesSynchronized(true);
					}
					// Optimizing tables
					if (!OperationsManager.isStopOperation()) {
						// Optimization errors are caught locally, so a failure here does not
						// trigger the rollback below.
						try {
							registry.showLoading(MsgUtils.get("info.optimizing.db"));
							registry.getDao().optimize();
							registry.getHistoryManager().log("Zoptymalizowano bazę danych");
						} catch (DbException e) {
							DialogUtils.error(MsgUtils.get("error.optimizing.db"));
							BugTracker.getInstance().reportError("Error optimizing database", getClass(), e);
							registry.getHistoryManager().log("Błąd optymalizacji bazy danych");
						} catch (Exception e) {
							BugTracker.getInstance().reportError("Unknown error", getClass(), e);
							registry.getHistoryManager().log("Błąd optymalizacji bazy danych");
						}
						registry.getUpdateProgress().incCurrent();
					}
				} catch (Exception e) {
					DialogUtils.error(MsgUtils.get("error.loading.stuff"));
					BugTracker.getInstance().reportError("Error downloading data", getClass(), e);
					registry.getDao().rollback();
					registry.getHistoryManager().log("Błąd pobierania danych ze sklepu");
				}
			}
			try {
				adapter.logout();
			} catch (WebApiException e) {
				if (log.isDebugEnabled())
					e.printStackTrace();
			}
		}
		registry.closeLoading();
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();
		// Runs on every path, including a failed connection or a stop request, after which the
		// config is saved with the initialized flag set.
		cfg.setInitialized(true);
		registry.setDbReady(true);
		Config.getInstance().save();

		// refresh ribbon
		RibbonManager.reload();

		// The final history entry depends only on whether a stop was requested, not on whether any
		// step failed.
		if (OperationsManager.isStopOperation()) {
			registry.getHistoryManager().log("Operacja przerwana przez użytkownika");
		} else {
			registry.getHistoryManager().log("Operacja zakończona");
		}
	}

}
