/*
 * Keeps a local shop database, reached through the registry DAOs, in step with an external
 * warehouse database reached through a WfmagDao. Stock levels, prices and optionally names and
 * descriptions flow from the external side into existing local products. Local orders become
 * client, product and order rows on the external side. External products missing locally can be
 * imported together with their categories, producers, units and images. initialize() must run
 * before anything that touches dao, and cleanup() closes that connection; the sync and import
 * entry points are synchronized on the manager, so they run one at a time on the shared
 * connection.
 */
package lorlenex.integrations.wfmag;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.exceptions.ManagerException;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.managers.AbstractManager;
import lorlenex.managers.OperationsManager;
import lorlenex.managers.RibbonManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.models.vo.OrderProduct;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.Product;
import lorlenex.models.vo.ProductImage;
import lorlenex.models.vo.Unit;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.FileUtils;
import lorlenex.utils.ImgCache;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MD5;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.SQLUtils;
import lorlenex.utils.StringUtils;
import lorlenex.utils.Validator;

/**
 * Extends AbstractManager, which supplies the inherited registry field used here for the local
 * DAOs, progress bars, history log, session caches and main window.
 */
public class WfmagManager extends AbstractManager
{

	/**
	 * Passed to dao.addProduct as the product kind: ordered goods use the configured type (0
	 * selects this one), while shipping products are always created as TYPE_USLUGA.
	 */
	public static final String TYPE_TOWAR = "Towar";
	public static final String TYPE_USLUGA = "Usługa";
	public static final  String DEFAULT_COUNTRY_CODE = "PL";
	/**
	 * addClient appends the current date in the JVM's locale format and cuts the result to 50
	 * characters before storing it as the creator of a new client.
	 */
	public static final String WHO_ADDED_NAME = "Shoper Manager "; //w bazie uzupełniane koniunkcją z aktualną datą
	/**
	 * Only addTestProduct uses this limit; getWfmagProductId and addShippingMethod cut names with
	 * a literal 40 instead.
	 */
	public static final int MAX_NAME_LENGTH = 40;
        
        private static Log log = LogFactory.getLogger(WfmagManager.class);
	
	/**
	 * Taken once when the manager is built; every method reads the settings it needs from this
	 * bean at call time.
	 */
	private WfmagConfigBean wfmagCfg = WfmagConfig.getInstance().getConfigBean(); 
	/**
	 * Stays null until initialize() runs; cleanup() tolerates that, but every other dao call
	 * assumes the connection exists.
	 */
	private WfmagDao dao = null;
        
        /**
         * Chooses which external index is matched against local product codes: true selects the
         * Han lookups, false the Kat lookups. It is read from the config at construction and read
         * again on every initialize().
         */
        boolean useIndeksHandlowy = wfmagCfg.isUseIndeksHandlowy();

	/**
	 * Opens a new connection each time it is called and returns true on success; it never returns
	 * false, because any failure is rethrown as a ManagerException.
	 */
	public synchronized boolean initialize() throws Exception
	{
		try
		{
			// The configured server string is split into host (index 0) and instance name (index
			// 1) before connecting.
			String[] dbInfo = SQLUtils.parseMSSQLUrl(wfmagCfg.getDbServer());
			String host = dbInfo[0];
			String instance = dbInfo[1];
			dao = new WfmagDao();
			dao.connect(host, instance, wfmagCfg.getDbLogin(), wfmagCfg.getPasswordDecrypted(), wfmagCfg.getDbName(), wfmagCfg.isDbWindowsAuthentication());
                        // Re-read here so that a change to this setting takes effect on the next
                        // reconnect.
                        useIndeksHandlowy = wfmagCfg.isUseIndeksHandlowy();
			return true;
		}
		catch (Exception ex)
		{
			throw new ManagerException(ex);
		}
	}
	
	/**
	 * Does nothing when initialize() never created a dao; disconnect failures are wrapped in
	 * ManagerException.
	 */
	public synchronized void cleanup() throws ManagerException
	{
		try
		{
			if(dao != null)
				dao.disconnect();
		}
		catch (Exception ex)
		{
			throw new ManagerException(ex);
		}
	}
	
	//synchronizuje stany magazynowe i ceny (opcjonalnie także nazwy i opisy)
	public synchronized void synchronize() throws Exception
	{
	
		// Foreground sync uses the manual sync flags; the background variant reads the separate
		// auto-sync flags instead.
		boolean syncPrices = wfmagCfg.isSyncPrices();
		boolean syncStocks = wfmagCfg.isSyncStocks();
		
		boolean syncNames = wfmagCfg.isSyncNames();
		boolean syncDescriptions = wfmagCfg.isSyncDescriptions();
		
		// Locale in which names and descriptions are read and written; translation rows in other
		// languages are left alone.
		Integer localeId = registry.getSessionManager().getLocaleId();
		
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();
		
		OperationsManager.startOperation(11);
		
		// With both price and stock sync off the method returns before dbReady is cleared, so no
		// ribbon reload or dialog follows, and names and descriptions are never synced on their
		// own.
		if((!syncPrices) && (!syncStocks))
			return;
		
		// Becomes true only when the loop finishes without a stop request, and gates the
		// completion dialog in finally.
		boolean synchronizedProducts = false;
		
		//TODO: to zrefaktoryzować (AbstractManager)
		registry.setDbReady(false);
		
		try
		{
			// symbols maps an external product id (as a string) to its index; prices and stocks
			// use the same string ids as keys, which is how one external product's data is joined.
			Map<String,String> symbols = useIndeksHandlowy ? dao.getSymbolsHan(wfmagCfg.getCompanyId()) : dao.getSymbolsKat(wfmagCfg.getCompanyId());
			Map<String,Double> prices = dao.getPrices(wfmagCfg.getPriceLevelId());
			// Each local product row carries its "code" and its "product_id" as a string;
			// pidPrices and pidStocks are keyed by the parsed integer id.
			List<Product> products = registry.getProductsDao().getProductsCodes();
			
			Map<Integer, Double> pidPrices = registry.getProductsDao().getProductsPrices();
			Map<Integer, Double> pidStocks = registry.getProductsDao().getProductsStocks();
				
			Map<String,String> names = null;
			Map<String,String> descriptions = null;
				
			// Names and descriptions are fetched only when one of those syncs is on; otherwise
			// both maps stay null, and they are read only under the same flags.
			if(syncNames || syncDescriptions)
			{
				names = dao.getNames(wfmagCfg.getCompanyId());
				descriptions = dao.getDescriptions(wfmagCfg.getCompanyId());
			}

			//rozbicie wg magazynów - generalnie stany powinny być uzupełnione w jednym
			
			List<Integer> magIds = wfmagCfg.getMagIds();
			Map<String,Double> stocks = null;
                        
                        
                        // With reservations enabled, the stock figures come from the
                        // reservation-aware query for the same warehouses.
                        if(wfmagCfg.isUwzglRezerwacjaStanow())
                            stocks = dao.getStocksWithReservations(magIds); 
                        else
                            stocks = dao.getStocks(magIds); 
                        
			// One progress step per local product, whether or not it matched an external id.
			registry.getUpdateProgress().setMax(products.size());
			
			//jak się uda, to ma iść synchronizacja do Shopera
			
			synchronizedProducts = false;
			int updatesCount = 0;
			
			// For each local product, every external id whose index equals the product's code is
			// processed separately, each with its own update and commit.
			for(Product product : products)
			{
				// A stop request ends the loop before this product is counted in the progress bar.
				if(OperationsManager.isStopOperation())
					break;
				
				String code = (String)product.get("code");
				// containsValue is a quick check so that local products with no external
				// counterpart skip the full key scan below.
				if(symbols.containsValue(code))
				{
					//szukamy identyfikatora WF-MAG do our_id
					for(String wfmagId : symbols.keySet())
					{
						//to zostawiam, żeby nie sprawdzać za każdym podstawieniem
						String symbol = symbols.get(wfmagId);
							
						if(symbol.equals(code))
						{
							//znaleziono powiązanie indeks katalogowy->wfmag id
							//dla tego produktu w Shoperze
							
							//to jeszcze, żeby uniknąć NullPointerException
							if(stocks.get(wfmagId) == null) //TODO: logowanie błędu
								continue;
							
								
							try
							{
								Integer productId = Integer.valueOf((String)product.get("product_id"));

								Double shoperStock = pidStocks.get(productId);
								Double shoperPrice = pidPrices.get(productId);

								Double wfmagStock = stocks.get(wfmagId);
								Double wfmagPrice = prices.get(wfmagId);
									
								boolean modified = false;
								boolean modifiedTranslation = false;
								
								Product tmProduct = null;
								
								// A missing external price becomes 0.0, which the positive-price
								// check below then refuses to write, so the local price is kept.
								if(wfmagPrice == null) //TODO: logowanie błędu
									wfmagPrice = 0.0;
								
								//jakieś niedobre zaokrąglenia
								wfmagPrice = PriceUtils.round(wfmagPrice, wfmagCfg.getDecimalPlaces());
									
								// Negative external stock is stored as 0.
								if(wfmagStock < 0.0)
									wfmagStock = 0.0;
								
								// The current local name and descriptions are loaded only when
								// they will be compared.
								if(syncNames || syncDescriptions)
									tmProduct = registry.getProductsDao().getProductNameAndDescription(productId, localeId);

								// Carries only the id plus the columns that actually changed, so
								// an update leaves the other columns untouched.
								Product productToUpdate = new Product();
								productToUpdate.set("product_id", productId);
								
								if(syncStocks)
								{
									// Double.equals compares exact values, so 5.0 against 5.0
									// writes nothing while 5.0 against 4.0 writes 5.0.
									if(!shoperStock.equals(wfmagStock))
									{
										//aktualizacja stanu
										productToUpdate.set("in_stock", wfmagStock);

										modified = true;
									}
								}
							
								if(syncPrices)
								{
									if(!shoperPrice.equals(wfmagPrice))
									{
										//zabezpieczenie przed zerowymi cenami z WF-MAG
										if(wfmagPrice > 0)
										{
											productToUpdate.set("price", wfmagPrice);

											modified = true;
										}
									}
								}
								
								// Keyed by product and language; it is sent along with
								// productToUpdate whenever anything changed, even when it holds
								// only these key fields.
								Product tmProductToUpdate = new Product();
								tmProductToUpdate.set("product_id", productId);
								tmProductToUpdate.set("lang_id", localeId);
								
								if(syncNames)
								{
									String wfmagName = names.get(wfmagId);
								
									// The name is replaced only when it differs exactly, case and
									// whitespace included.
									if(!((String)tmProduct.get("name")).equals(wfmagName))
									{
										tmProductToUpdate.set("name", wfmagName);
										modifiedTranslation = true;
									}
								}
								
								if(syncDescriptions)
								{
									//eliminujemy wartości NULL
									String wfmagDesc = descriptions.get(wfmagId);
									// The short description is prepared from the full WF-MAG
									// description, the same way as in the product import.
									String wfmagShortDesc = wfmagDesc == null ? null : StringUtils.prepareShortDescription(wfmagDesc);
									
									if(wfmagDesc == null) 
										wfmagDesc = "";
									
									if(wfmagShortDesc == null)
										wfmagShortDesc = "";
									
									String shoperDesc = (String)tmProduct.get("description");
									String shoperShortDesc = (String)tmProduct.get("short_description");
									
									if(shoperDesc == null)
										shoperDesc = "";
									
									if(shoperShortDesc == null)
										shoperShortDesc = "";
									
									// Compared after trimming, so differences in surrounding
									// whitespace alone cause no write; the texts are saved
									// directly here, not through tmProductToUpdate.
									if(!shoperDesc.trim().equals(wfmagDesc.trim()))
									{
										registry.getProductsDao().saveProductDescription(productId, wfmagDesc, localeId, 1);
										modifiedTranslation = true;
									}
									
									if(!shoperShortDesc.trim().equals(wfmagShortDesc.trim()))
									{
										registry.getProductsDao().saveProductShortDescription(productId, wfmagShortDesc, localeId, 1);
										modifiedTranslation = true;
									}
								}
									
								boolean changed = modified || modifiedTranslation;
								
								if(changed)
								{
									// The modified flag and edit date are touched only when price,
									// stock, name or a description changed; untouched products
									// keep their previous values.
									productToUpdate.set("modified", 1);
									productToUpdate.set("edit_date",  new Date());
									registry.getProductsDao().updateProduct(productToUpdate);
									registry.getProductsDao().updateProductTranslation(tmProductToUpdate);
									updatesCount++;
								}
									
								// Committing per product keeps every earlier product's changes,
								// including directly saved descriptions, if a later product fails.
								registry.getDao().commit();
							}
							catch(Exception ex)
							{
								// Rollback discards only this product's uncommitted writes; the
								// rethrow then ends the whole run in the outer catch.
								registry.getDao().rollback();
								registry.getHistoryManager().log("Bład synchronizacji produktu: "+code);
								throw ex;
							}
						}
					}
				}
				
				registry.getUpdateProgress().incCurrent();
			}
			
			if(!OperationsManager.isStopOperation())
			{
				synchronizedProducts = true;
				registry.getHistoryManager().log("Zsynchronizowano "+updatesCount+" produktów");
			}
			else
			{
				synchronizedProducts = false;
				registry.getHistoryManager().log("Przerwano synchronizację produktów");
			}
		
		}
		catch (Exception ex)
		{
			// Failures are reported through a dialog and the bug tracker and are not rethrown to
			// the caller.
			DialogUtils.error(MsgUtils.get("error.sync.wfmag"));
			BugTracker.getInstance().reportError("Error synchronizing data with WF-MAG", getClass(), ex);
		}
		finally
		{
			// Runs on success, stop and failure alike, restoring dbReady and closing the loading
			// view; the info dialog needs both a finished loop and no stop request.
			RibbonManager.reload();
			
			//TODO: to zrefaktoryzować (AbstractManager)
			registry.setDbReady(true);
			registry.closeLoading();
			
			if((!OperationsManager.isStopOperation()) && synchronizedProducts)
				DialogUtils.info(registry.getMainView(), MsgUtils.get("info.wfmag.sync.completed"));
		}	
		
	}
	
	//synchronizacja realizowana w tle (bez nazw i opisów towarów)
	public synchronized List<Integer> synchronizeStocksInBackground() throws Exception
	{
		// Background sync never touches names or descriptions and uses its own auto-sync flags.
		boolean syncPrices = wfmagCfg.isAutoSyncPrices();
		boolean syncStocks = wfmagCfg.isAutoSyncStocks();
		
		// Collects the local ids whose stock or price was written during this run, and is returned
		// to the caller.
		List<Integer> shoperProductIds = new LinkedList<Integer>();
		
                // Only the secondary progress bar is used; dbReady, the loading view and the
                // ribbon are left alone.
                registry.getSecondaryProgress().reset();
		
		OperationsManager.startOperation(11);
		
		// When both flags are off the caller gets an empty list.
		if((!syncPrices) && (!syncStocks))
			return shoperProductIds;
		
		try
		{
			Map<String,String> symbols = useIndeksHandlowy ? dao.getSymbolsHan(wfmagCfg.getCompanyId()) : dao.getSymbolsKat(wfmagCfg.getCompanyId());
			Map<String,Double> prices = dao.getPrices(wfmagCfg.getPriceLevelId());
			List<Product> products = registry.getProductsDao().getProductsCodes();
			
			Map<Integer, Double> pidPrices = registry.getProductsDao().getProductsPrices();
			Map<Integer, Double> pidStocks = registry.getProductsDao().getProductsStocks();
				
			//rozbicie wg magazynów - generalnie stany powinny być uzupełnione w jednym
			
			List<Integer> magIds = wfmagCfg.getMagIds();
			Map<String,Double> stocks = null;
                        
                        if(wfmagCfg.isUwzglRezerwacjaStanow())
                            stocks = dao.getStocksWithReservations(magIds); 
                        else
                            stocks = dao.getStocks(magIds); 
			
                        registry.getSecondaryProgress().setMax(products.size());
			
			//jak się uda, to ma iść synchronizacja do Shopera
			
			int updatesCount = 0;
			
			for(Product product : products)
			{
				if(OperationsManager.isStopOperation())
					break;
				
				String code = (String)product.get("code");
				if(symbols.containsValue(code))
				{
					//szukamy identyfikatora WF-MAG do our_id
					for(String wfmagId : symbols.keySet())
					{
						//to zostawiam, żeby nie sprawdzać za każdym podstawieniem
						String symbol = symbols.get(wfmagId);
							
						if(symbol.equals(code))
						{
							//znaleziono powiązanie indeks katalogowy->wfmag id
							//dla tego produktu w Shoperze
							
							//to jeszcze, żeby uniknąć NullPointerException
							if(stocks.get(wfmagId) == null) //TODO: logowanie błędu
								continue;
							
								
							try
							{
								Integer productId = Integer.valueOf((String)product.get("product_id"));

								Double shoperStock = pidStocks.get(productId);
								Double shoperPrice = pidPrices.get(productId);

								Double wfmagStock = stocks.get(wfmagId);
								Double wfmagPrice = prices.get(wfmagId);
									
								boolean modified = false;
								
								if(wfmagPrice == null) //TODO: logowanie błędu
									wfmagPrice = 0.0;
								
								//jakieś niedobre zaokrąglenia
								wfmagPrice = PriceUtils.round(wfmagPrice, wfmagCfg.getDecimalPlaces());
									
								if(wfmagStock < 0.0)
									wfmagStock = 0.0;
								
								Product productToUpdate = new Product();
								productToUpdate.set("product_id", productId);
								
								if(syncStocks)
								{
									if(!shoperStock.equals(wfmagStock))
									{
										//aktualizacja stanu
										productToUpdate.set("in_stock", wfmagStock);

										modified = true;
									}
								}
							
								if(syncPrices)
								{
									if(!shoperPrice.equals(wfmagPrice))
									{
										//zabezpieczenie przed zerowymi cenami z WF-MAG
										if(wfmagPrice > 0)
										{
											productToUpdate.set("price", wfmagPrice);
											
											modified = true;
										}
									}
								}
								
								// Set on every update object, but written only when modified is
								// true below.
								productToUpdate.set("modified",  1);
								productToUpdate.set("edit_date",  new Date());
							
								// Unlike the foreground sync there is no commit per product; the
								// writes wait for the single commit or rollback after the loop.
								if(modified)
								{
									registry.getProductsDao().updateProduct(productToUpdate);
									shoperProductIds.add(productId);
									updatesCount++;
								}
							}
							catch(Exception ex)
							{
								// No rollback here; the outer catch rolls back every uncommitted
								// write of the run.
								registry.getHistoryManager().log("Bład synchronizacji produktu: "+code);
								throw ex;
							}
						}
					}
				}
				
                                registry.getSecondaryProgress().incCurrent();
			}
			
			// Either every change of the run is committed at once, or, after a stop request, all
			// of them are rolled back.
			if(!OperationsManager.isStopOperation())
			{			
				registry.getDao().commit();
				registry.getHistoryManager().log("Zsynchronizowano "+updatesCount+" produktów");
			}
			else
			{
				registry.getDao().rollback();
				registry.getHistoryManager().log("Przerwano synchronizację produktów");
			}
		
		}
		catch (Exception ex)
		{
			// Any failure discards all uncommitted writes, then shows the error dialog and reports
			// it.
			registry.getDao().rollback(); //tu rollback
		
			DialogUtils.error(MsgUtils.get("error.sync.wfmag"));
			BugTracker.getInstance().reportError("Error synchronizing data with WF-MAG", getClass(), ex);
		}
		
		return shoperProductIds;
	}
	
	//WF-MAG
	
	private synchronized boolean orderAdded(Integer shoperId, Integer companyId) throws Exception
	{
		return dao.isOrderAdded(shoperId, companyId);
	}

	//zamówienie musi być późniejsze niż zadana data (musi zwróćić cokolwiek z bazy)
	private synchronized boolean orderDateOk(Integer orderId) throws Exception
	{
		if(!wfmagCfg.isUseOrdersFromDate())
			return true;
		
		return registry.getOrdersDao().isOrderDateAfter(wfmagCfg.getOrdersFromDate(), orderId);
	}
	
	//synchronizacja
	//musi być zgodny status (wli jest więcej wybranych, zamówienie powinno być zakwalifikowane do jednej z grup)
	private synchronized boolean orderStatusOk(Order order) throws Exception
	{
		Integer statusId =  Integer.valueOf((String)order.get("status_id"));
		String statusType = registry.getSessionManager().getStatusType(statusId);
	
		if(statusType.equals("1") && wfmagCfg.isStatusNew()) //1 - NEW
			return true;
		
		if(statusType.equals("2") && wfmagCfg.isStatusOpen()) //2 - IN PROGRESS
			return true;
		
		if(statusType.equals("3") && wfmagCfg.isStatusClosed()) //3 - CLOSED
			return true;
		
		if(statusType.equals("4") && wfmagCfg.isStatusInvalid()) //4 - INVALID
			return true;
		
		return false;
	}
	
	//zwraca kod klienta
	private synchronized Integer addClient(Integer id, Order order) throws Exception
	{
		//zazwyczaj konta klientów dodawane z shopera to klienci prywatni,
		//ale może być inaczej :)
		
		try
		{
			//pobieranie adresu głównego zamówienia (zawsze uzupełniony)
			OrderAddress mainAddress = registry.getOrdersDao().getOrderAddress(id, "1");
		
			//pobieranie adresu dostawy (jeśli uzupełniony)
			OrderAddress deliveryAddress =  registry.getOrdersDao().getOrderAddress(id, "2");
			
			if(deliveryAddress.getMap().isEmpty())
				deliveryAddress = mainAddress; //nie mamy zdefiniowanego adresu dostawy
						
			// The id is reserved before the insert so that the same value can be reused by
			// updateDeliveryAddress and returned to addOrder.
			Integer clientId = dao.getNextClientId();
			
			Integer priceGroupId = wfmagCfg.getClientPriceGroupId();
			Integer companyId = wfmagCfg.getCompanyId();
			Integer classId = wfmagCfg.getClientClassId();
			
			String country = DEFAULT_COUNTRY_CODE; //byłoby lepiej pobierać z kraju dostawy (adresu)...
			
			// Cut to 8 characters here, so the later 20-character cut never shortens it further.
			String zipCode = StringUtils.truncate((String)mainAddress.get("postcode"), 8);
			String nip = (String)mainAddress.get("tax_id");
			String pesel = (String)mainAddress.get("pesel");
			String city = (String)mainAddress.get("city");
		
			String email = (String)order.get("email");
			
			//obcinanie za długich nazw
			city = StringUtils.truncate(city, 50);
			email = StringUtils.truncate(email, 100);
			zipCode = StringUtils.truncate(zipCode, 20);
			nip = StringUtils.truncate(nip, 30);
			
			//typ klienta i nazwa
			
			//w tabeli kontrahentów są 3 pola związane z nazwą firmy, imieniem i nazwiskiem
			
			boolean priv;
			String name;
			String company;
			
			String orderName = (String)order.get("name");
			String firstName = (String)mainAddress.get("firstname");
			String lastName = (String)mainAddress.get("lastname");
			
			// An empty company name marks a private client; otherwise the client is a company and
			// its name comes from the order or, failing that, the company field.
			if(((String)mainAddress.get("company")).isEmpty()) //nazwa firmy z adresu głównego
			{
				//przypisujemy nazwę z adresu, a jak można to z zamówienia
				
				company = "";
				priv = true;
				
				// Private client naming: the order's name when present, otherwise "first last",
				// both cut to 50 characters.
				if(orderName.isEmpty())
				{
					name = StringUtils.truncate(firstName+" "+lastName, 50);
				}
				else
				{
					name = StringUtils.truncate(orderName, 50);
				}
			
				company = StringUtils.truncate(firstName+" "+lastName, 200); //dzięki temu mamy podaną nazwę klienta prywatnego i przy 
				//aktualizacji/wysyłaniu pod WF-MAG uzupełniane pole rkż
			}
			else
			{
				if(orderName.isEmpty())
				{
					name = StringUtils.truncate((String)mainAddress.get("company"), 50);			
				}
				else
				{
					name = StringUtils.truncate(orderName, 50);
				}
				
				priv = false;
				company = StringUtils.truncate((String)mainAddress.get("company"), 200);
			}
			
			// Finds a free client name by appending " (1)", " (2)" and so on until no client with
			// that name exists in the company.
			int counter = 1;
			String name_temp = name;
			
			while(dao.getClientByName(name_temp, wfmagCfg.getCompanyId()) != null) 
			{
				//nazwa zajęta
				//obcinanie jeszcze o suffiks " (1)"
				
				String suffiks = " ("+counter+")";
				name_temp = name + suffiks;

				// The base name is shortened so the suffixed name still fits 50 characters: a
				// taken 50-character name with suffix " (1)" keeps its first 46 characters plus
				// the suffix.
				if(name_temp.length() > 50)
					name_temp = name.substring(0, 50 - suffiks.length()) + suffiks;
				
				counter++;
			}
			
			name = name_temp;
			
			String regon;
			
			Integer client; //typ klienta: 0 - osoba fizyczna (prywatny) 1 - osoba prawna
			
			//regon nieuzupełniony
			
			regon = ""; 
			
			if(priv)
			{
				client = 0;
			}
			else
			{
				client = 1;
			}
			 
			// The payment method's name from the session cache is stored as the client's payment
			// form, cut to 30 characters.
			Integer paymentId = Integer.valueOf((String)order.get("payment_id"));
			String paymentMethod = getPaymentMethod(paymentId);
			
			String street1 = (String)mainAddress.get("street1");
			String street2 = (String)mainAddress.get("street2");
			
			// street1 and street2 are joined with a space and trimmed, so "Main 5" with an empty
			// street2 becomes "Main 5" without a trailing space.
			String street = StringUtils.truncate((street1 + " " + street2).trim(), 50);
			
			String paymentForm = paymentMethod;
			
			paymentForm = StringUtils.truncate(paymentForm, 30);
			
			String who_added = StringUtils.truncate(WHO_ADDED_NAME+(new Date()).toLocaleString(), 50);
			
			dao.addClient(clientId, priceGroupId, companyId, classId, name, country, regon, company, nip, client, paymentForm, 
			zipCode, city, street, who_added, email, pesel);
			
			//TODO: dodawanie adresu dostawy (jeśli góry jest pusty phone_number)
			
			String city2 = (String)deliveryAddress.get("city");
			String zipCode2 = (String)deliveryAddress.get("postcode");
			
			street1 = (String)deliveryAddress.get("street1");
			street2 = (String)deliveryAddress.get("street2");
			
			street = (street1 + " " + street2).trim();
			
			zipCode2 = StringUtils.truncate(zipCode2, 20);
			city2 = StringUtils.truncate(city2, 50);
			street = StringUtils.truncate(street, 50);
			
			String phoneNumber = ""; //w adresie w panelu nie zawiera numeru telefonu
			
			country = DEFAULT_COUNTRY_CODE; //j.wyżej
			
			dao.updateDeliveryAddress(clientId, companyId, country, zipCode2, city2, street, phoneNumber);
			
			return clientId;
		}
		catch(Throwable t)
		{
			// Every Throwable is wrapped in an Exception; the rollback is left to addOrder's
			// catch.
			throw new Exception(t);
		}
	}
	
	/**
	 * Resolves the display name from the session cache; the result becomes the shipping product's
	 * name.
	 */
	private String getShippingMethod(Integer shippingMethodId)
	{
		return registry.getSessionManager().getShippingMethodName(shippingMethodId);
	}

	private String getPaymentMethod(Integer paymentMethodId)
	{
		return registry.getSessionManager().getPaymentMethodName(paymentMethodId);
	}
	
	/**
	 * Looks up the unit by name within the configured company on the external side.
	 */
	private Integer getWfmagUnitId(String unitName) throws Exception
	{
		return dao.getUnitId(unitName, wfmagCfg.getCompanyId());
	}
	
	//odpowiednie skracanie kodów
	private String getUniqueCode(String prefix, String code) throws Exception
	{
		String result = prefix+code;
		
		if(result.length() > 20)
		{
			//indeks realizowany jako suma prefiksu i md5
			
			code = MD5.getHash(code);
			result = StringUtils.truncate(prefix+code, 20);
		}
		
		return result;
	}
	
	/**
	 * Finds or creates the external product for an order line and returns its id.
	 */
	private synchronized Integer getWfmagProductId(OrderProduct orderProduct) throws Exception
	{
		//kategoria?
		//VAt
		//cena i wartość towaru
		
		String code = (String)orderProduct.get("code"); //indeks katalogowy
		
		String name = (String)orderProduct.get("name");
		String vat = (String)orderProduct.get("tax_value");
		String unit = (String)orderProduct.get("unit");
		
		String name2 = "";
		
		// Names longer than 40 characters are split: a 95-character name keeps characters 0-39 as
		// name and 40-79 as name2, and the rest is dropped.
		if(name.length() > 40)
		{
			name2 = name.substring(40);
			
			if(name2.length() > 40)
				name2 = name2.substring(0, 40);
			
			name = name.substring(0, 40);
		}
		
		Double quantity = Double.valueOf((String)orderProduct.get("quantity"));
		Double brutto = Double.valueOf((String)orderProduct.get("price"));
				
		// The net price derived from the line's gross price and VAT is used only for the price row
		// of a newly created product.
		Double netto = PriceUtils.getNettoPrice(brutto, Double.valueOf(vat));
		
		// Lookup order: the plain code with the active index kind, then the prefixed code with the
		// same kind, then, in Han mode, the prefixed code against the Kat index.
		Integer productId = useIndeksHandlowy ? dao.getProductIdByCodeHan(code, wfmagCfg.getCompanyId()) : dao.getProductIdByCodeKat(code, wfmagCfg.getCompanyId());
		
		Integer unitId = getWfmagUnitId(unit);
		
		//stock, kategoria, drzewo, cennik
		
		Integer stockId = wfmagCfg.getStockId();
		Integer categoryId = wfmagCfg.getCategoryId();
		
                Integer treeId = wfmagCfg.getCategoryTreeId();
		Integer priceGroupId = wfmagCfg.getDefaultPriceId();
		
		//TODO: <- to powinno być zapamiętywane w tabeli w bazie programu (przy obsłudze wielu baz kontrahentów)
		String productPrefix= wfmagCfg.getProductPrefix();
                String productPrefixHan = wfmagCfg.getProductPrefixHan();
		
		String realCode = getUniqueCode(productPrefix, code);
                String realCodeHan = getUniqueCode(productPrefixHan, code);
		
		if(productId == null) //szukanie po kodzie z prefiksem
		{
                    // Products created by this method carry the prefixed codes, so this second
                    // lookup finds them on later orders.
                    productId = useIndeksHandlowy ? dao.getProductIdByCodeHan(realCode, wfmagCfg.getCompanyId()) : dao.getProductIdByCodeKat(realCode, wfmagCfg.getCompanyId());
		}
                
                if(productId == null && useIndeksHandlowy)
                {
                    productId = dao.getProductIdByCodeKat(realCode, wfmagCfg.getCompanyId());
                }
		
		String productType = wfmagCfg.getProductType() == 0 ? TYPE_TOWAR : TYPE_USLUGA;
		
		if(productId == null)
		{
			//dodawanie produktu
			
			productId = dao.getNextProductId();
			// A new product gets the prefixed codes for both indexes and then a price row in the
			// default price group.
			dao.addProduct(productId, stockId, categoryId, unitId, priceGroupId, vat, name, name2, 0.0, 0.0, realCode, realCodeHan, productType, treeId);
			dao.addPrice(productId, priceGroupId, netto, brutto);
		}
		
		return productId;
	}
	
	private String getDefaultUnit()
	{
		// Name of the local default unit, used as the unit text of the shipping order line.
		return registry.getSessionManager().getUnitName(registry.getSessionManager().getDefaultUnitId());
	}
	
	/**
	 * Adds shipping to the external order as a service product line: the product is found or
	 * created by an index built from the delivery prefix and the shipping method id, and the line
	 * has quantity 1 and no discount.
	 */
	private synchronized void addShippingMethod(Integer orderRecId, Order order) throws Exception
	{
		/* musieli kombinować, że doda produkt do zamówienia :) */
		
		Integer shipping = Integer.valueOf((String)order.get("shipping_id"));
		Integer paymentMethod = Integer.valueOf((String)order.get("payment_id"));
		
		String shippingMethod = getShippingMethod(shipping);
		String paymentMethodName = getPaymentMethod(paymentMethod);
		//nazwa sposobu płatności jest zbędna
		
		//dodanie produktu "Dostawa"
		
		//tworzenie indeksu katalogowego i handlowego produktu
		//TODO: prefix
		String prefix = wfmagCfg.getDeliveryPrefix();
		String prefixHan = wfmagCfg.getDeliveryPrefixHan();
		Integer methodId = shipping;
		// For example a prefix "DOST" and shipping_id 3 give the index "DOST3", so each shipping
		// method maps to one product.
		String shippingIndex = prefix + methodId;
		String shippingIndexHan = prefixHan + methodId;
		
		String price = (String)order.get("shipping_cost");
		Double shippingBrutto = PriceUtils.parseFloat(price);
		
		//ekran podsumowania nie zawiera pola vat, więc:
		//bierzemy ID vatu metody dostawy (istotnie, jest), 
		//a tam mamy jego wartość (vat_value) - nazwa vatu, np. VAT 23%
		String shippingTax = (String)order.get("shipping_vat");
		
		// shipping_vat holds a local tax id that is translated into its tax value; when it is
		// empty, or the lookup gives null, the tax matching "23" is used instead.
		if(shippingTax == null || shippingTax.isEmpty()) //menedżerskie zamówienie?? 
			shippingTax = null;
		else
			shippingTax = registry.getSessionManager().getTaxValue(Integer.valueOf(shippingTax));
		
		if(shippingTax == null) //niezdefiniowany vat dostawy, więc wrzucam stawkę 23
		{
			Integer vatId = registry.getSessionManager().getMatchingTaxId("23"); //hardkodowane
			shippingTax = registry.getSessionManager().getTaxValue(vatId);
		}
		
		//vat powinien być uzupełniony
		//dodawanie produktu do zamówienia
		
		Double discount = 0.0;
		
		Double shippingNetto = PriceUtils.getNettoPrice(shippingBrutto, Double.valueOf(shippingTax));
		
		
		
		// The lookup uses only the index built from getDeliveryPrefix(), even in Han mode, where
		// the Kat index is tried as a fallback.
		Integer productId = useIndeksHandlowy ? dao.getProductIdByCodeHan(shippingIndex, wfmagCfg.getCompanyId()) : dao.getProductIdByCodeKat(shippingIndex, wfmagCfg.getCompanyId());
		
                if(productId == null && useIndeksHandlowy)
                {
                    productId = dao.getProductIdByCodeKat(shippingIndex, wfmagCfg.getCompanyId());
                }
                
		Integer shippingProductId = productId;
		
		// A new shipping product is created as TYPE_USLUGA with no unit id and the method name cut
		// to 40 characters.
		if(shippingProductId == null)
		{
			//tworzymy nowy produkt w bazie wf-mag
			
			//zaczątki
			Integer stockId = wfmagCfg.getStockId();
			//** ewentualnie dodać jeszcze flagę, żeby dostawa z shopera zawsze była z jednego magazynu
			
			Integer unitId = null; //powinno być przypisane wf-mag::getDefaultUnit()
			
			Integer categoryId = wfmagCfg.getCategoryId();
			
                        Integer treeId = wfmagCfg.getCategoryTreeId();
			
			Integer priceGroupId = wfmagCfg.getDefaultPriceId();
			
			shippingProductId = dao.getNextProductId();
			
			String shippingM = StringUtils.truncate(shippingMethod, 40);
                        
			dao.addProduct(shippingProductId, stockId, categoryId, unitId, priceGroupId, shippingTax, shippingM, "", 0.0, 0.0, shippingIndex, shippingIndexHan, TYPE_USLUGA, treeId);
		}
		
		String unit = getDefaultUnit();
		
		//dodajemy do produktów zamówienia
		dao.addOrderProduct(orderRecId, shippingProductId, unit, 1.0, shippingNetto, shippingBrutto, shippingTax, discount);
	}
	
	/**
	 * Builds the delivery block appended to the order notes, with CRLF line ends: a header, the
	 * company name or "first last", each non-blank street line trimmed, then "postcode city", with
	 * the postcode cut to 8 characters.
	 */
	private String prepareDeliveryAddress(OrderAddress address)
	{
		String text = "\r\nAdres dostawy:"+"\r\n";
		
		//obcinanie kodu pocztowego do 8 znaków
		
		String zipCode = (String)address.get("postcode");
		//znacznie dłuższy niż 6 - max. 20
		zipCode = StringUtils.truncate(zipCode, 8);
		
		String nip = (String)address.get("tax_id");
		String city = (String)address.get("city");
		String firstName = (String)address.get("firstname");
		String lastName = (String)address.get("lastname");
		
		String company = (String)address.get("company"); //nazwa firmy

                String street1 = (String)address.get("street1"); //ulica
		String street2 = (String)address.get("street2"); //nr budynku
		
		if(!company.isEmpty()) //mamy nazwę firmy
			text += company+"\r\n"; //TODO: przenieść do orderSummary
		else
			text += firstName+" "+lastName+"\r\n";
		
                if(!street1.trim().isEmpty())
                        text += street1.trim()+"\r\n";
                
                if(!street2.trim().isEmpty())
                        text += street2.trim()+"\r\n";
                
		text += zipCode+" "+city+"\r\n";
		
		return text;
	}
	
	/**
	 * Sends one local order: a new client, the order header, one line per ordered product, the
	 * shipping line, acceptance and the notes, all on the dao transaction that is committed at the
	 * end or rolled back together on any failure, new client and products included.
	 */
	private synchronized void addOrder(Integer orderId, Order order) throws Exception
	{
		try
		{
			Integer companyId = wfmagCfg.getCompanyId();
			Integer userId = wfmagCfg.getUserId();
			Integer stockId = wfmagCfg.getStockId();
			
			Integer clientId = addClient(orderId, order);
                        // Keeps only the part of the order date before the first space, dropping
                        // any time component.
                        String orderDate = ((String)order.get("date")).split(" ")[0];
			// The order-level discount percentage is the default for lines that have no discount
			// of their own.
			Double discountPerc = PriceUtils.parseFloat((String)order.get("discount_perc"));
			String waybill = null;
			Integer orderRecId = dao.addOrderHeader(orderId, companyId, clientId, stockId, orderDate, userId);
			
			//dodawanie poszczególnych pozycji
			List<OrderProduct> products = registry.getOrdersDao().getOrderProducts(orderId);
			
			for(OrderProduct orderProduct : products)
			{
				String unit = (String)orderProduct.get("unit");
				String vatStr = (String)orderProduct.get("tax_value");
				Double brutto = Double.valueOf((String)orderProduct.get("price"));
				Double netto = PriceUtils.getNettoPrice(brutto, Double.valueOf(vatStr));
				Double quantity = PriceUtils.parseFloat((String)orderProduct.get("quantity"));
				Double discount = null;
				
				// A non-empty per-line discount takes precedence over the order discount.
				if(orderProduct.get("discount_perc")!=null && !((String)orderProduct.get("discount_perc")).isEmpty())
					discount = PriceUtils.parseFloat((String)orderProduct.get("discount_perc"));
				else
					discount = discountPerc;
				
				//vat musi istnieć w tabeli glob_vat
				//nie musi być zgodny z ID z orderProduct
				
				if(dao.getTaxCode(vatStr) == null)
					vatStr = "23";
								
				// getWfmagProductId may insert the product and its price row inside the same
				// transaction as the order.
				dao.addOrderProduct(orderRecId, getWfmagProductId(orderProduct), unit, quantity, netto, brutto, vatStr, discount);
			}
			
			addShippingMethod(orderRecId, order);
			
			//sposób płatności też bez powiązania -> przemyśleć..
			
			//status zamówienia (akceptacja)
			
			dao.acceptOrder(companyId, null, orderRecId, stockId, orderDate, orderDate, wfmagCfg.getDefaultPriceId(), userId);
			
			//dodawanie notatki (dla panela sterowania) do zamówienia w WF-MAG
			
			OrderAddress mainAddress = registry.getOrdersDao().getOrderAddress(orderId, "1");
			OrderAddress deliveryAddress =  registry.getOrdersDao().getOrderAddress(orderId, "2");
			
			if(deliveryAddress.getMap().isEmpty())
				deliveryAddress = mainAddress; //nie mamy zdefiniowanego adresu dostawy
			
			// Notes get a newline and the delivery address block appended, then are cut to 500
			// characters.
			String notes = (String)order.get("notes");
			
			notes += "\n"+prepareDeliveryAddress(deliveryAddress);
			
			notes = StringUtils.truncate(notes, 500); //w WF-MAG limit 500 znaków
		
			if(!notes.isEmpty())
				dao.updateNotes(orderRecId, notes);			
			
			dao.commit();
		}
		catch(Throwable t)
		{
			dao.rollback();
			throw new Exception(t);
		}
	}
	
	//TODO: ująć to w AbstractManager, żeby każdy połazł
	public synchronized void synchronizeOrders()
	{
		boolean synchronizedOrders = false;
		
		registry.setDbReady(false);
		registry.getUpdateProgress().reset();
                registry.getSecondaryProgress().reset();
		OperationsManager.startOperation(12);
		
		try
		{
			//sprawdzenie, czy które nie maja adresów
			
			List<Integer> orders = registry.getOrdersDao().getOrderIdsWithNoAddresses(); 
			
			// One local order without addresses blocks the whole run; returning here still runs
			// finally, which restores dbReady, and no completion dialog appears because the flag
			// stays false.
			if(orders.size() > 0)
			{
				//wyrzucenie ostrzeżenia i komunikatu do Historii
				
				registry.closeLoading();
				
				String errorMsg = "Błąd wysyłania zamówień do WF-MAG: brak adresów w zamówieniach";
				registry.getHistoryManager().log(errorMsg);
				
				DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("error.wfmag.orders.addresses"));
				return;
			}
			
			// An empty filter returns every local order id; the list is then reversed before
			// sending.
			OrderFilter filter = new OrderFilter(); //pusty filtr - wszystkie zamówienia
			orders = registry.getOrdersDao().getOrderIds(filter);
			
			int added = 0;
			
			registry.getUpdateProgress().setMax(orders.size());
			
			Collections.reverse(orders);
			
			for(Integer orderId : orders)
			{
				if(OperationsManager.isStopOperation())
					break;
				
				Order order = registry.getOrdersDao().getOrder(orderId);
				
				// Orders with the wrong status, already present on the external side, or older
				// than the configured date are skipped but still counted in the progress bar.
				if(!orderStatusOk(order))
				{
					registry.getUpdateProgress().incCurrent();
					continue;
				}
				
				if(orderAdded(orderId, wfmagCfg.getCompanyId()))
				{
					registry.getUpdateProgress().incCurrent();
					continue;	
				}
				
				if(!orderDateOk(orderId))
				{
					registry.getUpdateProgress().incCurrent();
					continue;
				}
	
				addOrder(orderId, order);
				added++;
				
				registry.getUpdateProgress().incCurrent();
			}
			
			// The history records the count and the completion dialog is allowed only when no stop
			// was requested.
			if(!OperationsManager.isStopOperation())
			{
				synchronizedOrders = true;
				registry.getHistoryManager().log("Wysłano "+added+" zamówień do WF-MAG");
			}
			else
			{
				synchronizedOrders = false;
				registry.getHistoryManager().log("Przerwano wysyłanie zamówień do WF-MAG");
			}
		}
		catch (Exception ex)
		{
			DialogUtils.error(MsgUtils.get("error.sync.wfmag.orders"));
			BugTracker.getInstance().reportError("Error synchronizing orders with WF-MAG", getClass(), ex);
			
			registry.getHistoryManager().log("Błąd wysyłania zamówień do WF-MAG");
		}
		finally
		{
			registry.setDbReady(true);
			registry.closeLoading();
			
			if((!OperationsManager.isStopOperation()) && synchronizedOrders)
				DialogUtils.info(registry.getMainView(), MsgUtils.get("info.wfmag.sync.orders.completed"));
		}	
	}
        
        //wysyłanie zamówień w tle (bez okien dialogowych)
        
        public synchronized void synchronizeOrdersInBackground()
	{		
		try
		{
			List<Integer> orders = registry.getOrdersDao().getOrderIdsWithNoAddresses(); 
			
			if(orders.size() > 0)
			{
				//komunikat do Historii
				
				registry.closeLoading();
				
				String errorMsg = "Błąd wysyłania zamówień do programu WF-MAG: brak adresów w zamówieniach";
				registry.getHistoryManager().log(errorMsg);
				
				return;
			}
			
			OrderFilter filter = new OrderFilter(); //pusty filtr - wszystkie zamówienia
			orders = registry.getOrdersDao().getOrderIds(filter);
			
			int added = 0;
			
			Collections.reverse(orders);
			
			for(Integer orderId : orders)
			{
				if(OperationsManager.isStopOperation())
					break;
				
				Order order = registry.getOrdersDao().getOrder(orderId);
				
				if(!orderStatusOk(order))
				{
					continue;
				}
				
				if(orderAdded(orderId, wfmagCfg.getCompanyId()))
				{
					continue;	
				}
				
				if(!orderDateOk(orderId))
				{
					continue;
				}
	
				addOrder(orderId, order);
				added++;
			}
			
			if(added > 0)
			{
				registry.getHistoryManager().log("Wysłano "+added+" zamówień do programu WF-MAG");
			}
		}
		catch (Exception ex)
		{
			BugTracker.getInstance().reportError("Error synchronizing orders with WF-MAG", getClass(), ex);
			
			registry.getHistoryManager().log("Błąd wysyłania zamówień do programu WF-MAG");
		}
	}
	
	//pobierz domyślne locale
	protected Integer getDefaultLocaleId() throws Exception
	{
		return registry.getSessionManager().getLocaleId();
	}
	
	//dodawanie zdjęć towaru do galerii
	private synchronized void addImages(String productCode, Integer productId) throws Exception
	{
		//podstawy: 
		//I. ID
		//II. lista WfmagImage (mainImage i images)
		
		Integer gfxId = registry.getGfxDao().getPrevId("products_gfx", "gfx_id");
		
		List<WfmagImage> images = null;
		
		if(wfmagCfg.getWfmagImagesMode() == 1)
		{
			images = dao.getImagesForProduct(productCode);
		}
		else //tylko zdjęcia główne
		{
			images = dao.getMainImagesForProduct(productCode);
		}
		
		int counter = 1; //nr zdjęcia
		
		int skipped = 0;
		
		for(WfmagImage image : images)
		{
			//zapis do pliku tymczasowego i do poprawnej nazwy ze skrótem w katalogu tymczasowym
			String random = MD5.getRandomHash();
			String imagePath = Constants.TMP_DIR + "/" + random;
			String hash = MD5.getHash(imagePath);
			String newImagePath = Constants.TMP_DIR + "/" + hash;
			
			FileUtils.saveBytesFile(imagePath, image.getContent());
			
			//sprawdzam, czy format pliku jest obsługiwany przez aplikację
			
			if(ImgCache.getImageLocal(imagePath, Constants.TABLE_GALLERY_ROW_HEIGHT) == null)
			{
				skipped++;
				continue;
			}
			
			//zmiana nazwy pliku (z losowej na prawidłową)
			
			File file = new File(imagePath);
			File file2 = new File(newImagePath);
			
			file.renameTo(file2);
			
			//nadpisanie zdjęcia
			ImgCache.convertToJpeg(newImagePath);
				
				ProductImage productImage = new ProductImage();
				
				productImage.set("gfx_id", gfxId);
				// The first accepted image (counter 1) becomes the main image, and sort_order
				// follows acceptance order.
				productImage.set("main", counter == 1 ? 1 : 0);
				
				productImage.set("added", 1);
				productImage.set("name", "");
				productImage.set("unic_name", hash);
				productImage.set("sort_order", counter);
				productImage.set("product_id", productId);
				productImage.set("deleted", 0);
				productImage.set("modified", "0");
				
				registry.getGfxDao().addImage(productImage);
				gfxId--;
				counter++;
		}
		
		if(skipped > 0)
		{
			String logMsg = "Pominięto "+skipped+" zdjęć (nieobsługiwany format)";
			registry.getHistoryManager().log(logMsg);
			
			// One warning dialog per product with skipped images; the count replaces the {CNT}
			// placeholder.
			DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.wfmag.images.not.all.added").replace("{CNT}", String.valueOf(skipped)));
		}
			
	}
	
	//jak nazwa istnieje, to pobieramy do niej, a jak nie, to dodajemy
	private synchronized Integer getProducerId(String name) throws Exception
	{
		if((name == null) || (name.isEmpty()))
			return null;
		
		Integer id = registry.getSessionManager().getProducerId(name);
		
		//nie ma takiej nazwy producenta:
		
		if(id == null)
		{
			Producer producer = new Producer();
			
			id = registry.getProducersDao().getPrevId("producers", "producer_id");
			
			producer.set("producer_id", id);
			producer.set("name", name);
			producer.set("added", 1);
			producer.set("isdefault", 0);
			producer.set("gfx", "");
			producer.set("web", "");
                        
			registry.getProducersDao().addProducer(producer);
									
			// Refreshing the session cache lets the next product with the same producer name find
			// this row instead of adding a duplicate.
			registry.getSessionManager().setProducers(registry.getProducersDao().getProducers());
		}
		
		return id;		
	}
	
	/**
	 * Returns 0 when the unit name contains "szt" in any case and 1 otherwise, so "Szt." gives 0
	 * and "kg" gives 1.
	 */
	private int isFloatingPoint(String unitName)
	{
		return unitName.toLowerCase().contains("szt") ? 0 : 1;
	}
	
	/**
	 * A missing or empty name falls back to the default unit; an unknown name creates a unit row
	 * and its translation in the default locale, then reloads the session's unit list so later
	 * products reuse it.
	 */
	private synchronized Integer getUnitId(String unitName) throws Exception
	{
		if((unitName == null) || (unitName.isEmpty()))
			return registry.getSessionManager().getDefaultUnitId();
		
		Integer id = registry.getSessionManager().getUnitId(unitName);
		
		//nie ma takiego jednostki miar
		
		if(id == null)
		{
			Unit unit = new Unit();
			
			id = registry.getUnitsDao().getPrevId("units", "unit_id");
			Integer trId = registry.getUnitsDao().getPrevId("unit_translations", "translation_id");
			
			unit.set("unit_id", id);
			unit.set("floating_point", isFloatingPoint(unitName));
			unit.set("lang_id", getDefaultLocaleId());
			unit.set("name", unitName);
			unit.set("translation_id", trId);
			unit.set("added", 1);
			
			registry.getUnitsDao().addUnit(unit);
			registry.getUnitsDao().addUnitTranslation(unit);
									
			Integer languageId = registry.getSessionManager().getLocaleId();
			
			List<Unit> units = registry.getUnitsDao().getUnits(languageId);
			registry.getSessionManager().setUnits(units);
		}
		
		return id;		
	}
	
	/**
	 * Matches the external VAT text against the session's taxes; the import stores whatever id
	 * comes back.
	 */
	private Integer getTaxId(String taxName)
	{
		return registry.getSessionManager().getMatchingTaxId(taxName);
	}
	
		//rozbija na oddzielne elementy drzewa i tworzy ich nazwy w programie
	private Integer getCategoryIdTree(String categoryName, String categoryTreeCode, Map<String,String> map) throws Exception
	{
		//brak lub puste pole
		if((categoryTreeCode == null) || (categoryTreeCode.trim().isEmpty()))
			return getCategoryIdMain(categoryName);

		List<String> categoryPath = new LinkedList<String>();
		
		String code = categoryTreeCode.trim();
		
		//odcinamy od ostatniej kategorii podrzędnej i na górę rozbijamy na całe segmenty 3-cyfrowe
		
		while(!code.isEmpty())
		{
			categoryPath.add(0, code.substring(0, code.length()-3));
			code = code.substring(0, code.length()-3);
		}
		
		if(categoryPath.size() > 1)
		{
			//kategoria nadrzędna
			categoryPath.remove(0);
		}
		
		Integer parentCategoryId = null; //id aktualnej kategorii, istniejącej już lub potrzebnej do dodania
		
		//istniałyby ew. problemy z kategorią "Towary", gdyby istniały kategorie obce o takiej nazwie
		//ale to rzadki przypadek :)
		
		//odpytanie o id pierwszej kategorii
		parentCategoryId = getCategoryIdMain(map.get(categoryPath.get(0)));


		//wyszukiwanie: odpytywanie bazy o istnienie/dodawanie każdej, szukanie po podkategorii
		//na dole - dodanie końcujacej kategorii pod nazwą jak ze sklepu
		
		categoryPath.remove(0); //eliminujemy 1. kategorię
		
		while(!categoryPath.isEmpty())
		{
			parentCategoryId = getSubcategoryId(map.get(categoryPath.get(0)), parentCategoryId);
			categoryPath.remove(0);
		}
		
		// The leaf itself is created under the last ancestor with the product's own category name.
		Integer categoryId = getSubcategoryId(categoryName, parentCategoryId);
		
		return categoryId;
	}
	
	/**
	 * Finds a child category by name under parentId, or creates it with a translation in the
	 * default locale.
	 */
	private Integer getSubcategoryId(String name, Integer parentId) throws Exception
	{
		//jeśli nazwa kategorii podrzędnej istnieje - pobieramy ID, a jak nie - tworzymy subkategorię i pobieramy ID
		Integer subcategoryId = registry.getCategoriesDao().getSubcategoryIdByName(parentId, name);

		if(subcategoryId == null)
		{
			subcategoryId = registry.getCategoriesDao().getPrevId("categories", "category_id");
			String path = registry.getCategoriesDao().getCategoryPath(parentId);
			
			// A child's path is its parent's path plus "." and its own id, so parent path "12" and
			// new id 40 give "12.40".
			path = path+"."+subcategoryId;
			
			Integer transId = registry.getCategoriesDao().getPrevId("category_translations", "trans_id");
			// New categories get the next tree_order value, so they sort after the existing ones.
			Integer treeOrder = registry.getCategoriesDao().getNextId("categories", "tree_order");
			
			Category category = new Category();
			
			//kategoria
			category.set("category_id", subcategoryId);
			category.set("root", 0);
			category.set("tree_order", treeOrder);
			category.set("path", path);
			category.set("added", 1);
			
			//tłumaczenie
			category.set("trans_id", transId);
			category.set("category_id", subcategoryId); //redundancja...
			category.set("name", name);
			category.set("description", "");
			category.set("active", 1);
			category.set("items", 0);
			category.set("lang_id", getDefaultLocaleId());
	
			registry.getCategoriesDao().addCategory(category);
			registry.getCategoriesDao().addCategoryTranslation(category);
		}
		
		return subcategoryId;
	}
	
	/**
	 * Finds a category by name anywhere, or creates it as a root whose path is its own id.
	 */
	private Integer getCategoryIdMain(String name) throws Exception
	{
		Integer categoryId = registry.getCategoriesDao().getCategoryIdByName(name);
		
		if(categoryId == null)
		{
			categoryId = registry.getCategoriesDao().getPrevId("categories", "category_id");
			Integer transId = registry.getCategoriesDao().getPrevId("category_translations", "trans_id");
			Integer treeOrder = registry.getCategoriesDao().getNextId("categories", "tree_order");//innego pomysłu nie mam :)
			
			Category category = new Category();
			
			//kategoria
			category.set("category_id", categoryId);
			category.set("root", 1);
			category.set("tree_order", treeOrder);
			category.set("path", categoryId);
			category.set("added", 1); //(atrybut programu)
			
			//tłumaczenie
			category.set("trans_id", transId);
			category.set("category_id", categoryId); //redundancja...
			category.set("name", name);
			category.set("description", "");
			category.set("active", 1);
			category.set("items", 0);
			category.set("lang_id", getDefaultLocaleId());
	
			registry.getCategoriesDao().addCategory(category);
			registry.getCategoriesDao().addCategoryTranslation(category);
		}
		
		return categoryId;
	}
	
	/**
	 * getTypes() holds one enable flag per external product kind in the fixed order shown; kinds
	 * are matched case-insensitively, and any other kind is never imported.
	 */
	private boolean typeMatches(String type)
	{
		return (type.equalsIgnoreCase("Towar") && wfmagCfg.getTypes()[0]) ||
				(type.equalsIgnoreCase("Usługa") && wfmagCfg.getTypes()[1]) ||
				(type.equalsIgnoreCase("Produkt") && wfmagCfg.getTypes()[2]) ||
				(type.equalsIgnoreCase("Opakowanie") && wfmagCfg.getTypes()[3]) ||
				(type.equalsIgnoreCase("Materiał") && wfmagCfg.getTypes()[4]);
	}
	
	//sprawdza, czy produkt istnieje w bazie danych programu, a jak nie, to go dodaje
	public synchronized void importProducts()
	{
		boolean importedProducts = false;
		
                int missingPrices = 0;
		registry.setDbReady(false);
		registry.getUpdateProgress().reset();
                registry.getSecondaryProgress().reset();
		
		OperationsManager.startOperation(13);
		
		try
		{
			//I. wyciąganie danych
			
			Integer productId = registry.getProductsDao().getNextId("products", "product_id");
			Integer translationId = registry.getProductsDao().getPrevId("product_translations", "translation_id");
			
			// External prices keyed by the product id as a string, hence the String.valueOf(id)
			// lookups below.
			Map<String,Double> map = dao.getPrices(wfmagCfg.getPriceLevelId());
			dao.getStocks(wfmagCfg.getMagIds());
			
			// Maps each tree code segment to its category name for the tree category mode.
			Map<String,String> categories = dao.getCategoriesTree(wfmagCfg.getCompanyId());
			
			//zliczanie produktów
			int counter = 0;
			
			//sprawdzamy nazwy producentów i jednostek miar, jak nie istnieją, 
			//to dodajemy nowe wiersze (i uaktualniamy na bieżąco spis)
			
			//tak i unikalność indeksu (prefix przy WF-MAG)
			
			//TODO: globalną blokadę w programie na wykonywanie innych rzeczy podczas importu!!
			
			Map<String,Double> stocks = null;
                        
                        if(wfmagCfg.isUwzglRezerwacjaStanow())
                            stocks = dao.getStocksWithReservations(wfmagCfg.getMagIds());
                        else
                            stocks = dao.getStocks(wfmagCfg.getMagIds());
                            
			//pobieranie identyfikatorów produktów (++ filtru)
			List<Integer> ids = dao.getProductsIds(wfmagCfg.getMagIds());
			
			registry.getUpdateProgress().setMax(ids.size());
			
			for(Integer id : ids)
			{
				if(OperationsManager.isStopOperation())
					break;
				
				WfmagProduct wfmagProduct = dao.getProduct(id);
				
				// The local code follows useIndeksHandlowy, while images are always fetched by the
				// Kat index.
				String code = useIndeksHandlowy ? (String)wfmagProduct.get("indeks_handlowy") : (String)wfmagProduct.get("indeks_katalogowy"); //indeks handlowy lub katalogowy
				String catCode = (String)wfmagProduct.get("indeks_katalogowy");
				
				Double price = map.get(String.valueOf(id));
				
				if(price == null)
                                {
					price = 0.0;
                                }
				
				//problemy ze zwracanymi cenami
				
				price = PriceUtils.round(price, wfmagCfg.getDecimalPlaces());
				
				String typ = (String)wfmagProduct.get("rodzaj");
				
				//w razie problemów usunąćc wszystkie poniższe warunki
				String categoryName = (String)wfmagProduct.get("kategoria_nazwa");
				
                                // Codes starting with the delivery or product prefix are excluded,
                                // an empty prefix disables its check, and the product's kind and
                                // category must both be enabled in the config.
                                if(!registry.getProductsDao().productExists(code))
                                {
                                        //obsługa prefiksu usług dostawy
				
                                        if((!code.startsWith(wfmagCfg.getDeliveryPrefix()) || wfmagCfg.getDeliveryPrefix().isEmpty())
                                                    &&
                                                (!code.startsWith(wfmagCfg.getProductPrefix()) || wfmagCfg.getProductPrefix().isEmpty())
                                                    &&
                                                (typeMatches(typ)) 
                                                    &&
                                                 wfmagCfg.getCategories().get(categoryName))
					{
						// Products without a positive price are logged, counted and skipped; the
						// count appears in a warning after a successful import.
						if(price <= 0.0)
						{
							//nie importuj produktu, jak cena go zerowa
                                                        registry.getHistoryManager().log("Pomijam produkt: "+code);
                                                        ++missingPrices;
						}
						else
						{
							Product product = new Product();

							Double stock = stocks.get(String.valueOf(id));
							Double weight = PriceUtils.parseFloat((String)wfmagProduct.get("waga"));

							String eanCode = (String)wfmagProduct.get("kod_kreskowy"); 
							
							// A bar code that is not a valid EAN-13 is stored as null.
							if(!Validator.isValidEan13(eanCode))
								eanCode = null;
							
							String pkwiu = (String)wfmagProduct.get("pkwiu");

							//null -> ""
							if(pkwiu == null)
								pkwiu = "";
							
							//obsługa kategorii

							String categoryTreeName = (String)wfmagProduct.get("kategoria_tree_nazwa"); //może zwrócić null
							String categoryTreeCode = (String)wfmagProduct.get("kod_tree"); //pełen kod, np. '001002003004001001004'

							Integer categoryId = null;

							// Tree mode (2) is used only when the product has a tree category
							// name; otherwise the flat category name is found or created as a
							// root.
							if(wfmagCfg.getCategoriesMatchMode() == 2 && categoryTreeName != null) //TODO: log ew. błędu wypychanego także z exportera WF-MAG
								categoryId = getCategoryIdTree(categoryTreeName, categoryTreeCode, categories);
							else
								categoryId = getCategoryIdMain(categoryName);

							product.set("product_id", productId);
							product.set("category_id", categoryId);
							product.set("producer_id", getProducerId((String)wfmagProduct.get("producent")));
							product.set("code", code);
							product.set("pkwiu", pkwiu);
							product.set("ean", eanCode);
							product.set("price", price);
							product.set("tax_id", getTaxId((String)wfmagProduct.get("vat_sprzedazy"))); //UWAGA! null !!
							product.set("other_price", 0);
							product.set("in_stock", stock);
							product.set("unit_id", getUnitId((String)wfmagProduct.get("jednostka")));
							product.set("weight", weight);
							product.set("add_date", new Date());
							product.set("edit_date", new Date()); //TODO: do edycji
							product.set("modified", 0);
							product.set("added", 1);
							product.set("gfx_modified", 0);

							registry.getProductsDao().addProduct(product);

							String description = (String)wfmagProduct.get("opis");
							String shortDescription = StringUtils.prepareShortDescription(description);

							Product productTranslation = new Product();

							productTranslation.set("product_id", productId);
							productTranslation.set("translation_id", translationId);
							productTranslation.set("name", (String)wfmagProduct.get("nazwa"));
							productTranslation.set("description", description);
							productTranslation.set("short_description", shortDescription);
							productTranslation.set("active", 1);
							productTranslation.set("sort_order", 1);
							productTranslation.set("main_page", 0); //main page -> do edycji
							productTranslation.set("main_page_order", 1);
							productTranslation.set("lang_id", getDefaultLocaleId());
							productTranslation.set("isdefault", 1);
							productTranslation.set("added", 1);

							registry.getProductsDao().addProductTranslation(productTranslation);

							// Mode 3 skips images altogether; addImages handles modes 1 and the
							// rest.
							if(wfmagCfg.getWfmagImagesMode() != 3)
								addImages(catCode, productId);

							// The id counters move only for products actually added, keeping the
							// ids contiguous.
							counter++;
							productId++;
							translationId--;
						}
					}
				}
				
				registry.getUpdateProgress().incCurrent();
			}
			
			if(!OperationsManager.isStopOperation())
			{
				registry.getProductsDao().commit();
				registry.getHistoryManager().log("Zaimportowano "+counter+" produktów z programu WF-MAG");
				importedProducts = true;
                                
			}
			else
			{
				registry.getProductsDao().rollback();
				registry.getHistoryManager().log("Przerwano import produktów z programu WF-MAG");
				importedProducts = false;
			}
		}
		catch (Exception ex)
		{
			registry.getProductsDao().rollback();
			DialogUtils.error(MsgUtils.get("error.import.products.wfmag"));
			BugTracker.getInstance().reportError("Error importing products from WF-MAG", getClass(), ex);
			
			registry.getHistoryManager().log("Błąd importu produktów z  programu WF-MAG");
		}
		finally
		{
			RibbonManager.reload();
			
			//TODO: to zrefaktoryzować (AbstractManager)
			registry.setDbReady(true);
			registry.closeLoading();
			
			// The info dialog and the warning about skipped zero-price products appear only after
			// an import that finished without a stop.
			if((!OperationsManager.isStopOperation()) && importedProducts)
                        {
				DialogUtils.info(registry.getMainView(), MsgUtils.get("info.wfmag.import.products.completed"));
                        
                                if(missingPrices > 0)
                                    DialogUtils.warning(registry.getMainView(), MsgUtils.get("warning.wfmag.import.products.omitted").replace("{cnt}", String.valueOf(missingPrices)));
                        }
		}
	}
	
	/**
	 * Pass-throughs returning id-to-name maps from the external database; like the other lookups
	 * below they need initialize() first and are not synchronized.
	 */
	public Map<Integer,String> getPriceLevels(Integer companyId) throws Exception
	{
		return dao.getPriceLevels(companyId);
	}
	
	public Map<Integer,String> getStocksNames(Integer companyId) throws Exception
	{
		return dao.getStocksNames(companyId);
	}
	
	public Map<Integer,String> getCompaniesNames() throws Exception
	{
		return dao.getCompaniesNames();
	}
	
	public Map<Integer,String> getUsersNames() throws Exception
	{
		return dao.getUsersNames();
	}
	
	public Map<Integer,String> getClientClasses(Integer companyId) throws Exception
	{
		return dao.getClientClasses(companyId);
	}
	
	public Map<Integer,String> getClientPriceGroupsNames(Integer companyId) throws Exception
	{
		return dao.getClientPriceGroupsNames(companyId);
	}
	
	public Map<Integer,String> getCategoriesNames(Integer companyId) throws Exception
	{
		return dao.getCategoriesNames(companyId);
	}
	
	/**
	 * Test metod
	 */
	
	private synchronized void addTestProduct() throws Exception
	{
		Integer productId = dao.getNextProductId();
		
		String productName = "Produkt_" + productId;
		String code = "TEST_" + productId;
		
		String productIndexHan = "TEST_" + productId;
		//PZ
		Integer stockId = wfmagCfg.getStockId();
		Integer unitId = null;
					
		//brak kategorii domyślnej, więc:
		Integer categoryId = wfmagCfg.getCategoryId();
		
                Integer treeId = wfmagCfg.getCategoryTreeId();
		Integer priceGroupId = wfmagCfg.getDefaultPriceId();
		
		String name2 = "";
		
		productName = StringUtils.truncate(productName, MAX_NAME_LENGTH);
		String vat = "22%"; //przy dodawaniu produktu ma być
		
		dao.addProduct(productId, stockId, categoryId, unitId, priceGroupId, vat, productName, name2, 0.0, 0.0, code, productIndexHan,  TYPE_TOWAR, treeId);
		dao.updateStockAndPrice(productId, priceGroupId, 9.99f, 100);
		
		dao.commit();
	}
	
}
