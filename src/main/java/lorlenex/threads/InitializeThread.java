/*
 * Runs application startup off the Swing thread. It connects to the local database, creates
 * tables, applies schema updates, optimizes, and logs in to the shop web API. Only when the shop
 * is online and its version check passes does it download each reference table not yet marked
 * initialized in the config, committing after each one. Otherwise it loads locales and the session
 * from local data. Every stage is skipped once OperationsManager reports a stop. It finally marks
 * the config initialized and the database ready, then has the Swing thread close the loading
 * screen and build the main view.
 */
package lorlenex.threads;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.exceptions.DbException;
import lorlenex.exceptions.WebApiException;
import lorlenex.managers.OperationsManager;
import lorlenex.models.vo.Order;
import lorlenex.threads.action.ActionStocksAutoSynchronizationThread;
import lorlenex.threads.subiekt.SubiektStocksAutoSynchronizationThread;
import lorlenex.threads.wfmag.WfmagStocksAutoSynchronizationThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.MyExceptionHandler;
import lorlenex.utils.TimeUtil;
import lorlenex.views.MainView;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

public class InitializeThread extends AbstractThread implements Runnable {

	private static Log log = LogFactory.getLogger(InitializeThread.class);

	private MainView view;
	/**
	 * Becomes true right after connect succeeds; the animation loop started by connecting keeps
	 * running until then.
	 */
	private boolean dbConnected = false;

	public InitializeThread(MainView view) {
		this.view = view;
	}

	/**
	 * Per-table flag kept in the config; the download blocks check it so tables fetched in an
	 * earlier start are not downloaded again.
	 */
	public boolean isTableInitialized(String tableName) {
		return cfg.isInitializedTable(tableName);
	}

	/**
	 * Saves the config at once, so the flag persists even if a later step fails; callers set it
	 * only after that table's data has been committed.
	 */
	public void setTableInitialized(String tableName) {
		cfg.addInitializedTable(tableName);
		Config.getInstance().save();
	}

	/**
	 * Animates the secondary progress bar while connect blocks. After a 2 s delay it increments
	 * every 250 ms and wraps at 50, so one cycle takes 50 × 250 ms = 12.5 s. It returns
	 * immediately, and the helper thread ends once dbConnected is true.
	 */
	private void connecting() {
		registry.getSecondaryProgress().reset();
		registry.getSecondaryProgress().setMax(50);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// po 2 sekundach animuje wskaznik postepu az do polaczenia z baza danych
				TimeUtil.sleep(2000);
				while (!dbConnected) {
					// Restarts the bar when it fills, e.g. at 50 of 50 it drops back to 0 so the
					// animation loops.
					if (registry.getSecondaryProgress().getCurrent() >= registry.getSecondaryProgress().getMax()) {
						registry.getSecondaryProgress().reset();
						registry.getSecondaryProgress().setMax(50);
					}
					registry.getSecondaryProgress().incCurrent();
					TimeUtil.sleep(250);
				}
			}
		}).start();
	}

	@Override
	public void run() {
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();
		// 22 equals the number of incCurrent calls when every stage runs: 3 for connecting, 1
		// update, 1 optimize, 14 table blocks, 1 session reload, 1 address update and 1 final
		// step.
		registry.getUpdateProgress().setMax(22);
		boolean updated;

		// Stays false until the end of run, whatever path startup takes.
		registry.setDbReady(false);

		// Starts the tracked operation; isStopOperation checks below let the user stop startup
		// between stages.
		OperationsManager.startOperation(3);
		registry.getHistoryManager().startOperation("Uruchamianie aplikacji");

		if (!OperationsManager.isStopOperation()) {
			try {
				registry.showLoading(MsgUtils.get("info.initializing.db"));

				connecting();

				// A DbException here exits the process with status -1, so every later stage can
				// assume a connection; other exceptions are only reported and startup continues.
				registry.getDb().connect();
				dbConnected = true;

				registry.getUpdateProgress().incCurrent();

				registry.getDao().createTables();

				registry.getUpdateProgress().incCurrent();

			} catch (DbException e) {
				System.exit(-1);
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Unknown error", this.getClass(), e);
			}
			// Advances even after an unexpected error, so the bar total still reaches 22.
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			try {
				registry.showLoading(MsgUtils.get("info.updating.db"));
				Double oldVersion = cfg.getVersion();
				// Returns true when any update between the stored version and the current one was
				// applied; only then is the update logged.
				updated = registry.getDao().applyUpdates(oldVersion, Constants.VERSION);
				cfg.setVersion(Constants.VERSION);
				Config.getInstance().save();
				registry.getDao().commit();

				if (updated) {
					registry.getHistoryManager().log("Zaktualizowano bazę danych do wersji " + Constants.VERSION);
				}

			} catch (DbException e) {
				// Discards the partial schema update; the user sees an error dialog and startup
				// goes on.
				registry.getDao().rollback();

				DialogUtils.error(MsgUtils.get("error.updating.db"));
				BugTracker.getInstance().reportError("Error updating database", this.getClass(), e);
				registry.getHistoryManager().log("Błąd aktualizacji bazy danych do wersji " + Constants.VERSION);

			} catch (Exception e) {
				BugTracker.getInstance().reportError("Unknown error", this.getClass(), e);
				registry.getHistoryManager().log("Błąd aktualizacji bazy danych do wersji " + Constants.VERSION);
			}
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			try {
				registry.showLoading(MsgUtils.get("info.optimizing.db"));
				registry.getDao().optimize();
			} catch (DbException e) {
				DialogUtils.error(MsgUtils.get("error.optimizing.db"));
				BugTracker.getInstance().reportError("Error optimizing database", this.getClass(), e);
				registry.getHistoryManager().log("Błąd optymalizacji bazy danych");

			} catch (Exception e) {
				BugTracker.getInstance().reportError("Unknown error", this.getClass(), e);
				registry.getHistoryManager().log("Błąd optymalizacji bazy danych");
			}
			registry.getUpdateProgress().incCurrent();
		}

		// These stay null and false when login is skipped or fails, which sends control to the
		// offline branch at the check below.
		AutonegotiationWebApiAdapter api = null;
		boolean shopVersionValid = false;
		if (!OperationsManager.isStopOperation()) {
			try {
				registry.showLoading(MsgUtils.get("info.connecting.to.shop"));
				// Credentials come from the config, with the password decrypted before use.
				api = new AutonegotiationWebApiAdapter(cfg.getShopUrl(), cfg.getApiLogin(), cfg.getApiPassDecrypted());
				shopVersionValid = registry.getSystemManager().checkShopVersion(api);
				if (!shopVersionValid) {
					registry.getHistoryManager().log("Niezgodno\u015bc wersji sklepu!");
				}
				registry.getSystemManager().getLicenseDetails(api);
				// The BugTracker connection is tested only when debug logging is off.
				if (!log.isDebugEnabled()) {
					BugTracker.getInstance().testConnection();
				}
			} catch (WebApiException e) {
				// jesli blad jest obslugiwany przez MyExceptionHandler.handleWebApiException to nie zglaszamy go do BugTrackera
				if (!MyExceptionHandler.handleWebApiException(e)) {
					BugTracker.getInstance().reportError("Error connecting to shop", this.getClass(), e);
				}
				registry.getHistoryManager().log("Błąd logowania do sklepu");
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Unknown error", this.getClass(), e);
				registry.getHistoryManager().log("Błąd logowania do sklepu");
			}
		}

		// Online initialization needs all of these: no stop request, an adapter, an online shop
		// and a matching shop version.
		if (!OperationsManager.isStopOperation() && api != null && api.isOnline() && shopVersionValid) {
			try {
				if (!OperationsManager.isStopOperation()) {
					registry.showLoading(MsgUtils.get("info.downloading.languages"));
					// Each block follows the same pattern: check the flag, download, commit, flag
					// the table, then log the local count. Progress advances even when the table
					// was already initialized.
					if (!isTableInitialized("locales")) {
						registry.getProductsManager().downloadLocales(api);
						registry.getDao().commit();
						setTableInitialized("locales");
						registry.getHistoryManager().log("Pobrano " + registry.getLocalesDao().getLocalesCount() + " języków");
					}
					registry.getUpdateProgress().incCurrent();
				}

				try {
					// Runs even after a stop request; a failure here is reported but does not
					// abort the remaining downloads.
					registry.getSessionManager().setLocales(registry.getLocalesDao().getLocales());
				} catch (Exception e) {
					BugTracker.getInstance().reportError("Error loading locales", this.getClass(), e);
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("producers")) {
						registry.showLoading(MsgUtils.get("info.downloading.producers"));
						registry.getProductsManager().downloadProducers(api);
						registry.getDao().commit();
						setTableInitialized("producers");
						registry.getHistoryManager().log("Pobrano " + registry.getProducersDao().getProducersCount() + " producentów");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("categories")) {
						registry.showLoading(MsgUtils.get("info.downloading.categories"));
						registry.getProductsManager().downloadCategories(api);
						registry.getDao().commit();
						setTableInitialized("categories");
						registry.getHistoryManager().log("Pobrano " + registry.getCategoriesDao().getCategoriesCount() + " kategorii");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("taxes")) {
						registry.showLoading(MsgUtils.get("info.downloading.taxes"));
						registry.getProductsManager().downloadTaxes(api);
						registry.getDao().commit();
						setTableInitialized("taxes");
						registry.getHistoryManager().log("Pobrano " + registry.getTaxesDao().getTaxesCount() + " stawek podatkowych");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("availabilities")) {
						registry.showLoading(MsgUtils.get("info.downloading.availabilities"));
						registry.getProductsManager().downloadAvailabilities(api);
						registry.getDao().commit();
						setTableInitialized("availabilities");
						registry.getHistoryManager().log("Pobrano " + registry.getAvailabilitiesDao().getAvailabilitiesCount() + " stanów dostępności");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("products_deliveries")) {
						registry.showLoading(MsgUtils.get("info.downloading.deliveries"));
						registry.getProductsManager().downloadDeliveries(api);
						registry.getDao().commit();
						setTableInitialized("products_deliveries");
						registry.getHistoryManager().log("Pobrano " + registry.getDeliveriesDao().getDeliveriesCount() + " dostaw");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("units")) {
						registry.showLoading(MsgUtils.get("info.downloading.units"));
						registry.getProductsManager().downloadUnits(api);
						registry.getDao().commit();
						setTableInitialized("units");
						registry.getHistoryManager().log("Pobrano " + registry.getUnitsDao().getUnitsCount() + " jednostek");
					}
					registry.getUpdateProgress().incCurrent();
				}
				
				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("options")) {
						registry.showLoading(MsgUtils.get("info.downloading.options"));
						registry.getProductsManager().downloadOptions(api);
						registry.getDao().commit();
						setTableInitialized("options");
						registry.getHistoryManager().log("Pobrano " + registry.getStocksDao().getOptionsCount() + " opcji");
					}
					registry.getUpdateProgress().incCurrent();
				}
				
				if (!OperationsManager.isStopOperation()) {
					// Attribute groups are fetched only when neither presentations nor products is
					// flagged, so once products exist they are not fetched again.
					if (!isTableInitialized("presentations") && !isTableInitialized("products")) {
						registry.showLoading(MsgUtils.get("info.downloading.attributes"));
						registry.getProductsManager().downloadPresentationsWithAttributes(api);
						registry.getDao().commit();
						setTableInitialized("presentations");
						registry.getHistoryManager().log("Pobrano " + registry.getAttributesDao().getPresentationsCount() + " grup atrybutów");
					}
					registry.getUpdateProgress().incCurrent();
				} 

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("products")) {
						registry.showLoading(MsgUtils.get("info.downloading.products"));
						registry.getProductsManager().downloadProducts(api);
						registry.showLoading(MsgUtils.get("info.downloading.products.stocks"));
						registry.getProductsManager().downloadStocks(api);
						registry.getDao().commit();
						// Set before setTableInitialized, which saves the config, so both flags
						// are persisted together.
						cfg.setAttributesValuesSynchronized(true);
						setTableInitialized("products");
						registry.getHistoryManager().log("Pobrano " + registry.getProductsDao().getProductsCount() + " produktów");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("status")) {
						registry.showLoading(MsgUtils.get("info.downloading.status"));
						registry.getOrdersManager().downloadStatus(api);
						registry.getDao().commit();
						setTableInitialized("status");
						registry.getHistoryManager().log("Pobrano " + registry.getStatusDao().getStatusCount() + " statusów zamówień");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("shipping_method")) {
						registry.showLoading(MsgUtils.get("info.downloading.shipping.methods"));
						registry.getOrdersManager().downloadShippingMethods(api);
						registry.getDao().commit();
						setTableInitialized("shipping_method");
						registry.getHistoryManager().log("Pobrano " + registry.getShippingMethodDao().getShippingMethodsCount() + " metod dostawy");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("payment_method")) {
						registry.showLoading(MsgUtils.get("info.downloading.payment.methods"));
						registry.getOrdersManager().downloadPaymentMethods(api);
						registry.getDao().commit();
						setTableInitialized("payment_method");
						registry.getHistoryManager().log("Pobrano " + registry.getPaymentMethodDao().getPaymentMethodCount() + " płatności");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					if (!isTableInitialized("orders")) {
						registry.showLoading(MsgUtils.get("info.downloading.orders"));
						registry.getOrdersManager().downloadOrders(api);
						registry.getDao().commit();
						setTableInitialized("orders");
						registry.getHistoryManager().log("Pobrano " + registry.getOrdersDao().getOrdersCount() + " zamówień");
					}
					registry.getUpdateProgress().incCurrent();
				}

				if (!OperationsManager.isStopOperation()) {
					registry.showLoading(MsgUtils.get("info.initializing"));
					registry.getProductsManager().reloadSession(registry.getProductsManager().getDefaultLocaleId());
					registry.getUpdateProgress().incCurrent();
				}

				// Refreshes local orders that have no addresses, but only those the shop still
				// returns. E.g. local ids [5, 7] and shop ids [5, 6] update only 5, and the log
				// reports 1.
				if (!OperationsManager.isStopOperation()) {
					List<Integer> updatedOrdersIds = new LinkedList<Integer>();
					List<Integer> ordersIdsToUpdate = registry.getOrdersDao().getOrderIdsWithNoAddresses();
					if (ordersIdsToUpdate.size() > 0) {
						registry.showLoading(MsgUtils.get("info.initializing.addresses"));
						List<Integer> allOrdersIds = api.getIdsFromApi(new Order());
						for (Integer id : ordersIdsToUpdate) {
							if (allOrdersIds.contains(id)) {
								if (log.isDebugEnabled()) log.debug("Adding address to order: " + id);
								updatedOrdersIds.add(id);
							}
						}
						registry.getOrdersManager().updateOrders(api, updatedOrdersIds);
						registry.getDao().commit();
						registry.getHistoryManager().log("Zaktualizowano " + updatedOrdersIds.size() + " zamówień");
					}
					registry.getUpdateProgress().incCurrent();
				}

				// The shop's server time fills only dates that are still null, so values kept from
				// earlier runs are not overwritten.
				Date softwareLastUsedDate = api.getServerTimeFromApi();

				if (cfg.getLastUpdateDateProducts() == null) {
					cfg.setLastUpdateDateProducts(softwareLastUsedDate);
				}

				if (cfg.getLastUpdateDateOrders() == null) {
					cfg.setLastUpdateDateOrders(softwareLastUsedDate);
				}

				registry.getUpdateProgress().incCurrent();

				// These background threads start only after a successful online initialization;
				// the offline branch and the error path never start them.
				new Thread(registry.getNewOrdersCheckThread()).start();

				// uruchamianie synchronizacji stanow magazynowych
				new Thread(new SubiektStocksAutoSynchronizationThread()).start();
				new Thread(new ActionStocksAutoSynchronizationThread()).start();
				new Thread(new WfmagStocksAutoSynchronizationThread()).start();

			} catch (Exception e) {
				// sprawdzam czy to tylko blad polaczenia do sklepu, czy rzeczywisty blad wykonania operacji
				if (e.getCause() instanceof WebApiException && !MyExceptionHandler.handleWebApiException((WebApiException) e.getCause())) {
					// wyjatek ze strony WebAPI nieobsluzony przez MyExceptionHandler - trzeba wyswietlic blad
					DialogUtils.error(MsgUtils.get("error.loading.stuff"));
					// Reached when the cause is a WebApiException that MyExceptionHandler does not
					// handle; the following branch covers causes that are not WebApiException at
					// all.
					BugTracker.getInstance().reportError("Error downloading data", this.getClass(), e);
				} else if (!(e.getCause() instanceof WebApiException)) {
					// wyjatki ze strony aplikacji - trzeba wyswietlic blad
					DialogUtils.error(MsgUtils.get("error.loading.stuff"));
					// logowanie do biblioteki BugTracker
					BugTracker.getInstance().reportError("Error downloading data", this.getClass(), e);
				}
				// Rollback discards only work since the last commit. Tables already committed and
				// flagged keep their flags, so the next start resumes with the remaining ones.
				registry.getDao().rollback();
				registry.getHistoryManager().log("Błąd uruchamiania aplikacji");
			} finally {
				try {
					// api is non-null here because the branch condition required it; logout
					// failures are printed only in debug mode.
					api.logout();
				} catch (WebApiException e) {
					if (log.isDebugEnabled()) e.printStackTrace();
				}
			}
		} else {
			// Taken when offline, when the version is invalid or when a stop was requested.
			// Locales and the session are loaded from the local database, and the session reloads
			// only if a default locale exists.
			try {
				registry.getSessionManager().setLocales(registry.getLocalesDao().getLocales());
				if (registry.getProductsManager().getDefaultLocaleId() != null) {
					registry.getProductsManager().reloadSession(registry.getProductsManager().getDefaultLocaleId());
				}
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Error loading locales", this.getClass(), e);
				registry.getHistoryManager().log("Błąd ładowania języków");
			}
		}

		// Reached on every path except the process exit above, so initialized is set even after
		// errors or a stop.
		cfg.setInitialized(true);
		Config.getInstance().save();
		registry.setDbReady(true);

		// Closing the loading screen and building the GUI are Swing work, so they run on the event
		// dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public synchronized void run() {
				registry.closeLoading();
				view.initGUI();
			}
		});

		if (OperationsManager.isStopOperation()) {
			registry.getHistoryManager().log("Operacja przerwana przez u\u017cytkownika");
		}

	}

}
