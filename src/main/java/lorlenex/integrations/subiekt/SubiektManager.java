/*
 * Connects the shop's local database to a Subiekt accounting instance driven over COM through
 * com4j, and moves data both ways. initialize starts Subiekt, either in the background from saved
 * settings or interactively when settings are missing. It then stores the connection settings and
 * builds the SubiektDao that the bulk reads use. cleanup ends a hidden instance and disconnects
 * the DAO, so the other operations depend on the subiekt and subiektDao fields set in between.
 * synchronize and synchronizeStocksInBackground copy prices, stocks and texts onto local products
 * matched by code, synchronizeOrders sends local orders to Subiekt, and importProducts pulls in
 * Subiekt goods the shop lacks.
 */
package lorlenex.integrations.subiekt;

import com4j.Com4jObject;
import com4j.ComException;

import gt.insert.Aplikacja;
import gt.insert.ClassFactory;
import gt.insert.KhTelefon;
import gt.insert.Kontrahent;
import gt.insert.KontrahentTypEnum;
import gt.insert.SlownikEnum;
import gt.insert.SuDokument;
import gt.insert.SuPozycja;
import gt.insert.Subiekt;
import gt.insert.TelefonTypEnum;
import gt.insert.Towar;
import gt.insert.TowarRodzajEnum;
import gt.insert.Towary;
import gt.insert.TwCecha;
import gt.insert.TwCechy;
import gt.insert.TwCena;
import gt.insert.UruchomEnum;
import gt.insert.Uzytkownik;
import gt.insert._GT;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.exceptions.ManagerException;
import lorlenex.exceptions.SubiektException;
import lorlenex.managers.AbstractManager;
import lorlenex.managers.OperationsManager;
import lorlenex.managers.RibbonManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.vo.Auction;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.models.vo.OrderProduct;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.Product;
import lorlenex.models.vo.ProductImage;
import lorlenex.models.vo.Unit;
import lorlenex.utils.AddressUtils;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.FileUtils;
import lorlenex.utils.ImgCache;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MD5;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.StringUtils;
import lorlenex.utils.Validator;

/**
 * uses the inherited cfg (settings) and registry (DAOs, progress bars, loading screen) fields
 * throughout; the sync, import and order methods need a successful initialize first, because they
 * dereference subiekt and subiektDao.
 */
public class SubiektManager extends AbstractManager {

	/**
	 * passed as the first argument of both gt.uruchom calls in initialize.
	 */
	public static final int MAGIC_CONSTANT = 1;
	
	/**
	 * these texts are matched as substrings of exception messages in initialize's catch to pick a
	 * localized SubiektException; ERROR_SUBIEKT_NOT_INSTALLED is also the message initialize
	 * throws itself when createGT returns null, so that case reaches the same mapping.
	 */
	public static final String ERROR_NO_SFERA = "Brak wa\u017cnej licencji Sfery";
	public static final String ERROR_SUBIEKT_NOT_INSTALLED = "Subiekt GT is not installed.";
	public static final String ERROR_CLASS_NOT_REGISTERED = "Klasa niezarejestrowana";
	public static final String ERROR_SFERA_EXPIRED = "Licencja Sfery wygas\u0142a";
	public static final String ERROR_SFERA_LICENSE_LIMIT = "800412be";
	
	public static final String GROUP_NONE = "(brak)";
	
	public static final String[] SUBIEKT_PAYMENTS = { "Got\u00f3wka", "Przelew", "Karta kredytowa", "Raty" };
	
	private static Log log = LogFactory.getLogger(SubiektManager.class);	
	
	/**
	 * null until initialize succeeds; cleanup, isReady and the order and import code all call
	 * through it.
	 */
	private Subiekt subiekt = null;
	/**
	 * created only after a successful connect and saveConfig; cleanup disconnects it but leaves
	 * the field set.
	 */
	private SubiektDao subiektDao = null;
	
	/**
	 * category id to the child ids returned by getCategoryChildren, filled lazily by
	 * populateGrupyCechy; importProducts clears it at the start of each run so a run sees the
	 * current category tree.
	 */
	private Map<Integer,List<String>> categoryChildrenCache = new HashMap<Integer, List<String>>();
	
	/**
	 * reflects only the most recent saveConfig call: true when the operator's password could not
	 * be read from Subiekt.
	 */
	private boolean errorReadingPassword = false;
	
	/**
	 * copies the running instance's server, authentication, database and operator into the config,
	 * so the next initialize can start in the background without asking. The password is read as
	 * Subiekt stores it and saved with setSubiektPasswordEncrypted. A failure there only sets
	 * errorReadingPassword, and the config is saved in both cases.
	 */
	public void saveConfig(Subiekt subiekt) {
		cfg.setSubiektServer(subiekt.baza().serwer());
		cfg.setSubiektAuthentication(subiekt.baza().autentykacja());
		cfg.setSubiektDatabase(subiekt.baza().nazwa());
		cfg.setSubiektOperator(subiekt.operatorNazwa());
		
		try {
			// wczytaj returns a generic COM object, so queryInterface is needed to reach haslo.
			Uzytkownik uzytkownik = subiekt.uzytkownicy().wczytaj(subiekt.operatorNazwa()).queryInterface(Uzytkownik.class);
			String password = (String) uzytkownik.haslo();
			cfg.setSubiektPasswordEncrypted(password);
			
			errorReadingPassword = false;
		} catch (Exception e) {
			if (log.isDebugEnabled()){
				e.printStackTrace();
			}
			errorReadingPassword = true;
		}
		
		Config.getInstance().save();
	}

	/**
	 * returns false only when the launch returns no application; recognized license and
	 * installation errors become SubiektException with a localized message, and every other
	 * failure is rethrown wrapped in a plain Exception, so callers can tell the two apart by type.
	 * silent only suppresses the loading screen shown before an interactive start.
	 */
	public synchronized boolean initialize(boolean silent) throws Exception {
		try {
			_GT gt = ClassFactory.createGT();
			if (gt == null) {
				throw new Exception(ERROR_SUBIEKT_NOT_INSTALLED);
			}
			// any missing setting switches to an interactive start in which the user picks the
			// database and logs in; an empty server string counts as missing, but the other four
			// settings are checked for null only.
			boolean manual = false;
			if (cfg.getSubiektServer() == null || cfg.getSubiektServer().isEmpty()) {
				manual = true;
			} else {
				gt.serwer(cfg.getSubiektServer());
			}
			if (cfg.getSubiektAuthentication() == null) {
				manual = true;
			} else {
				gt.autentykacja(cfg.getSubiektAuthentication());
			}
			if (cfg.getSubiektDatabase() == null) {
				manual = true;
			} else {
				gt.baza(cfg.getSubiektDatabase());
			}
			if (cfg.getSubiektOperator() == null) {
				manual = true;
			} else {
				gt.operator(cfg.getSubiektOperator());
			}
			// the null check is on the stored password, while the value handed to Subiekt is its
			// decrypted form.
			if (cfg.getSubiektPassword() == null) {
				manual = true;
			} else {
				gt.operatorHaslo(cfg.getSubiektPasswordDecrypted());
			}
			// gtaUruchomNowy when something is missing, otherwise gtaUruchomWTle for a start
			// without user interaction.
			int tryb = (manual ? UruchomEnum.gtaUruchomNowy.comEnumValue() : UruchomEnum.gtaUruchomWTle.comEnumValue());
			Aplikacja aplikacja = null;
			// shouldClose decides whether the window is hidden after startup; this matters because
			// cleanup ends Subiekt only when its window is not visible.
			boolean shouldClose = manual;
			// progress is set to step 1 of 2 while the user selects; the incCurrent after the
			// launch block completes it.
			if (manual && !silent) {
				registry.showLoading(MsgUtils.get("info.subiekt.select.podmiot"));
				registry.getUpdateProgress().setMax(2);
				registry.getUpdateProgress().incCurrent();
			}
			try {								
				aplikacja = gt.uruchom(MAGIC_CONSTANT, tryb);
			} catch (ComException e) {
				if (log.isDebugEnabled()){
					e.printStackTrace();
				}				
				aplikacja = gt.uruchom(MAGIC_CONSTANT, UruchomEnum.gtaUruchomNieArchiwizujPrzyZamykaniu.comEnumValue());				 
				if (aplikacja != null) {
					registry.getUpdateProgress().setMax(2);
					registry.getUpdateProgress().incCurrent();
					registry.showLoading(MsgUtils.get("info.subiekt.select.podmiot"));
					// an instance obtained by the retry is also hidden afterwards, so cleanup will
					// end it.
					shouldClose = true;
				}
			}
			// runs on both the success and the null-application paths, before the early return.
			registry.getUpdateProgress().incCurrent();
			if (aplikacja == null) {
				return false;
			}
			// the COM object from uruchom is cast to Com4jObject to reach queryInterface for the
			// Subiekt interface.
			subiekt = (Subiekt) ((Com4jObject)aplikacja).queryInterface(Subiekt.class);
			if (shouldClose) {
				subiekt.aplikacja().okno().widoczne(false);
			}
			// saveConfig runs before the DAO is built, so a saved configuration reflects the
			// instance that was actually opened.
			saveConfig(subiekt);
			
			subiektDao = new SubiektDao(subiekt);
			
			return true;
		} catch (Exception e) {
			if (subiekt != null) {
				subiekt.zakoncz();
			}
			if (e.getMessage().contains(ERROR_NO_SFERA)) {
				throw new SubiektException(MsgUtils.get("error.subiekt.no.sfera"), e);
			} else if (e.getMessage().contains(ERROR_SFERA_EXPIRED)) {
				throw new SubiektException(MsgUtils.get("error.subiekt.sfera.expired"), e);
			} else if (e.getMessage().contains(ERROR_SFERA_LICENSE_LIMIT)) {
				throw new SubiektException(MsgUtils.get("error.subiekt.sfera.license.limit"), e);
			} else if (e.getMessage().contains(ERROR_SUBIEKT_NOT_INSTALLED) || e.getMessage().contains(ERROR_CLASS_NOT_REGISTERED)) {
				throw new SubiektException(MsgUtils.get("error.subiekt.not.installed"), e);
			} else {
				throw new Exception(e);
			}
		}		
	}
	
	/**
	 * a connection probe: it starts Subiekt in non-silent mode and at once calls cleanup.
	 * closeLoading is called before each dialog so the dialog is not hidden behind the loading
	 * screen, and again in finally for every path. A SubiektException, whether from initialize or
	 * from cleanup, already carries a localized message and is shown as is in a 470×220 dialog.
	 * Any other Throwable gets a generic message and a bug report.
	 */
	public synchronized boolean checkSubiekt(JDialog parent) {		
		registry.showLoading(MsgUtils.get("info.subiekt.starting"), parent);
		try {
			if (!registry.getSubiektManager().initialize(false)){
				registry.closeLoading();		
				DialogUtils.warning(parent, MsgUtils.get("warning.subiekt.not.started"));
				return false;
			} else {
				registry.getSubiektManager().cleanup();
			}
			return true;
		} catch (SubiektException e) {
			registry.closeLoading();
			DialogUtils.error(parent, e.getMessage(), 470, 220);
			return false;
		} catch (Throwable e) {
			registry.closeLoading();		
			DialogUtils.error(parent, MsgUtils.get("error.connecting.subiekt"));
			BugTracker.getInstance().reportError("Error connecting to Subiekt GT", getClass(), e);
			return false;
		} finally {
			registry.closeLoading();
		}
	}
	
	/**
	 * same probe as checkSubiekt(JDialog), with every dialog anchored to the main frame instead of
	 * a caller's dialog.
	 */
	public synchronized boolean checkSubiekt() {
		registry.showLoading(MsgUtils.get("info.subiekt.starting"));
		try {
			if (!registry.getSubiektManager().initialize(false)){
				registry.closeLoading();		
				DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.not.started"));
				return false;
			} else {
				registry.getSubiektManager().cleanup();
			}
			return true;
		} catch (SubiektException e) {
			registry.closeLoading();
			DialogUtils.error(registry.getMainFrame(), e.getMessage(), 470, 220);
			return false;
		} catch (Throwable e) {
			registry.closeLoading();		
			DialogUtils.error(registry.getMainFrame(), MsgUtils.get("error.connecting.subiekt"));
			BugTracker.getInstance().reportError("Error connecting to Subiekt GT", getClass(), e);
			return false;
		} finally {
			registry.closeLoading();
		}		
	}
	
	/**
	 * a Subiekt window that is visible is left running and only the DAO is disconnected; a hidden
	 * one is ended with zakoncz. If subiekt was never set, the resulting exception is rethrown as
	 * SubiektException, and the finally block still disconnects any DAO.
	 */
	public synchronized void cleanup() throws SubiektException {
		try {
			// visibility is read from the live application window, so an instance hidden by
			// initialize counts as closable here.
			boolean close = !subiekt.aplikacja().okno().widoczne();
			if (close) {
				subiekt.zakoncz();
			}
		} catch (Exception e) {
			throw new SubiektException(e);
		} finally {
			if (subiektDao != null){
				subiektDao.disconnect();
			}
		}
	}
	
	/**
	 * this lookup and the five below delegate straight to subiektDao and need a prior successful
	 * initialize; each returns a map keyed by Integer id with a String name.
	 */
	public Map<Integer, String> getPriceLevels() throws Exception {
		return subiektDao.getPriceLevels();
	}
	
	public Map<Integer, String> getStocksNames() throws Exception {
		return subiektDao.getStocksNames();
	}
	
	public Map<Integer, String> getCustommersGroups() throws Exception {
		return subiektDao.getCustommersGroups();
	}
	
	public Map<Integer, String> getCurrenciesNames() throws Exception {
		return subiektDao.getCurrencies();
	}
	
	public Map<Integer, String> getGrupy() throws Exception {
		return subiektDao.getGrupy();
	}
	
	public Map<Integer, String> getCechy() throws Exception {
		return subiektDao.getCechy();
	}
	
	/**
	 * updates local products from Subiekt only when price or stock sync is enabled; names and
	 * descriptions are compared only inside that same pass, so enabling them alone does nothing.
	 * All Subiekt data is loaded into maps up front, and each local product is then matched by
	 * code. Each matching entry is committed separately. The first failure rolls back that entry,
	 * stops the run and shows an error dialog instead of propagating.
	 */
	public synchronized void synchronize() throws Exception {
		boolean sync_prices = Config.getInstance().getConfigBean().isSyncPrices();
		boolean sync_stocks = Config.getInstance().getConfigBean().isSyncStocks();
		boolean sync_names = Config.getInstance().getConfigBean().isSyncNames();
		boolean sync_descriptions = Config.getInstance().getConfigBean().isSyncDescriptions();
		
		// the locale id selects which product translation is compared and written.
		Integer lang_id = registry.getSessionManager().getLocaleId();
			
		registry.getUpdateProgress().reset();	
		registry.getSecondaryProgress().reset();
		
		// the loop below polls OperationsManager.isStopOperation after this start; a stop breaks
		// out, logs an interrupted run and suppresses the completion dialog.
		OperationsManager.startOperation(9);
		
		if (sync_prices || sync_stocks){			
			boolean completed = false;
			
			// local database work is flagged as busy for the whole run; the finally block sets the
			// flag back.
			registry.setDbReady(false);
			try {
				// symbols maps Subiekt keys to product codes, and prices, stocks, active,
				// shopOnly, names and descriptions use the same keys; shop-only mode takes
				// precedence when both filters are enabled.
				Map<String,String> symbols = null;
				if (cfg.isSyncShopOnly()){
					symbols = subiektDao.getSymbolsShopOnly();
				} else if (cfg.isSyncActiveOnly()){
					symbols = subiektDao.getSymbolsActive();
				} else {
					symbols = subiektDao.getSymbols();
				}
				
				Map<String,Double> prices = subiektDao.getPrices(cfg.getPriceLevel());				
				Map<String,Boolean> active = subiektDao.getActive();
				Map<String,Boolean> shopOnly = subiektDao.getShopOnly();
				List<Product> productsCodes = registry.getProductsDao().getProductsCodes();
				Map<String,Double> stocks = subiektDao.getStocks(cfg.getStocksIds());
				
				// these are snapshots taken before the loop, keyed by local product id, and every
				// comparison below is made against them.
				Map<Integer,Double> productsPrices = registry.getProductsDao().getProductsPrices();
				Map<Integer,Double> productsStocks = registry.getProductsDao().getProductsStocks();
				
				Map<String,String> names = null;
				Map<String,String> descriptions = null;
				Map<String,String> shortDescriptions = null;
				
				// left null otherwise; every read below sits behind the same sync_names or
				// sync_descriptions flag, so the null maps are never touched.
				if (sync_names || sync_descriptions){
					names = subiektDao.getNames();
					descriptions = subiektDao.getDescriptions();
					shortDescriptions = subiektDao.getShortDescriptions();
				}
				
				// this choice decides the stock map used in the loop: stock with reservations when
				// isUwzglRezerwacjaStanow is on, plain stock otherwise.
				if (cfg.isUwzglRezerwacjaStanow()) {
					stocks = subiektDao.getStocksWithReservations(cfg.getStocksIds());
				} else {
					stocks = subiektDao.getStocks(cfg.getStocksIds());
				}
				
				// the maximum is the local product count; each outer iteration, including skipped
				// ones, advances by exactly one.
				registry.getUpdateProgress().setMax(productsCodes.size());
	
				int changed = 0;
				
				for (Product productCode : productsCodes) {
					if (OperationsManager.isStopOperation()){
						break;
					}
					String code = (String) productCode.get("code");
					// a quick containsValue test skips products with no Subiekt match; the inner
					// loop then scans every key, so several Subiekt entries with the same code are
					// each processed and committed in turn.
					if (!symbols.containsValue(code)) {
						registry.getUpdateProgress().incCurrent();
						continue;
					}
					for (String symbol : symbols.keySet()) {
						if (symbols.get(symbol).equals(code)){
							// in shop-only or active-only mode, an entry without the matching flag
							// is skipped, even though its code matched.
							if ((cfg.isSyncShopOnly() && !shopOnly.get(symbol)) || (cfg.isSyncActiveOnly() && !active.get(symbol))){
								continue;
							}
							try {
								Integer product_id = Integer.valueOf((String) productCode.get("product_id"));
								Double stock_value = productsStocks.get(product_id);
								Double price_value = productsPrices.get(product_id);
								
								Double new_stock_value = stocks.get(symbol);
								Double new_price_value = prices.get(symbol);
								
								boolean modified = false;
								boolean translation_modified = false;
															
								Product source = null;
								
								// negative Subiekt stock is clamped before comparing, so -3 in
								// Subiekt against 0 locally counts as unchanged.
								if (new_stock_value < 0) {
									new_stock_value = 0.0;
								}
								
								if (sync_names || sync_descriptions) {
									source = registry.getProductsDao().getProductNameAndDescription(product_id, lang_id);
								}
								
								Product target = new Product();
								target.set("product_id", product_id);
								if (sync_stocks) {
									// Double.equals compares exact values, so 5.0 against 5.0 is
									// unchanged but 5.0 against 5.001 triggers a write.
									if (!stock_value.equals(new_stock_value)){
										modified = true;
										target.set("in_stock", new_stock_value);
									}
								}
								if (sync_prices) {
									if (!price_value.equals(new_price_value)){
										modified = true;
										target.set("price", new_price_value);
									}
								}
								
								// this object carries only the key fields and possibly a new name;
								// descriptions bypass it and are written at once through
								// saveProductDescription and saveProductShortDescription.
								Product translation_target = new Product();
								translation_target.set("product_id", product_id);
								translation_target.set("lang_id", lang_id);
								
								if (sync_names) {
									String name = names.get(symbol);
									if (!((String) source.get("name")).equals(name)){
										translation_target.set("name", name);
										translation_modified = true;
									}
								}
								if (sync_descriptions) {
									String description = descriptions.get(symbol);
									String short_description = shortDescriptions.get(symbol);
									
									// an empty long description falls back to the short one; for
									// example, "" with short "Blue mug" gives "Blue mug" as the
									// long description to compare.
									if (description.isEmpty()){
										description = short_description;
									}
									
									String current_description = (String) source.get("description");
									String current_short_description = (String) source.get("short_description");

									// the trimmed comparison ignores changes that only add or
									// remove surrounding whitespace.
									if (!current_description.trim().equals(description.trim())){
										registry.getProductsDao().saveProductDescription(product_id, description, lang_id, 1);
										translation_modified = true;
									}
									
									if (!current_short_description.trim().equals(short_description.trim())){
										registry.getProductsDao().saveProductShortDescription(product_id, short_description, lang_id, 1);
										translation_modified = true;
									}
								}
													
								// the product row is marked modified with a new edit date whenever
								// either the product or its translation changed;
								// updateProductTranslation then runs even if only price or stock
								// moved, carrying just the key fields.
								if (modified || translation_modified){
									target.set("modified", 1);
									target.set("edit_date", new Date());
									registry.getProductsDao().updateProduct(target);
									
									registry.getProductsDao().updateProductTranslation(translation_target);
									
									changed++;
								}
								
								// each matched entry is committed separately, so products handled
								// before a later failure stay updated.
								registry.getDao().commit();
							} catch (Exception e) {
								registry.getDao().rollback();
								registry.getHistoryManager().log("B\u0142ad synchronizacji produktu: "+code);
								throw e;
							}
						}
					}
					registry.getUpdateProgress().incCurrent();
				}
				
				if (!OperationsManager.isStopOperation()){
					completed = true;
					registry.getHistoryManager().log("Zsynchronizowano "+changed+" produkt\u00f3w");
				} else {
					registry.getHistoryManager().log("Przerwano synchronizacj\u0119 produkt\u00f3w");
				}
				
			} catch (Exception e) {
				// the error is shown and reported but not rethrown, so callers see a normal
				// return.
				DialogUtils.error(MsgUtils.get("error.sync.subiekt"));
				BugTracker.getInstance().reportError("Error synchronizing data with Subiekt GT", getClass(), e);
			} finally {
				RibbonManager.reload();
				registry.setDbReady(true);
				registry.closeLoading();
				if (!OperationsManager.isStopOperation() && completed){
					DialogUtils.info(registry.getMainView(), MsgUtils.get("info.subiekt.sync.completed"));
				}
			}
		}
	}
	
	/**
	 * runs the same code matching without dialogs, driven by the auto-sync flags and the secondary
	 * progress bar, and never touches names or descriptions. It returns the local ids of the
	 * products written. All writes share one transaction: it is committed at the end, rolled back
	 * on a stop, and rolled back on any exception, which then propagates to the caller.
	 */
	public synchronized List<Integer> synchronizeStocksInBackground() throws Exception {
		boolean auto_sync_prices = Config.getInstance().getConfigBean().isAutoSyncPrices();
		boolean auto_sync_stocks = Config.getInstance().getConfigBean().isAutoSyncStocks();
		
		List<Integer> products = new LinkedList<Integer>();
		
		registry.getSecondaryProgress().reset();
		
		OperationsManager.startOperation(9);
		
		if (auto_sync_prices || auto_sync_stocks){		
			try {				
				Map<String,String> symbols = null;
				if (cfg.isSyncShopOnly()){
					symbols = subiektDao.getSymbolsShopOnly();
				} else if (cfg.isSyncActiveOnly()){
					symbols = subiektDao.getSymbolsActive();
				} else {
					symbols = subiektDao.getSymbols();
				}
				
				Map<String,Double> prices = subiektDao.getPrices(cfg.getPriceLevel());				
				Map<String,Boolean> active = subiektDao.getActive();
				Map<String,Boolean> shopOnly = subiektDao.getShopOnly();
				
				// these two name maps are fetched only to be written to the debug log below.
				Map<Integer,String> priceLevelsNames = subiektDao.getPriceLevels();
				Map<Integer,String> stocksLevelsNames = subiektDao.getStocksNames();				
				
				List<Product> productsCodes = registry.getProductsDao().getProductsCodes();
				Map<String,Double> stocks = subiektDao.getStocks(cfg.getStocksIds());
				
				Map<Integer,Double> productsPrices = registry.getProductsDao().getProductsPrices();
				Map<Integer,Double> productsStocks = registry.getProductsDao().getProductsStocks();
				
				// the stock source is chosen here as in synchronize: with reservations when
				// configured.
				if (cfg.isUwzglRezerwacjaStanow()) {
					stocks = subiektDao.getStocksWithReservations(cfg.getStocksIds());
				} else {
					stocks = subiektDao.getStocks(cfg.getStocksIds());
				}
			
				if (log.isDebugEnabled()){
					for (String name : priceLevelsNames.values()) {
						log.debug(name);
					}
					
					for (String name : stocksLevelsNames.values()) {
						log.debug(name);
					}
				}
				
				registry.getSecondaryProgress().setMax(productsCodes.size());
	
				int changed = 0;
				
				for (Product productCode : productsCodes) {
					if (OperationsManager.isStopOperation()){
						break;
					}
					String code = (String) productCode.get("code");
					if (!symbols.containsValue(code)) {
						registry.getSecondaryProgress().incCurrent();
						continue;
					}
					for (String symbol : symbols.keySet()) {
						if (symbols.get(symbol).equals(code)){
							if ((cfg.isSyncShopOnly() && !shopOnly.get(symbol)) || (cfg.isSyncActiveOnly() && !active.get(symbol))){
								continue;
							}
							try {
								Integer product_id = Integer.valueOf((String) productCode.get("product_id"));
								Double stock_value = productsStocks.get(product_id);
								Double price_value = productsPrices.get(product_id);
								
								Double new_stock_value = stocks.get(symbol);
								Double new_price_value = prices.get(symbol);
								
								boolean modified = false;						
																						
								// negative Subiekt stock is treated as zero before comparing, as
								// in synchronize.
								if (new_stock_value < 0) {
									new_stock_value = 0.0;
								}

								Product target = new Product();
								target.set("product_id", product_id);
								if (auto_sync_stocks) {
									if (!stock_value.equals(new_stock_value)){
										modified = true;
										target.set("in_stock", new_stock_value);
									}
								}
								if (auto_sync_prices) {
									if (!price_value.equals(new_price_value)){
										modified = true;
										target.set("price", new_price_value);
									}
								}
																									
								// these fields are set on every target, but the row is written
								// only when a price or stock value differed.
								target.set("modified", 1);
								target.set("edit_date", new Date());
								
								if (modified){
									registry.getProductsDao().updateProduct(target);
									
									// an id is added once for each matching Subiekt entry that
									// changed it, so a code shared by two Subiekt entries can
									// appear twice.
									products.add(product_id);
								
									changed++;
								}
							} catch (Exception e) {
								registry.getHistoryManager().log("B\u0142ad synchronizacji produktu: "+code);
								throw e;
							}
						}
					}
					registry.getSecondaryProgress().incCurrent();
				}
				
				// this is the only commit, so a stop discards everything written during the run.
				if (!OperationsManager.isStopOperation()){
					registry.getDao().commit();
					registry.getHistoryManager().log("Zsynchronizowano "+changed+" produkt\u00f3w");
				} else {
					registry.getDao().rollback();
					registry.getHistoryManager().log("Przerwano synchronizacj\u0119 produkt\u00f3w");
				}
			} catch (Exception e) {
				// this also catches the per-product rethrow above, so one bad product undoes the
				// whole run before the exception leaves.
				registry.getDao().rollback();
				throw e;
			}			
		}
		
		return products;
	}
	
	/**
	 * in per-order client mode, an order counts as sent when a contractor with the symbol prefix
	 * plus order id exists, which is the symbol addKontrahent gives new contractors (prefix "SKL"
	 * and order 125 give "SKL125"). Otherwise the DAO is asked whether the order itself exists.
	 */
	private synchronized boolean orderAdded(Integer order_id){
		if (cfg.isCreateNewClientPerOrder()){
			return subiekt.kontrahenci().istnieje(cfg.getClientPrefix()+order_id);
		} else {
			return subiektDao.orderExists(order_id);
		}
	}
	
	private String getShippingMethod(Integer shipping_id) {
		return registry.getSessionManager().getShippingMethodName(shipping_id);
	}
	
	private String getPaymentMethod(Integer payment_id) {
		return registry.getSessionManager().getPaymentMethodName(payment_id);
	}
	
	/**
	 * a NIP of at least ten characters that exists as a contractor key wins. Otherwise the DAO
	 * maps the email to a contractor symbol, which must also exist. null means neither lookup
	 * found a contractor, and addKontrahent then creates a new one.
	 */
	private synchronized Kontrahent getKontrahent(String email, String nip) throws Exception {
		Kontrahent kontrahent = null;
		
		if (!nip.isEmpty() && nip.length() >= 10 && subiekt.kontrahenciManager().istnieje(nip)){
			kontrahent = (Kontrahent) subiekt.kontrahenciManager().wczytajKontrahenta(nip);
		} else {
			String emailNip = subiektDao.getClientSymbolByEmail(email);
			if (emailNip != null && subiekt.kontrahenciManager().istnieje(emailNip)){
				kontrahent = (Kontrahent) subiekt.kontrahenciManager().wczytajKontrahenta(emailNip);
			} else {
				return null;
			}
		}
		
		return kontrahent;
	}
	
	/**
	 * reuses or creates a contractor for the order and fills it from the order's address. It saves
	 * the contractor through COM, then writes NIP, person or company fields, payment and delivery
	 * address through the DAO by the contractor's identifier. Address type "1" fills the
	 * contractor record and type "2" the delivery address, with type "1" used for both when type
	 * "2" is empty.
	 */
	private synchronized Kontrahent addKontrahent(Integer order_id, Order order, Auction auction) throws Exception {
		OrderAddress address = registry.getOrdersDao().getOrderAddress(order_id, "1");
		OrderAddress deliveryAddress = registry.getOrdersDao().getOrderAddress(order_id, "2");
		if (deliveryAddress.getMap().isEmpty()){
			deliveryAddress = address;
		}
		
		String nip = (String) address.get("tax_id");
		String pesel = (String) address.get("pesel");
					
		String email = (String) order.get("email");
		
		Kontrahent kontrahent = null;
		boolean add_kontrahent = false;
		if (cfg.isCreateNewClientPerOrder()){
			add_kontrahent = true;
		} else {
			kontrahent = getKontrahent(email, nip);
			if (kontrahent != null){
				add_kontrahent = false;
				// the NIP is blanked on the COM object; the value from the order is written after
				// zapisz through subiektDao.updateNip.
				kontrahent.nip("");
			} else {
				add_kontrahent = true;
			}
		}
		
		if (add_kontrahent){		
			kontrahent = (Kontrahent) subiekt.kontrahenciManager().dodajKontrahenta();
		}
		
		String shipping_name = (String) order.get("name");
		String firstname = (String) address.get("firstname");
		String lastname = (String) address.get("lastname");
		String postcode =  (String) address.get("postcode");

		boolean osoba = false;
		
		String tmp_nazwa = "";
		String tmp_nazwa_pelna = "";
		
		// without a company the contractor is a person: the short name is the shipping name if
		// set, else first plus last name, and the full name is always first plus last. For
		// example, firstname "F", lastname "L" and empty company and name give "F L" for both.
		// With a company, the full name is the company.
		if (((String) address.get("company")).isEmpty()){
			if (shipping_name.isEmpty()){
				tmp_nazwa = StringUtils.truncate(firstname+" "+lastname, 50);
			} else {
				tmp_nazwa = StringUtils.truncate(shipping_name, 50);
			}
			tmp_nazwa_pelna = StringUtils.truncate(firstname+" "+lastname, 255);
			osoba = true;
		} else {
			if (shipping_name.isEmpty()){
				tmp_nazwa = StringUtils.truncate((String) address.get("company"), 50);
			} else {
				tmp_nazwa = StringUtils.truncate(shipping_name, 50);
			}
			tmp_nazwa_pelna = StringUtils.truncate((String) address.get("company"), 255);
		}
		
		// only new contractors get a symbol, so a reused contractor keeps its own and orderAdded's
		// per-order check does not apply to it.
		if (add_kontrahent){
			kontrahent.symbol(cfg.getClientPrefix()+order_id);
		}
		
		kontrahent.typ(KontrahentTypEnum.gtaKontrahentTypOdbiorca.ordinal());		
		kontrahent.kodPocztowy(StringUtils.truncate(postcode, 8));	
		
		// the buyer login suffix is appended and the result truncated again to 50, so for a long
		// name the suffix itself gets cut off.
		if (auction != null && cfg.isAddAllegroLogin() ){
			if (auction.get("buyer_login") != null && !((String) auction.get("buyer_login")).isEmpty()){
				tmp_nazwa = StringUtils.truncate(tmp_nazwa+" (Allegro: "+auction.get("buyer_login")+")", 50);
			}
 		}
		
		// normalization happens after truncation, and the same normalized names are passed to
		// setOsoba or setFirma below.
		String nazwa = StringUtils.normalizeString(tmp_nazwa);
		String nazwa_pelna = StringUtils.normalizeString(tmp_nazwa_pelna);
		
		kontrahent.nazwa(nazwa);
		kontrahent.nazwaPelna(nazwa_pelna);

		kontrahent.wojewodztwo(SlownikEnum.gtaBrak);
		kontrahent.miejscowosc(StringUtils.truncate((String) address.get("city"), 40));		
		kontrahent.email(email);	
		String street1 = (String) address.get("street1");
		String street2 = (String) address.get("street2");
		kontrahent.ulica(StringUtils.truncate(AddressUtils.getStreet(street1, street2), 60));
		// AddressUtils splits the two street lines into street, house number and apartment number.
		kontrahent.nrDomu(AddressUtils.getHouseNumber(street1, street2));
		kontrahent.nrLokalu(AddressUtils.getAppartmentNumber(street1, street2));
		kontrahent.panstwo(subiektDao.getCountryId((String)address.get("country")));
		
		kontrahent.wlascicielPesel(pesel);
		
		String phone = (String) address.get("phone");
		
		phone = StringUtils.truncate(phone, 35);
		
		boolean phoneOk = false;
		
		// the phone collection is indexed from 1; a phone already present as an entry name is not
		// added again.
		for (int i=1; i<=kontrahent.telefony().liczba(); i++){
			KhTelefon telefon = (KhTelefon) kontrahent.telefony().element(i).queryInterface(KhTelefon.class);
			if (telefon.nazwa().equals(phone)){
				phoneOk = true;
			}
		}
		
		if (!phoneOk){
			// a new phone entry becomes the contractor's primary work phone.
			KhTelefon telefon = (KhTelefon) kontrahent.telefony().dodaj(phone).queryInterface(KhTelefon.class);
			telefon.numer(phone);
			telefon.typ(TelefonTypEnum.gtaTelefonTypSluzbowy);
			telefon.podstawowy(true);
		}
		
		// auction orders use the auction customer group and others the normal group; a null
		// setting leaves the contractor's current group.
		if (auction != null){
			if (cfg.getCustomerGroupAllegro() != null) {
				kontrahent.grupaId(cfg.getCustomerGroupAllegro());
			}
		} else {
			if (cfg.getCustomerGroup() != null) {
				kontrahent.grupaId(cfg.getCustomerGroup());
			}
		}
		
		// the DAO updates below go by the contractor's identifier and run after zapisz, on the
		// saved record.
		kontrahent.zapisz();
		
		subiektDao.updateNip((Integer) kontrahent.identyfikator(), StringUtils.truncate(nip, 18));
		
		if (osoba){
			subiektDao.setOsoba((Integer) kontrahent.identyfikator(), firstname, lastname, nazwa, nazwa_pelna);
		} else {
			subiektDao.setFirma((Integer) kontrahent.identyfikator(), nazwa, nazwa_pelna, nip);
		}
		
		// the shop's payment method name is looked up in the configured mapping; without a mapped
		// Subiekt payment, the contractor's payment is left as it is.
		Integer payment_id = Integer.valueOf((String) order.get("payment_id"));
		String payment_method = registry.getSessionManager().getPaymentMethodName(payment_id);
		String payment_subiekt = cfg.getPaymentsMatching().get(payment_method);
		
		if (payment_subiekt != null){
			subiektDao.updatePayment((Integer) kontrahent.identyfikator(), payment_subiekt);
		}
		
		// a failed delivery address is only reported, and the contractor is still returned and
		// used for the order.
		try {
			subiektDao.updateDeliveryAddress((Integer) kontrahent.identyfikator(), deliveryAddress);
		} catch (Exception e){
			BugTracker.getInstance().reportError("Error adding delivery address", getClass(), e);
		}
						
		return kontrahent;
	}
	
	/**
	 * adds one service line for shipping to the document, reusing a service keyed by shipping and
	 * payment ids. For example, prefix "DOST_", shipping 3 and payment 7 give the symbol
	 * "DOST_3_7". The service is created on first use with every price level set to the shipping
	 * cost.
	 */
	private synchronized void addShipping(Order order, Auction auction, SuDokument document) throws Exception {		
		Integer shipping_id = Integer.valueOf((String) order.get("shipping_id"));
		Integer payment_id = Integer.valueOf((String) order.get("payment_id"));
		
		String shipping_method = this.getShippingMethod(shipping_id);
		String payment_method = this.getPaymentMethod(payment_id);
		
		String symbol = cfg.getDeliveryPrefix()+shipping_id+"_"+payment_id;
		Double shipping_cost = PriceUtils.parseFloat((String) order.get("shipping_cost"));
		String shipping_vat = (String ) order.get("shipping_vat");
		
		String vat_name = null;
		
		// without a shipping VAT id, vat_name stays null and that null is what gets passed to
		// getTaxId.
		if (shipping_vat != null && !shipping_vat.isEmpty()){
			vat_name = registry.getSessionManager().getTaxName(Integer.valueOf(shipping_vat));
		}
		
		String shipment_method = StringUtils.normalizeString(shipping_method);
		String payment_method_short = StringUtils.normalizeString(payment_method);
		
		// auction orders take their method texts from the auction when present, and the symbol
		// gains an MD5 of those texts cut to 20 characters. For example, "DOST_3_7_" is 9
		// characters, so 11 hash characters remain; different auction methods then get separate
		// services.
		if (auction != null){
			boolean changed = false;
			if (auction.get("payment_method") != null){
				payment_method_short = (String) auction.get("payment_method");
				changed = true;
			}
			if (auction.get("shipment_method") != null){
				shipment_method = (String) auction.get("shipment_method");
				changed = true;
			}
			if (changed){
				symbol = symbol+"_"+MD5.getHash(shipment_method+"_"+payment_method_short);
				symbol = StringUtils.truncate(symbol, 20);
			}
		}		
		
		// the line text is "shipment - payment", cut to 50 characters for the name and 255 for the
		// description.
		String method = shipment_method+" - "+payment_method_short;
		
		String description = method;
		
		description = StringUtils.truncate(description, 255);
		method = StringUtils.truncate(method, 50);

		// an inactive service is switched active only around the dodaj call and restored
		// afterwards, so its stored active flag ends unchanged; name and description are refreshed
		// on every use.
		if (subiekt.towary().istnieje(symbol)){
			Towar towar = (Towar) subiekt.towary().wczytaj(symbol).queryInterface(Towar.class);

			Boolean active = (Boolean) towar.aktywny();
			if (!active){
				towar.aktywny(true);
				towar.zapisz();
			}
			
			towar.nazwa(method);
			towar.opis(description);
			
			towar.zapisz();	
			
			SuPozycja position = (SuPozycja) document.pozycje().dodaj(towar).queryInterface(SuPozycja.class);
			
			if (!active){
				towar.aktywny(false);
				towar.zapisz();
			}
			
			// the line's gross value after discount is set to the order's shipping cost, whatever
			// price the service holds.
			position.wartoscBruttoPoRabacie(shipping_cost);
			
			position.vatId(subiektDao.getTaxId(vat_name));
		} else {
			// the new service is saved before it is added, and it is then added by its identifier.
			Towar towar = (Towar) subiekt.towaryManager().dodajUsluge();
			towar.nazwa(method);
			
			towar.opis(description);
			
			towar.symbol(symbol);
			
			for (Com4jObject o : towar.ceny()){
				TwCena cena = (TwCena) o.queryInterface(TwCena.class);
				cena.brutto(shipping_cost);
			}
			
			towar.zapisz();
	
			SuPozycja position = (SuPozycja) document.pozycje().dodaj(towar.identyfikator()).queryInterface(SuPozycja.class);
			
			position.wartoscBruttoPoRabacie(shipping_cost);
			
			position.vatId(subiektDao.getTaxId(vat_name));
			registry.getHistoryManager().log("Dodaj\u0119 us\u0142ug\u0119 dostawy: "+symbol);
		}

	}
	
	/**
	 * the prefixed code is used as is up to 20 characters; beyond that, the prefix plus an MD5 of
	 * the raw code is cut to 20. For example, a 4-character prefix and an 18-character code make
	 * 22 characters and switch to the hashed form.
	 */
	private String getUniqueCode(String code) throws Exception { 
		String unique_code = cfg.getProductPrefix()+code;
		if (unique_code.length() > 20){
			unique_code = StringUtils.truncate(cfg.getProductPrefix()+MD5.getHash(code), 20);
		}
		return unique_code;
	}
	
	/**
	 * builds one dodajZK document from a local order. It goes through contractor, header, one
	 * position per order product, the shipping line, then saves the document and closes the
	 * contractor. addKontrahent runs outside the try, so its exceptions propagate unwrapped, while
	 * every later Throwable is wrapped in an Exception. The contractor is already saved even if
	 * the document later fails.
	 */
	private synchronized void addOrder(Integer order_id, Order order) throws Exception {
		Auction auction = registry.getOrdersManager().getOrderAuction(order_id);

		Kontrahent kontrahent =  addKontrahent(order_id, order, auction);
		
		Double discount_perc = PriceUtils.parseFloat((String) order.get("discount_perc"));
		
		SuDokument document = null;
		
		try {
			// the configured warehouse is set on the Subiekt session before the document is
			// created.
			if (cfg.getSubiektStockId() != null){
				subiekt.magazynId(cfg.getSubiektStockId());
			}
			
			String notes = (String) order.get("notes");
			
			// auction details are appended to the notes, then every literal "null" is removed;
			// this also clears a null notes value, which concatenation turns into the text "null".
			if (auction != null){
				String allegro_login = (String) auction.get("buyer_login");
				String allegro_auction_id = (String) auction.get("real_auction_id");
				String shipment_method = (String) auction.get("shipment_method");
				String payment_method = (String) auction.get("payment_method");
				notes += "\r\nLogin klienta z Allegro: "+allegro_login+"\r\n";
				notes += "Numer aukcji: "+allegro_auction_id+"\r\n";
				notes += "P\u0142atno\u015b\u0107 Allegro: "+payment_method+"\r\n";
				notes += "Metoda dostawy Allegro: "+shipment_method+"\r\n";		
				notes = ""+notes;								
				notes = notes.replace("null", "");
			}
			
			document = (SuDokument) subiekt.suDokumentyManager().dodajZK();
			
			document.kontrahentId(kontrahent.identyfikator());
			
			document.liczonyOdCenBrutto(cfg.isOrdersByBruttoPrice());
			
			if (cfg.isAddNotes()){
				document.uwagi(StringUtils.truncate(notes, 500));
			}
			
			// whether the order reserves stock follows the isRezerwacjaStanow setting.
			document.rezerwacja(cfg.isRezerwacjaStanow());
			
			// only the text before the first space is kept, dropping any time part; it is also the
			// realization date when the order has no delivery date.
			String date = ((String) order.get("date")).split(" ")[0];
	
			document.dataWystawienia(date);
			if (order.get("delivery_date") != null){
				document.terminRealizacji(order.get("delivery_date"));
			} else {
				document.terminRealizacji(date);
			}
			
			// the shop's order id is stored as the document's original number.
			document.numerOryginalny(order.get("order_id"));
			
			if (cfg.getSubiektCurrencySymbol() != null){
				document.walutaSymbol(cfg.getSubiektCurrencySymbol());					
				
				if (cfg.getSubiektCurrencyRate() != null){
					document.walutaKurs(cfg.getSubiektCurrencyRate());
				}				
			}
			
			List<OrderProduct> products = registry.getOrdersDao().getOrderProducts(order_id);
			for (OrderProduct product : products) {
				String name = (String) product.get("name");
				String code = (String) product.get("code");
				String pkwiu = (String) product.get("pkwiu");
				String unit = (String) product.get("unit");
				String elm = (String) product.get("product_option");
				Double quantity = PriceUtils.parseFloat((String) product.get("quantity"));
				Double price = PriceUtils.parseFloat((String) product.get("price"));
				String vat_name = (String) product.get("tax");
				String stockId = (String) product.get("stock_id");
				// a non-empty per-product discount replaces the order-wide one for that line only.
				Double discount_perc_local = discount_perc;			
				
				if (product.get("discount_perc") != null && !((String) product.get("discount_perc")).isEmpty()){
					discount_perc_local = PriceUtils.parseFloat((String) product.get("discount_perc"));
				}
				
				unit = StringUtils.truncate(unit, 10);
				
				name = StringUtils.normalizeString(name);
				elm = StringUtils.normalizeString(elm);
				
				// with per-stock goods enabled, a positive stock id and a non-blank option, the
				// code and name become variant-specific. For example, code "A1", stock "4" and
				// option "XL" give code "A1_4" and name "<name> - XL".
				if (cfg.isStocksSubiekt() && StringUtils.toInteger(stockId) > 0 && elm.trim().length() > 0){
					code = code+"_"+stockId;
					name = name + " - " + elm;
				}
				
				String uniqueCode = getUniqueCode(code);
				
				// goods are looked up by the raw code, then by the prefixed unique code, and
				// otherwise created under the unique code; goods created here are therefore found
				// by the second branch next time.
				if (subiekt.towary().istnieje(code)){					
					Towar towar = (Towar) subiekt.towary().wczytaj(code).queryInterface(Towar.class);
					Boolean active = (Boolean) towar.aktywny();
					// inactive goods are switched active only around the dodaj call, then
					// restored.
					if (!active){
						towar.aktywny(true);
						towar.zapisz();
					}
					SuPozycja position = (SuPozycja) document.pozycje().dodaj(towar).queryInterface(SuPozycja.class);
					
					if (!active){
						towar.aktywny(false);
						towar.zapisz();
					}
					
					position.iloscJm(quantity);
					// the shop price goes in as the gross price before discount, rounded to 2
					// decimals; the discount percent is applied by the position.
					position.cenaBruttoPrzedRabatem(PriceUtils.round(price, 2));
					
					if (!unit.isEmpty()){
						position.jm(unit);
					}
					
					position.vatId(subiektDao.getTaxId(vat_name));
					
					position.rabatProcent(discount_perc_local);
					
					if ((elm != null && !elm.isEmpty())){
						position.opis(StringUtils.truncate(name+": "+elm, 255));
					} else {
						position.opis(StringUtils.truncate(name, 255));
					}
					
				} else if (subiekt.towary().istnieje(uniqueCode)){					
					Towar towar = (Towar) subiekt.towary().wczytaj(uniqueCode).queryInterface(Towar.class);
					Boolean active = (Boolean) towar.aktywny();
					if (!active){
						towar.aktywny(true);
						towar.zapisz();
					}
					SuPozycja position = (SuPozycja) document.pozycje().dodaj(towar).queryInterface(SuPozycja.class);
					
					if (!active){
						towar.aktywny(false);
						towar.zapisz();
					}
					
					position.iloscJm(quantity);
					position.cenaBruttoPrzedRabatem(PriceUtils.round(price, 2));
					
					if (!unit.isEmpty()){
						position.jm(unit);
					}
					
					position.vatId(subiektDao.getTaxId(vat_name));
					
					position.rabatProcent(discount_perc_local);
					
					if ((elm != null && !elm.isEmpty())){
						position.opis(StringUtils.truncate(name+": "+elm, 255));
					} else {
						position.opis(StringUtils.truncate(name, 255));
					}
				} else {
					// a new good gets its name cut to 50, its description, its base unit, the
					// unique symbol and its PKWiU, and every price level is set to the unrounded
					// shop price before it is saved.
					Towar towar = (Towar) subiekt.towaryManager().dodajTowar();
					towar.aktywny(true);
					String nameOptions = StringUtils.truncate(name, 50);
					towar.nazwa(nameOptions);
					
					if ((elm != null && !elm.isEmpty())){
						towar.opis(StringUtils.truncate(name+": "+elm, 255));
					} else {
						towar.opis(StringUtils.truncate(name, 255));
					}
					
					
					if (!unit.isEmpty()){
						towar.miary().podstawowa(unit);
					}
									
					towar.symbol(uniqueCode);
					towar.pkWiU(pkwiu);
					
					for (Com4jObject o : towar.ceny()){
						TwCena cena = (TwCena) o.queryInterface(TwCena.class);
						cena.brutto(price);
					}
					
					towar.zapisz();
	
					SuPozycja position = (SuPozycja) document.pozycje().dodaj(towar.identyfikator()).queryInterface(SuPozycja.class);
					
					position.iloscJm(quantity);
					position.cenaBruttoPrzedRabatem(PriceUtils.round(price, 2));
					
					if (!unit.isEmpty()){
						position.jm(unit);
					}
					
					position.vatId(subiektDao.getTaxId(vat_name));
					
					position.rabatProcent(discount_perc_local);	
					
					if ((elm != null && !elm.isEmpty())){
						position.opis(StringUtils.truncate(name+": "+elm, 255));
					} else {
						position.opis(StringUtils.truncate(name, 255));
					}
					
					registry.getHistoryManager().log("Dodaj\u0119 towar: "+uniqueCode+" (kod w sklepie: "+code+")");					
				}
			}
			// the shipping line is added after all products and before the single zapisz that
			// stores the whole document.
			addShipping(order, auction, document);
			document.zapisz();
			
			kontrahent.zamknij();
			
		} catch (Throwable t){
			throw new Exception(t);
		}
	}
	
	/**
	 * with the date filter off, every order passes; otherwise the DAO compares the order's date
	 * with the configured start date.
	 */
	private synchronized boolean orderDateOk(Integer order_id) throws Exception {
		if (!cfg.isUseOrdersFromDate()){
			return true;
		}	
		
		return registry.getOrdersDao().isOrderDateAfter(cfg.getOrdersFromDate(), order_id);
	}
	
	/**
	 * the order's status id is mapped to a status type "1" to "4", and each type passes only when
	 * its matching setting is enabled; any other type is rejected.
	 */
	private synchronized boolean orderStatusOk(Order order) throws Exception { 
		Integer status_id = Integer.valueOf((String) order.get("status_id"));
		
		String status_type = registry.getSessionManager().getStatusType(status_id);
		
		if (status_type.equals("1") && cfg.isStatusNew()){
			return true;
		}
		
		if (status_type.equals("2") && cfg.isStatusOpen()){
			return true;
		}
		
		if (status_type.equals("3") && cfg.isStatusClosed()){
			return true;
		}
		
		if (status_type.equals("4") && cfg.isStatusInvalid()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * sends every qualifying local order to Subiekt, with progress and a stop option. A single
	 * order without addresses aborts the run before anything is sent. Orders pass when their
	 * status and date are enabled and they are not already in Subiekt. An exception stops the
	 * loop, and documents saved before it stay in Subiekt.
	 */
	public synchronized void synchronizeOrders(){	
		boolean completed = false;
		
		registry.setDbReady(false);
		
		registry.getUpdateProgress().reset();	
		registry.getSecondaryProgress().reset();
		
		OperationsManager.startOperation(10);
		
		try {
			List<Integer> orders = registry.getOrdersDao().getOrderIdsWithNoAddresses();
			if (orders.size() > 0){
				registry.closeLoading();
				registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta: brak adres\u00f3w w zam\u00f3wieniach");
				DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("error.subiekt.orders.addresses"));
				return;
			}
			
			int sent = 0;
			
			// a default OrderFilter is used, and the list is reversed so orders are sent in the
			// opposite order to the one the DAO returns.
			orders = registry.getOrdersDao().getOrderIds(new OrderFilter());
			registry.getUpdateProgress().setMax(orders.size());
			
			Collections.reverse(orders);
			
			for (Integer order_id : orders) {
				if (OperationsManager.isStopOperation()){
					break;
				}
				Order order = registry.getOrdersDao().getOrder(order_id);
				if (orderStatusOk(order)){
					if (orderDateOk(order_id)){
						if (!orderAdded(order_id)){
							addOrder(order_id, order);
							sent++;
						}
					}
				}
				registry.getUpdateProgress().incCurrent();
			}
			
			if (!OperationsManager.isStopOperation()){
				completed = true;
				registry.getHistoryManager().log("Wys\u0142ano "+sent+" zam\u00f3wie\u0144 do Subiekta");
			} else {
				registry.getHistoryManager().log("Przerwano wysy\u0142anie zam\u00f3wie\u0144 do Subiekta");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a message containing this code gets the dedicated NIP dialog without a bug report;
			// every other error is reported.
			if (e.getMessage().contains("800414c0")){
				DialogUtils.error(MsgUtils.get("error.sync.subiekt.orders.nip"), 600, 250);
				registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
			} else {
				DialogUtils.error(MsgUtils.get("error.sync.subiekt.orders"));
				BugTracker.getInstance().reportError("Error synchronizing orders with Subiekt GT", getClass(), e);
				registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
			}
		} finally {
			// the finally block restores the database flag and closes the loading screen on every
			// path, including the early return for missing addresses.
			registry.setDbReady(true);
			registry.closeLoading();
			if (!OperationsManager.isStopOperation() && completed){
				DialogUtils.info(registry.getMainView(), MsgUtils.get("info.subiekt.sync.orders.completed"));
			}
		}	
	}
	
	/**
	 * same selection and sending as synchronizeOrders, without progress, stop checks or a
	 * completion dialog; a success is logged only when at least one order was sent, but errors
	 * still show dialogs.
	 */
	public synchronized void synchronizeOrdersInBackground(){	
		try {
			List<Integer> orders = registry.getOrdersDao().getOrderIdsWithNoAddresses();
			if (orders.size() > 0){
				registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta: brak adres\u00f3w w zam\u00f3wieniach");
				return;
			}
			int sent = 0;
			
			orders = registry.getOrdersDao().getOrderIds(new OrderFilter());
			Collections.reverse(orders);
			
			for (Integer order_id : orders) {
				Order order = registry.getOrdersDao().getOrder(order_id);
				if (orderStatusOk(order)){
					if (orderDateOk(order_id)){
						if (!orderAdded(order_id)){
							addOrder(order_id, order);
							sent++;
						}
					}
				}
			}
			if (sent > 0) {
				registry.getHistoryManager().log("Wys\u0142ano "+sent+" zam\u00f3wie\u0144 do Subiekta");
			}
		} catch (Exception e) {
			if (e.getMessage().contains("800414c0")){
				DialogUtils.error(MsgUtils.get("error.sync.subiekt.orders.nip"), 600, 250);
				registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
			} else {
				DialogUtils.error(MsgUtils.get("error.sync.subiekt.orders"));
				BugTracker.getInstance().reportError("Error synchronizing orders with Subiekt GT", getClass(), e);
				registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
			}
		}	
	}
	
	/**
	 * the language id given to the categories, units and translations created during import.
	 */
	protected Integer getDefaultLocaleId() throws Exception {
		return registry.getSessionManager().getLocaleId();
	}
	
	/**
	 * looks up a category by name and creates it when missing, as a root category whose path is
	 * its own id, placed at the next tree_order. New category and translation ids come from
	 * getPrevId, the same scheme importProducts uses when it decrements translation_id.
	 */
	private synchronized Integer getCategoryIdByGrupa(String grupa) throws Exception{
		Integer category_id = registry.getCategoriesDao().getCategoryIdByName(grupa);
		
		if (category_id == null){
			category_id = registry.getCategoriesDao().getPrevId("categories", "category_id");
			Integer trans_id = registry.getCategoriesDao().getPrevId("category_translations", "trans_id");
			Integer max_id = registry.getCategoriesDao().getNextId("categories", "tree_order");
			
			Category category = new Category();
			category.set("category_id", category_id);
			category.set("root", 1);
			category.set("tree_order", max_id);
			category.set("path", category_id);
			category.set("added", 1);
			category.set("trans_id", trans_id);
			category.set("category_id", category_id);
			category.set("name", grupa);
			category.set("description", "");
			category.set("active", 1);
			category.set("items", 0);
			category.set("lang_id", this.getDefaultLocaleId());
			registry.getCategoriesDao().addCategory(category);
			registry.getCategoriesDao().addCategoryTranslation(category);
		}
		
		return category_id;
	}
	
	/**
	 * when the group category exists, returns the first of its subcategories named after one of
	 * the product's features, in feature-list order; if none matches, it returns null and
	 * getCategoryId falls back to the group category. A missing group category is created.
	 */
	private synchronized Integer getCategoryIdByGrupaAndCecha(String grupa, List<String> cechy) throws Exception{
		Integer category_id = registry.getCategoriesDao().getCategoryIdByName(grupa);
		Integer subcategory_id = null;
		
		if (category_id != null){
			for (String cecha : cechy){
				subcategory_id = registry.getCategoriesDao().getSubcategoryIdByName(category_id, cecha);
				if (subcategory_id != null){
					return subcategory_id;
				}
			}
		} else {
			subcategory_id = this.getCategoryIdByGrupa(grupa);
		}
		
		return subcategory_id;
	}
	
	/**
	 * copies each category's mapped group and feature names into the lists of the ids its
	 * getCategoryChildren returns, skipping duplicates, so children inherit what their parents
	 * were mapped to. It uses the lists as they stand when each category is visited, so names that
	 * reach a category after its own visit are not passed on. Both maps are changed in place.
	 */
	private void populateGrupyCechy(Map<Integer,LinkedList<String>> grupyToCategories, Map<Integer,LinkedList<String>> cechyToCategories) throws Exception {
		List<Category> categories = registry.getSessionManager().getCategories();
		for (Category c : categories){
			Integer category_id = Integer.valueOf((String) c.get("category_id"));
			List<String> children = null;
			if (categoryChildrenCache.containsKey(category_id)){
				children = categoryChildrenCache.get(category_id);
			} else {
				children = registry.getCategoriesDao().getCategoryChildren(category_id);
				categoryChildrenCache.put(category_id, children);
			}
			if (!grupyToCategories.containsKey(category_id)){
				grupyToCategories.put(category_id, new LinkedList<String>());
			}
			List<String> grupy = grupyToCategories.get(category_id);
			for (String child : children){
				Integer child_id = Integer.valueOf(child);
				for (String grp : grupy){
					if (!grupyToCategories.containsKey(child_id)){
						grupyToCategories.put(child_id, new LinkedList<String>());
					}
					if (!grupyToCategories.get(child_id).contains(grp)){
						grupyToCategories.get(child_id).add(grp);
					}
				}
			}

			if (!cechyToCategories.containsKey(category_id)){
				cechyToCategories.put(category_id, new LinkedList<String>());
			}
			List<String> cechy = cechyToCategories.get(category_id);
			for (String child : children){
				Integer child_id = Integer.valueOf(child);
				for (String cecha : cechy){
					if (!cechyToCategories.containsKey(child_id)){
						cechyToCategories.put(child_id, new LinkedList<String>());
					}
					if (!cechyToCategories.get(child_id).contains(cecha)){
						cechyToCategories.get(child_id).add(cecha);
					}
				}
			}
		}
	}
	
	/**
	 * the level is the number of "."-separated parts in the path, so path "3.17.42" is level 3.
	 */
	public Map<Integer,Integer> getCategoriesLevels(){
		List<Category> categories = registry.getSessionManager().getCategories();
		Map<Integer, Integer> levels = new HashMap<Integer, Integer>();
		for (Category c : categories){
			levels.put(Integer.valueOf((String) c.get("category_id")), StringUtils.split((String) c.get("path"), ".").length);
		}
		return levels;
	}
	
	/**
	 * selects the category for configured mode 3 from the group and feature mappings in the
	 * config; returns null when no category with a known level lists the group.
	 */
	private Integer getCategoryIdManual(String grupa, List<String> cechy) throws Exception{		
		Map<Integer,LinkedList<String>> grupyToCategories = new HashMap<Integer, LinkedList<String>>(cfg.getSubiektGrupyToCategories());
		Map<Integer,LinkedList<String>> cechyToCategories = new HashMap<Integer, LinkedList<String>>(cfg.getSubiektCechyToCategories());
		// with copies of the lists as well, since populateGrupyCechy adds to them
		grupyToCategories.replaceAll((id, names) -> new LinkedList<String>(names));
		cechyToCategories.replaceAll((id, names) -> new LinkedList<String>(names));
		
		Integer category_id = null;
		
		// levels are computed before the mappings are extended, and categories that have no level
		// are skipped below.
		Map<Integer,Integer> levels = getCategoriesLevels();
		
		populateGrupyCechy(grupyToCategories, cechyToCategories);
		
		int maxMatches = 0;
		int maxLevel = Integer.MAX_VALUE;
		
		// pick the category with the most matching cechy; on a tie prefer the shallower one
		for (Integer cat_id : grupyToCategories.keySet()){
			if (!levels.containsKey(cat_id)){
				continue;
			}
			int level = levels.get(cat_id);
			List<String> grp = grupyToCategories.get(cat_id);
			if (grp.contains(grupa)){
				int matches = 0;
				List<String> cch = cechyToCategories.get(cat_id);
				for (String cecha : cch){
					if (cechy.contains(cecha)){
						matches++;
					}
				}
				// a candidate with zero matches is still accepted, because maxMatches starts at 0
				// and maxLevel at the largest int. For example, level-1 category 5 with 0 matches
				// loses to level-2 category 9 with 1 match, and on an equal score and level the
				// first one iterated is kept.
				if (matches > maxMatches || (matches == maxMatches && level < maxLevel)){
					maxMatches = matches;
					category_id = cat_id;
					maxLevel = level;
				}
			}
		}
		
		return category_id;
	}
	
	/**
	 * the product's group name, or GROUP_NONE when it has none, and its feature names are
	 * collected. The match mode then picks the strategy. A mode other than 1 to 3, or a null
	 * result, falls back to getCategoryIdByGrupa, which creates the group category if needed.
	 */
	private Integer getCategoryId(Towar towar, Map<Integer,String> grupy, Map<Integer,String> cechy) throws Exception{
		Integer category_id = null;
		
		String grupa = GROUP_NONE;

		if (towar.grupaId() != null) {
			grupa = (String) grupy.get((Integer) towar.grupaId());
		}
		
		List<String> cechyTowaru = new LinkedList<String>();
		TwCechy twCechy = (TwCechy) towar.cechy().queryInterface(TwCechy.class);
		for (Com4jObject o : twCechy){
			TwCecha cecha = (TwCecha) o.queryInterface(TwCecha.class);
			cechyTowaru.add((String) cechy.get((Integer) cecha.id()));
		}
		
		int mode = cfg.getCategoriesMatchMode();
						
		if (mode == 1){
			category_id = getCategoryIdByGrupa(grupa);
		} else if (mode == 2){
			category_id = getCategoryIdByGrupaAndCecha(grupa, cechyTowaru);
		} else if (mode == 3){
			category_id = getCategoryIdManual(grupa, cechyTowaru);
		}
		
		if (category_id == null){
			category_id = getCategoryIdByGrupa(grupa);
		}		
		
		return category_id;
	}
	
	/**
	 * an empty or null name means no producer. An unknown name creates a producer with a getPrevId
	 * id and reloads the session list, so the next lookup of the same name finds it.
	 */
	private synchronized Integer getProducerId(String producer_name) throws Exception {
		if (producer_name == null || producer_name.isEmpty()){
			return null;
		}
		
		Integer producer_id = registry.getSessionManager().getProducerId(producer_name);
		
		if (producer_id == null){
			Producer producer = new Producer();
			producer_id = registry.getProducersDao().getPrevId("producers", "producer_id");
			producer.set("producer_id", producer_id);
			producer.set("name", producer_name);
			producer.set("added", 1);
			producer.set("isdefault", 0);
			producer.set("gfx", "");
			producer.set("web", "");						
			
			registry.getProducersDao().addProducer(producer);
			
			registry.getSessionManager().setProducers(registry.getProducersDao().getProducers());
		}
		
		return producer_id;
	}
	
	private Integer getTaxId(String tax_symbol) {
		return registry.getSessionManager().getMatchingTaxId(tax_symbol);
	}
	
	/**
	 * units containing "szt" in any case are whole-number units (0) and all others fractional (1);
	 * for example, "Szt." gives 0 and "kg" gives 1.
	 */
	private int isFloatingPoint(String unit) {
		return (unit.toLowerCase().contains("szt")) ? 0 : 1;
	}
	
	/**
	 * an empty unit maps to the default unit. An unknown one creates a unit and its translation,
	 * then refreshes the session units so later products reuse it.
	 */
	private synchronized Integer getUnitId(String unit_name_pl) throws Exception{
		if (unit_name_pl == null || unit_name_pl.isEmpty()){
			return registry.getSessionManager().getDefaultUnitId();
		}
		
		Integer unit_id = registry.getSessionManager().getUnitId(unit_name_pl);
		
		if (unit_id == null){
			Unit unit = new Unit();
			
			unit_id = registry.getUnitsDao().getPrevId("units", "unit_id");
			
			Integer unit_translation = registry.getUnitsDao().getPrevId("unit_translations", "translation_id");
			
			unit.set("unit_id", unit_id);
			unit.set("floating_point", isFloatingPoint(unit_name_pl));
			unit.set("lang_id", getDefaultLocaleId());
			unit.set("name", unit_name_pl);
			unit.set("translation_id", unit_translation);
			unit.set("added", 1);
			
			registry.getUnitsDao().addUnit(unit);
			registry.getUnitsDao().addUnitTranslation(unit);
			Integer lang_id = registry.getSessionManager().getLocaleId();
			registry.getSessionManager().setUnits(registry.getUnitsDao().getUnits(lang_id));
		}
		
		return unit_id;
	}
	
	/**
	 * cfg.getTypes() holds four flags in this order: goods, service, packaging and set; any other
	 * kind is rejected.
	 */
	private boolean rodzajSelected(int rodzaj) {
		if (rodzaj == TowarRodzajEnum.gtaTowarRodzajTowar.comEnumValue() && cfg.getTypes()[0]){
			return true;
		}
		if (rodzaj == TowarRodzajEnum.gtaTowarRodzajUsluga.comEnumValue() && cfg.getTypes()[1]){
			return true;
		}
		if (rodzaj == TowarRodzajEnum.gtaTowarRodzajOpakowanie.comEnumValue() && cfg.getTypes()[2]){
			return true;
		}	
		if (rodzaj == TowarRodzajEnum.gtaTowarRodzajKomplet.comEnumValue() && cfg.getTypes()[3]){
			return true;
		}			
		return false;
	}
	
	/**
	 * product_id is the Subiekt id used to fetch images and gfx_product_id the local product id
	 * they are attached to. Mode 1 takes all images, mode 2 only the main one, and any other mode
	 * none. Each image is written to a temporary file and kept only if ImgCache can load it. A
	 * kept file is renamed to the MD5 of its temp path and converted to JPEG. Rejected images are
	 * counted and reported once after the loop.
	 */
	private synchronized void addImages(Integer product_id, Integer gfx_product_id) throws Exception {
		Integer gfx_id = registry.getGfxDao().getPrevId("products_gfx", "gfx_id");
		
		List<SubiektImage> subiektImages = null;
		
		if (cfg.getSubiektImagesMode() == 1){
			subiektImages = subiektDao.getImagesForProduct(product_id);
		} else if (cfg.getSubiektImagesMode() == 2){
			subiektImages = subiektDao.getMainImagesForProduct(product_id);
		} else {
			subiektImages = new LinkedList<SubiektImage>();
		}
		
		int cnt = 1;
		int incorrect = 0;
		for (SubiektImage image : subiektImages){
			String tmp = Constants.TMP_DIR+"/"+MD5.getRandomHash();			
			String md5Image = MD5.getHash(tmp);
			String md5ImagePath = Constants.TMP_DIR+"/"+md5Image;
			
			FileUtils.saveBytesFile(tmp, image.getContent());
			if (ImgCache.getImageLocal(tmp, Constants.TABLE_GALLERY_ROW_HEIGHT) != null){
				new File(tmp).renameTo(new File(md5ImagePath));
				ImgCache.convertToJpeg(md5ImagePath);
				ProductImage gfx = new ProductImage();
				gfx.set("gfx_id", gfx_id);
				// the first accepted image is the main one, and sort_order and gfx_id advance only
				// for accepted images, so rejected files leave no gaps.
				gfx.set("main", (cnt == 1 ? 1 : 0));
				gfx.set("added", 1);
				gfx.set("name", "");
				gfx.set("unic_name", md5Image);
				gfx.set("sort_order", cnt);
				gfx.set("product_id", gfx_product_id);
				gfx.set("deleted", 0);
				gfx.set("modified", "0");
			
				registry.getGfxDao().addImage(gfx);
				
				gfx_id--;
				cnt++;
			} else {
				incorrect++;
			}
		}
		
		if (incorrect > 0){
			registry.getHistoryManager().log("Pomini\u0119to "+incorrect+" zdj\u0119\u0107 (nieobs\u0142ugiwany format)");
			DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.images.not.all.added").replace("{CNT}", String.valueOf(incorrect)));
		}
	}
	
	/**
	 * imports Subiekt goods that the shop lacks, committing each product separately. A failure
	 * rolls back only that product, is reported, and the loop continues. product_id counts up from
	 * getNextId and translation_id down from getPrevId, and both move only after a successful
	 * commit, so a failed product uses no ids.
	 */
	public synchronized void importProducts() {
		boolean completed = false;
		int nonImportedCount = 0;
		
		registry.setDbReady(false);	
		
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();
		
		categoryChildrenCache.clear();
		
		OperationsManager.startOperation(8);
		
		try {
			Integer product_id = registry.getProductsDao().getNextId("products", "product_id");
			Integer translation_id = registry.getProductsDao().getPrevId("product_translations", "translation_id");
			
			Map<String,String> symbols = null;
			if (cfg.isSyncShopOnly()){
				symbols = subiektDao.getSymbolsShopOnly();
			} else if (cfg.isSyncActiveOnly()){
				symbols = subiektDao.getSymbolsActive();
			} else {
				symbols = subiektDao.getSymbols();
			}
			
			Map<String,Double> prices = subiektDao.getPrices(cfg.getPriceLevel());
			Map<String,Boolean> active = subiektDao.getActive();
			Map<String,Boolean> shopOnly = subiektDao.getShopOnly();
			Map<Integer,String> grupy = subiektDao.getGrupy();
			Map<Integer,String> cechy = subiektDao.getCechy();
			Map<String,Double> stocks = subiektDao.getStocks(cfg.getStocksIds());
			
			int cnt = 0;
			
			if (cfg.isUwzglRezerwacjaStanow()) {
				stocks = subiektDao.getStocksWithReservations(cfg.getStocksIds());
			} else {
				stocks = subiektDao.getStocks(cfg.getStocksIds());
			}
			
			// the progress maximum is the total number of goods in Subiekt, while the loop below
			// runs over the filtered symbols map.
			Towary towary = (Towary) subiekt.towary().queryInterface(Towary.class);
			registry.getUpdateProgress().setMax(towary.liczba());
			
			// keys are Subiekt ids as strings and values are symbols; prices, stocks and the flag
			// maps are looked up by the same key string.
			for (String product_id_s : symbols.keySet()) {
				if (OperationsManager.isStopOperation()){
					break;
				}
				String symbol = symbols.get(product_id_s);
				try {
					Towar towar = subiekt.towaryManager().wczytajTowar(symbol);
					Integer pid = Integer.valueOf(product_id_s);
					String code = (String) towar.symbol();
					Double price = prices.get(String.valueOf(pid));
					Double stock = stocks.get(String.valueOf(pid));
					String grupa = GROUP_NONE;
					if (towar.grupaId() != null){
						grupa = grupy.get((Integer) towar.grupaId());
					}
										
					if (registry.getProductsDao().productExists(code)){
						registry.getUpdateProgress().incCurrent();
						continue;
					}
					
					// goods whose codes start with the delivery or product prefix were created by
					// addShipping or addOrder and are not imported back; the isEmpty checks keep
					// an empty prefix, which every code starts with, from skipping everything.
					if (code.startsWith(cfg.getDeliveryPrefix()) && !cfg.getDeliveryPrefix().isEmpty()){
						registry.getUpdateProgress().incCurrent();
						continue;
					}
					
					if (code.startsWith(cfg.getProductPrefix()) && !cfg.getProductPrefix().isEmpty()){
						registry.getUpdateProgress().incCurrent();
						continue;
					}
					
					if (cfg.isSyncShopOnly()){
						if (!shopOnly.get(String.valueOf(pid))){
							registry.getUpdateProgress().incCurrent();
							continue;
						}
					}
										
					if (cfg.isSyncActiveOnly()){
						if (!active.get(String.valueOf(pid))){
							registry.getUpdateProgress().incCurrent();
							continue;
						}
					}
								
					// with the non-zero filter on, a stock of 0 or less skips the product without
					// counting it as omitted.
					if (cfg.isImportNonzeroOnly() && stock <= 0){
						registry.getUpdateProgress().incCurrent();
						continue;
					}
					
					if (!rodzajSelected((Integer) towar.rodzaj())){
						registry.getUpdateProgress().incCurrent();
						continue;
					}
											
					// only groups enabled in cfg.getSubiektGroups are imported, with GROUP_NONE
					// standing for goods without a group.
					if (!cfg.getSubiektGroups().get(grupa)){
						registry.getUpdateProgress().incCurrent();
						continue;
					}
					
					// a price of 0 or less is the one skip that is logged and counted, and it
					// feeds the omitted warning shown after a completed run.
					if (price <= 0){
						registry.getHistoryManager().log("Pomijam produkt: "+code);
						nonImportedCount++;
						registry.getUpdateProgress().incCurrent();
						continue;
					}
										
					Product product = new Product();
					Double weight = subiektDao.getProductWeight(pid);
					String ean = (String) towar.kodyKreskowe().podstawowy();
					// an EAN that is not a valid EAN-13 is stored as null.
					if (!Validator.isValidEan13(ean)){
						ean = null;
					}
					String producer_name = null;
					// the producer name comes either from the contractor named by producentId or
					// from the DAO, depending on the setting.
					if (cfg.isUseProducerName()){
						if (towar.producentId() != null && subiekt.kontrahenciManager().istnieje(towar.producentId())){
							producer_name = (String) ((Kontrahent) subiekt.kontrahenciManager().wczytaj(towar.producentId()).queryInterface(Kontrahent.class)).nazwa();
						}
					} else {
						producer_name = subiektDao.getProducerName((Integer) towar.producentId());
					}
					product.set("product_id", product_id);
					product.set("category_id", getCategoryId(towar, grupy, cechy));
					product.set("producer_id", getProducerId(producer_name));
					product.set("code", code);
					product.set("pkwiu", towar.pkWiU());
					product.set("ean", ean);
					product.set("price", price);
					product.set("tax_id", getTaxId(subiektDao.getTaxSymbol((Integer) towar.sprzedazVatId())));
					product.set("other_price", 0);
					product.set("in_stock", stock);
					product.set("unit_id", getUnitId((String) towar.sprzedazJm()));
					product.set("weight", weight);			
					product.set("add_date", new Date());	
					product.set("edit_date", new Date());
					product.set("modified", 0);
					product.set("added", 1);
					product.set("gfx_modified", 0);
					
					registry.getProductsDao().addProduct(product);
					
					// the long description is the charakterystyka field, or opis when that is
					// empty; the short description is always opis.
					String description = (String) towar.charakterystyka();
					if (description == null || description.isEmpty()){
						description = (String) towar.opis();
					}
					
					String sdescription = (String) towar.opis();
					
					Product translation = new Product();
					translation.set("product_id", product_id);
					translation.set("translation_id", translation_id);
					translation.set("name", towar.nazwa());
					translation.set("description", description);
					translation.set("short_description", sdescription);
					translation.set("active", towar.aktywny());
					translation.set("sort_order", 1);
					translation.set("main_page", 0);
					translation.set("main_page_order", 1);
					translation.set("lang_id", getDefaultLocaleId());
					translation.set("isdefault", 1);
					translation.set("added", 1);
					
					registry.getProductsDao().addProductTranslation(translation);
					
					// images are added after the product rows and before this product's commit.
					addImages(pid, product_id);
					
					registry.getProductsDao().commit();
					
					cnt++;
					product_id++;
					translation_id--;
					
					registry.getUpdateProgress().incCurrent();
				} catch (Throwable e){
					registry.getProductsDao().rollback();
					BugTracker.getInstance().reportError("Error importing product from Subiekt GT", getClass(), e);
					registry.getHistoryManager().log("B\u0142\u0105d importu produktu: "+symbol);
				}
			}
			
			// earlier per-product commits stay in place; this final commit or rollback only
			// affects work still uncommitted.
			if (!OperationsManager.isStopOperation()){
				registry.getProductsDao().commit();
				registry.getHistoryManager().log("Zaimportowano "+cnt+" produkt\u00f3w z Subiekta");
				completed = true;
			} else {
				registry.getProductsDao().rollback();
				registry.getHistoryManager().log("Przerwano import produkt\u00f3w z Subiekta");
			}
		} catch (Exception e) {
			registry.getProductsDao().rollback();
			DialogUtils.error(MsgUtils.get("error.import.products.subiekt"));
			BugTracker.getInstance().reportError("Error importing products from Subiekt GT", getClass(), e);
			registry.getHistoryManager().log("B\u0142\u0105d importu produkt\u00f3w z Subiekta");
		} finally {
			RibbonManager.reload();
			registry.setDbReady(true);
			registry.closeLoading();
			if (!OperationsManager.isStopOperation() && completed){
				DialogUtils.info(registry.getMainView(), MsgUtils.get("info.subiekt.import.products.completed"));
				if (nonImportedCount > 0){
					DialogUtils.warning(registry.getMainView(), MsgUtils.get("warning.subiekt.import.products.omitted").replace("{cnt}", String.valueOf(nonImportedCount)));
				}
			}
		}

	}
	
	/**
	 * true when the Subiekt instance reports it is not busy; any COM error is wrapped in a
	 * ManagerException.
	 */
	public boolean isReady() throws ManagerException {	
		try {
			return !subiekt.zajeta();
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	public void fixVat() throws Exception {
		subiektDao.fixVat();
	}

	public boolean isErrorReadingPassword() {
		return errorReadingPassword;
	}
	
	/**
	 * the same text that synchronizeOrders and synchronizeOrdersInBackground match in exception
	 * messages.
	 */
	public static final String NIP_ERROR_CODE = "800414c0";
	
}
