/*
 * Downloads orders and the status, shipping-method and payment-method lookup tables from the web
 * API adapter and stores them through the registry's DAOs. Every failure is rethrown wrapped in
 * ManagerException. Order downloads step the secondary progress bar once per stored order, while
 * the three lookup downloads size the bar to their id count and keep refetching ids whose result
 * came back null. downloadNewOrders keeps only orders whose payment, status and shipping ids
 * already exist locally, so the lookup tables should be downloaded before it. The class also keeps
 * two in-memory sets: orders marked as modified and order ids flagged as new.
 */
package lorlenex.managers;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.exceptions.ManagerException;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.vo.Auction;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.models.vo.OrderProduct;
import lorlenex.models.vo.PaymentMethod;
import lorlenex.models.vo.ShippingMethod;
import lorlenex.models.vo.Status;
import lorlenex.threads.LoadOrdersThread;
import lorlenex.utils.LogFactory;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

public class OrdersManager extends AbstractManager {

    private static Log log = LogFactory.getLogger(OrdersManager.class);
    
    /**
     * Modifikowane zamówienia
     */
    protected Map<Integer, Integer> modified = new HashMap<Integer, Integer>();
    
    /**
     * Lista nowych zamówień pobranych z API
     */
    protected List<Integer> newOrders = new LinkedList<Integer>();
    
    /**
     * Pobiera zamówienia z API
     * @throws ManagerException
     */
    public void downloadOrders(AutonegotiationWebApiAdapter adapter) throws ManagerException {
        try {
            // The bar is reset but given no maximum here, so the increments in the overload below
            // count up from zero.
            registry.getSecondaryProgress().reset();
            // A blank Order only tells the adapter which kind of id list to fetch; every order id
            // it returns is then downloaded in full.
            downloadOrders(adapter, adapter.getIdsFromApi(new Order()));
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera zamówienia z API
     * @throws ManagerException
     */
    public void downloadOrders(AutonegotiationWebApiAdapter adapter, List<Integer> ordersIds) throws ManagerException {
        try {
            
            // Each order is stored first, then its products, then its addresses, and only then
            // does progress advance.
            for (Order order : adapter.getOrdersFromApi(ordersIds).values()) {
                // When the API omits "confirm", it is stored as 0 so the row never lacks that key.
                if (!order.getMap().containsKey("confirm")) {
                    order.getMap().put("confirm", 0);
                }
                try {
                    registry.getOrdersDao().addOrder(order);
                } catch (Exception e) {
                    // Only the database's out-of-range datetime error is rewrapped, with the four
                    // date fields attached, so the log shows which value was rejected; any other
                    // exception is rethrown unchanged.
                    if (e.getMessage() != null && e.getMessage().contains("The string representation of a datetime value is out of range.")) {
                        e = new Exception("Wrong timestamp format DATE: "+order.get("date")+
                                ", or CONFIRM_DATE: "+order.get("confirm_date")+
                                ", or FIELD_STATUS_DATE: "+order.get("status_date")+
                                ", or DELIVERY_DATE: "+order.get("delivery_date"), e);
                    }
                    // Rethrowing stops the loop, so the failing order's products and addresses and
                    // all later orders are not stored.
                    throw e;
                }
                for (OrderProduct orderProduct : order.getProducts()) {
                    // A missing "product_option" is stored as an empty string.
                    if (!orderProduct.getMap().containsKey("product_option")) {
                        orderProduct.getMap().put("product_option", "");
                    }
                    registry.getOrdersDao().addOrderProduct(orderProduct);
                }
                for (OrderAddress address : order.getAddresses()) {
                    registry.getOrdersDao().addOrderAddress(address);
                }
                registry.getSecondaryProgress().incCurrent();
            }
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Sprawdza, czy można dodać zamówienie
     * @param order
     * @return
     * @throws Exception
     */
    protected boolean canAddOrder(Order order) throws Exception {
        // The three ids must be String values holding digits. A null or non-numeric value throws
        // NumberFormatException, and a non-String value throws ClassCastException.
        Integer paymentId = Integer.valueOf((String)order.get("payment_id"));
        Integer statusId = Integer.valueOf((String)order.get("status_id"));
        Integer shippingId = Integer.valueOf((String)order.get("shipping_id"));
        
        // The order qualifies only if all three ids exist in the local tables. The checks
        // short-circuit, so a payment id that is not found skips the other two queries, and each
        // call re-reads the id lists.
        return registry.getDao().getIds("payment_method", "payment_id").contains(paymentId)
                && registry.getDao().getIds("status", "status_id").contains(statusId)
                && registry.getDao().getIds("shipping_method", "shipping_id").contains(shippingId);
    }
    
    /**
     * Pobiera nowu zamówienia z API
     * @throws ManagerException
     */
    public List<Integer> downloadNewOrders(AutonegotiationWebApiAdapter adapter) throws ManagerException {
        try {
            
            // The highest stored order id is the lower bound for asking the API which orders are
            // new.
            Integer lastId = registry.getOrdersDao().getLastOrderId();
            
            List<Integer> newOrdersIds = adapter.getNewOrdersIdsFromApi(lastId);
            List<Integer> result = new LinkedList<Integer>();
            
            log.debug("lastOrderId: "+lastId);
            
            // Orders that fail canAddOrder are skipped silently and left out of the result. Unlike
            // downloadOrders, this loop neither advances progress nor rewraps datetime errors.
            for (Order order : adapter.getOrdersFromApi(newOrdersIds).values()) {
                if (canAddOrder(order)) {
                    if (!order.getMap().containsKey("confirm")) {
                        order.getMap().put("confirm", 0);
                    }
                    registry.getOrdersDao().addOrder(order);
                    for (OrderProduct orderProduct : order.getProducts()) {
                        if (!orderProduct.getMap().containsKey("product_option")) {
                            orderProduct.getMap().put("product_option", "");
                        }
                        registry.getOrdersDao().addOrderProduct(orderProduct);
                    }
                    for (OrderAddress address : order.getAddresses()) {
                        registry.getOrdersDao().addOrderAddress(address);
                    }
                    
                    // The result holds only the ids of orders that were actually stored, in the
                    // order the adapter's map yields them.
                    result.add(Integer.valueOf((String)order.get("order_id")));
                }
            }
            
            return result;
            
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera dane zamówień, do aktualizacji
     * @param adapter
     * @param list
     * @throws ManagerException
     */
    public void updateOrders(AutonegotiationWebApiAdapter adapter, List<Integer> list) throws ManagerException {
        try {
            // Addresses are replaced wholesale by deleting and then re-inserting them before the
            // order row is updated. Products are not touched, and nothing is committed here,
            // unlike updateOrder(Order).
            for (Order order : adapter.getOrdersFromApi(list).values()) {
                Integer currentOrderId = Integer.valueOf((String)order.get("order_id"));
                registry.getOrdersDao().removeOrderAddresses(currentOrderId);
                for (OrderAddress address : order.getAddresses()) {
                    registry.getOrdersDao().addOrderAddress(address);
                }
                registry.getOrdersDao().updateOrder(order);
                registry.getSecondaryProgress().incCurrent();
            }
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Zwraca liste id zamówień
     * @param filter
     * @return
     * @throws ManagerException
     */
    public List<Integer> getOrderIds(OrderFilter filter) throws ManagerException {
        try {
            return registry.getOrdersDao().getOrderIds(filter);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * 
     * @param orderId
     * @return
     * @throws ManagerException
     */
    public Order getOrder(Integer orderId) throws ManagerException {
        try {
            return registry.getOrdersDao().getOrder(orderId);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * 
     * @param auctionId
     * @return
     * @throws ManagerException
     */
    public Auction getOrderAuction(Integer auctionId) throws ManagerException {
        try {
            return registry.getOrdersDao().getOrderAuction(auctionId);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera lisę przedmiotów zamówienia
     * @param orderId
     * @return
     * @throws ManagerException
     */
    public List<OrderProduct> getOrderProducts(Integer orderId)  throws ManagerException {
        try {
            return registry.getOrdersDao().getOrderProducts(orderId);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera liczbę zamówień
     * @return
     * @throws ManagerException
     */
    public int getOrdersCount() throws ManagerException {
        try {
            return registry.getOrdersDao().getOrdersCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Filtruje zamówienia
     * @param filter
     * @param table
     */
    public void filter(OrderFilter filter, JTable table) {
        
        // The same table goes both to the constructor and to setTable.
        LoadOrdersThread thread = new LoadOrdersThread(table);
        thread.setTable(table);
        thread.setFilter(filter);
                
        // The load runs on a new plain thread, so this method returns at once and the table is
        // filled asynchronously.
        new Thread(thread).start();
    }
    
    /**
     * Usuwa zamówienia
     * @throws ManagerException
     */
    public void removeOrders() throws ManagerException {
        try {
            registry.getOrdersDao().removeOrders();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Usuwa zamówienia
     * @throws ManagerException
     */
    public void removeOrders(Set<Integer> ids) throws ManagerException {
        try {
            registry.getOrdersDao().removeOrders(ids);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * @param order
     * @throws ManagerException 
     */
    public void updateOrder(Order order) throws ManagerException {
        try {
            registry.getOrdersDao().updateOrder(order);
            // The commit makes this single-order update final, whereas updateOrders leaves
            // committing to its caller.
            registry.getOrdersDao().commit();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera liczbę statusów
     * @return
     * @throws ManagerException 
     */
    public int getStatusCount() throws ManagerException {
        try {
            return registry.getStatusDao().getStatusCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera liczbe metod dostawy
     * @return
     * @throws ManagerException 
     */
    public int getShippingMethodsCount() throws ManagerException {
        try {
            return registry.getShippingMethodDao().getShippingMethodsCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Pobiera liczbę metod płatności
     * @return
     * @throws ManagerException 
     */
    public int getPaymentMethodsCount() throws ManagerException {
        try {
            return registry.getPaymentMethodDao().getPaymentMethodCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * @param adapter
     * @throws ManagerException
     */
    public void downloadStatus(AutonegotiationWebApiAdapter adapter) throws ManagerException {
        try {
            
            // The id list is copied into a LinkedList because the retry loop reassigns it on each
            // pass.
            List<Integer> ids = new LinkedList<Integer>(adapter.getIdsFromApi(new Status()));
            List<Integer> retry = new LinkedList<Integer>();
            
            registry.getSecondaryProgress().reset();
            // The maximum is the initial id count and only non-null results increment, so retried
            // ids are never counted twice.
            registry.getSecondaryProgress().setMax(ids.size());
            
            // Each pass re-requests only the ids that came back null. The loop ends only after a
            // pass in which every result is non-null.
            while (!ids.isEmpty()) {
                Collection<Status> statuses = adapter.getStatusesFromApi(ids).values();
                retry.clear();
                int i = 0;
                // The counter i pairs the k-th returned value with the k-th requested id, so this
                // relies on the adapter's map iterating in request order. For example, with ids
                // [4, 7, 9] and a null second value, retry becomes [7].
                for (Status status : statuses) {
                    if (status != null) {
                        registry.getStatusDao().addStatus(status);
                        Integer currentStatusId = Integer.valueOf((String)status.get("status_id"));
                        for (Status translation : status.getTranslations()) {
                            // Each translation is given its parent's status_id as an Integer
                            // before it is saved.
                            translation.set("status_id", currentStatusId);
                            registry.getStatusDao().addStatusTranslation(translation);
                        }
                        registry.getSecondaryProgress().incCurrent();
                    } else {
                        log.debug("Timeout on status "+ids.get(i));
                        retry.add(ids.get(i));
                    }
                    i++;
                }
                ids = new LinkedList<Integer>(retry);
            }
            
        } catch (Exception e) {
            throw new ManagerException(e);
        } finally {
            // The progress bar is reset whether the download succeeds or throws.
            registry.getSecondaryProgress().reset();
        }
    }
    
    /**
     * Pobiera metody dostawy
     * @param adapter
     * @throws ManagerException
     */
    public void downloadShippingMethods(AutonegotiationWebApiAdapter adapter) throws ManagerException {
        try {
            
            // Uses the same null-retry scheme as downloadStatus, but without translations.
            List<Integer> ids = new LinkedList<Integer>(adapter.getIdsFromApi(new ShippingMethod()));
            List<Integer> retry = new LinkedList<Integer>();
            
            registry.getSecondaryProgress().reset();
            registry.getSecondaryProgress().setMax(ids.size());
            
            while (!ids.isEmpty()) {
                Collection<ShippingMethod> methods = adapter.getShippingMethodsFromApi(ids).values();
                retry.clear();
                int i = 0;
                for (ShippingMethod method : methods) {
                    if (method != null) {
                        registry.getShippingMethodDao().addShippingMethod(method);
                        registry.getSecondaryProgress().incCurrent();
                    } else {
                        log.debug("Timeout on shipping method "+ids.get(i));
                        retry.add(ids.get(i));
                    }
                    i++;
                }
                ids = new LinkedList<Integer>(retry);
            }
            
        } catch (Exception e) {
            throw new ManagerException(e);
        } finally {
            registry.getSecondaryProgress().reset();
        }
    }
    
    /**
     * @param adapter
     * @throws ManagerException
     */
    public void downloadPaymentMethods(AutonegotiationWebApiAdapter adapter) throws ManagerException {
        try {
            
            List<Integer> ids = new LinkedList<Integer>(adapter.getIdsFromApi(new PaymentMethod()));
            List<Integer> retry = new LinkedList<Integer>();
            
            registry.getSecondaryProgress().reset();
            registry.getSecondaryProgress().setMax(ids.size());
            
            while (!ids.isEmpty()) {
                Collection<PaymentMethod> methods = adapter.getPaymentMethodsFromApi(ids).values();
                retry.clear();
                int i = 0;
                for (PaymentMethod method : methods) {
                    if (method != null) {
                        registry.getPaymentMethodDao().addPaymentMethod(method);
                        // As with statuses, each translation takes its parent's payment_id before
                        // it is stored.
                        Integer currentMethodId = Integer.valueOf((String)method.get("payment_id"));
                        for (PaymentMethod translation : method.getTranslations()) {
                            translation.set("payment_id", currentMethodId);
                            registry.getPaymentMethodDao().addPaymentMethodTranslation(translation);
                        }
                        registry.getSecondaryProgress().incCurrent();
                    } else {
                        log.debug("Timeout on payment method "+ids.get(i));
                        retry.add(ids.get(i));
                    }
                    i++;
                }
                ids = new LinkedList<Integer>(retry);
            }
            
        } catch (Exception e) {
            throw new ManagerException(e);
        } finally {
            registry.getSecondaryProgress().reset();
        }
    }
    
    /**
     * Oznacza zamówienie jako zmodyfikowane
     * @param id
     */
    public void setModified(Integer id) {
        // The value 1 marks the order as modified. Unmarked ids read as 0 in getOrderStatus.
        this.modified.put(id, 1);
    }
    
    /**
     * Usuwa status z zamówienia
     * @param id
     */
    public void removeModified(Integer id) {
        this.modified.remove(id);
    }
    
    /**
     * Usuwa status z wszystkich zamówień
     */
    public void resetModified() {
        this.modified.clear();
    }
    
    /**
     * Zwraca czy zamówienie jest zmodyfikowane
     * @param id
     * @return
     */
    public Integer getOrderStatus(Integer id) {
        if (!this.modified.containsKey(id)) {
            return 0;
        }
        return this.modified.get(id);
    }
    
    /**
     * Ustawia listę nowych zamówień
     * @param orders
     */
    public void setNewOrders(List<Integer> orders) {
        // The contents are copied into the list owned here, so later changes to the caller's list
        // do not affect it; isOrderNew then does a linear contains.
        this.newOrders.clear();
        this.newOrders.addAll(orders);
    }
    
    /**
     * Zwraca czy zamówienie jest nowe 
     * @param orderId
     * @return
     */
    public boolean isOrderNew(Integer orderId) {
        return this.newOrders.contains(orderId);
    }
}
