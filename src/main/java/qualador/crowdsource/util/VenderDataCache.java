/*
 * Keeps vendor data in static lists and maps shared by the whole process: orders in several
 * states, invoices, settlement items and invoices, messages, regions by province and city, banks,
 * logistics companies, categories, manufacturers and the shopping cart. Callers read the live
 * collections through getters, swap them out with setters, or fold a new batch into them with the
 * merge methods. Each merge replaces entries matched on a business key and appends the rest.
 * addProductToCar builds cart entries whose ids come from AppConfig.nextSequence(), and
 * clearTempCarItems drops the carts marked temporary.
 */
package qualador.crowdsource.util;

import qualador.crowdsource.vendermodel.AppProperty;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.model.OrderItem;
import qualador.crowdsource.model.ProductPropertyRecord;
import qualador.crowdsource.vendermodel.Bank;
import qualador.crowdsource.vendermodel.Category;
import qualador.crowdsource.vendermodel.LogisticsCompany;
import qualador.crowdsource.vendermodel.Manufacturer;
import qualador.crowdsource.vendermodel.Region;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderInvoice;
import qualador.crowdsource.vendermodel.VenderMessageInfo;
import qualador.crowdsource.vendermodel.VenderOrder;
import qualador.crowdsource.vendermodel.VenderSettlementInvoice;
import qualador.crowdsource.vendermodel.VenderSettlementItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VenderDataCache {
    private static Logger logger = Logger.getLogger(VenderDataCache.class);
    private static VenderDataCache instance = null;
    private static List<String> pendingIds = new ArrayList<String>();
    /**
     * The cart list is private, so it changes only through addCarItem and clearTempCarItems and is
     * read through findCarItemById.
     */
    private static List<OrderCarItem> carItems = new ArrayList<OrderCarItem>();
    public static List<VenderInvoice> venderInvoices = new ArrayList<VenderInvoice>();
    public static List<VenderInvoice> pendingInvoices = new ArrayList<VenderInvoice>();

    public static List<VenderOrder> allOrders = new ArrayList<VenderOrder>();
    public static List<VenderOrder> venderOrders = new ArrayList<VenderOrder>();
    public static List<VenderOrder> shippedOrders = new ArrayList<VenderOrder>();
    public static List<VenderOrder> completedOrders = new ArrayList<VenderOrder>();
    public static List<VenderOrder> cancelledOrders = new ArrayList<VenderOrder>();
    public static List<VenderOrder> refundOrders = new ArrayList<VenderOrder>();
    public static List<VenderOrder> pendingOrders = new ArrayList<VenderOrder>();
    public static Map<String,List<VenderOrder>> orderGroupsByDay = new HashMap<String,List<VenderOrder>>();
    public static Map<String,List<VenderOrder>> orderGroupsByWeek = new HashMap<String,List<VenderOrder>>();
    public static Map<String,List<VenderOrder>> orderGroupsByMonth = new HashMap<String,List<VenderOrder>>();
    public static Map<String,List<VenderOrder>> orderGroupsByCity = new HashMap<String,List<VenderOrder>>();
    public static Map<String,List<VenderOrder>> orderGroupsByStatus = new HashMap<String,List<VenderOrder>>();

    public static List<VenderSettlementInvoice> settlementInvoices = new ArrayList<VenderSettlementInvoice>();
    public static List<VenderSettlementItem> settlementItems = new ArrayList<VenderSettlementItem>();
    public static Map<Integer,List<Region>> regionsByProvince = new HashMap<Integer,List<Region>>();
    public static Map<Integer,List<Region>> regionsByCity = new HashMap<Integer,List<Region>>();
    public static List<Bank> banks = new ArrayList<Bank>();
    public static List<VenderOrder> recentOrders = new ArrayList<VenderOrder>();
    public static List<VenderMessageInfo> messages = new ArrayList<VenderMessageInfo>();
    public static List<LogisticsCompany> logisticsCompanies = new ArrayList<LogisticsCompany>();
    /**
     * Both start as empty objects rather than null, so the getters return a usable Vender until a
     * setter stores something else.
     */
    public static Vender venderProfile = new Vender();
    public static Vender venderAccount = new Vender();

    private static List<Category> categories = new ArrayList<Category>();
    private static Map<String, List<Manufacturer>> manufacturers =  new HashMap<String, List<Manufacturer>>();

    /**
     * Unlike the other collections, this one starts null and is only ever assigned by
     * setAppProperties.
     */
    private static List<AppProperty> appProperties = null;
    private static HashMap<Integer, List<ProductPropertyRecord>> productPropertyRecords = new HashMap<Integer, List<ProductPropertyRecord>>();

    /**
     * Every member is static; the private constructor stops any instance from being created.
     */
    private VenderDataCache() {

    }

    /**
     * Scans the cart in order and returns the first item whose id equals the argument, or null
     * when none matches.
     */
    public static OrderCarItem findCarItemById(int orderCarItemId) {
        OrderCarItem result = null;
        for (int i = 0; i < carItems.size(); i++) {
            if (carItems.get(i).getId().intValue() == orderCarItemId) {
                result = carItems.get(i);
                break;
            }
        }
        return result;
    }

    public static OrderCarItem addProductToCar(int productId, int categoryId, String productName, String imageUrl) {
        // The cart is found by the fixed FAKE_ORDER_CAR_ID. When it is absent, a new cart is built
        // with that id and marked temporary, so clearTempCarItems will later remove it. The new
        // cart is returned but not stored here; unless the caller adds it with addCarItem, the
        // next call builds yet another cart instead of appending to this one.
        OrderCarItem car = findCarItemById(OrderCarItem.FAKE_ORDER_CAR_ID);
        if (car == null) {
            car = new OrderCarItem();
            car.setTemp(true);
            car.setId(OrderCarItem.FAKE_ORDER_CAR_ID);

            List<OrderItem> oiList = new ArrayList<OrderItem>();
            OrderItem oi = new OrderItem();
            oi.setIdProduct(productId);
            oi.setIdCategory(categoryId);
            oi.setName(productName);
            oi.setImageUrl(imageUrl);
            // Each order item takes a fresh id from AppConfig.nextSequence() and starts with status
            // 8.
            oi.setId(AppConfig.nextSequence());
            logger.debug("添加购物车的物品ID oi.getId() " + oi.getId());
            oi.setStatus(8);
            oiList.add(oi);
            car.setTrades(oiList);
        } else {
            // The list returned by getTrades is extended in place with the new item and passed
            // back to setTrades.
            List<OrderItem> oiList = car.getTrades();
            OrderItem oi = new OrderItem();
            oi.setIdProduct(productId);
            oi.setIdCategory(categoryId);
            oi.setName(productName);
            oi.setImageUrl(imageUrl);
            oi.setId(AppConfig.nextSequence());
            logger.debug("添加购物车的物品ID oi.getId() " + oi.getId());
            oi.setStatus(8);
            oiList.add(oi);
            car.setTrades(oiList);
        }
        return car;
    }

    /**
     * The loop does not stop at a match, so when numbers repeat the last matching order wins; the
     * result is null when nothing matches.
     */
    public static VenderOrder findOrderByNo(String orderNo) {
        VenderOrder existedVenderOrder = null;
        for (VenderOrder vo : venderOrders) {
            if (vo.getVenderOrderNo().equals(orderNo)) {
                existedVenderOrder = vo;
            }
        }
        return existedVenderOrder;
    }

    public static List<LogisticsCompany> getLogisticsCompanies() {
        return logisticsCompanies;
    }

    /**
     * Items are added only while the list is non-null; a null list skips the add silently.
     */
    public static void addCarItem(OrderCarItem item) {
        if (carItems != null) {
            carItems.add(item);
        }
    }
    public static void setVenderAccount(Vender venderAccount) {
        VenderDataCache.venderAccount = venderAccount;
    }
    public static void setLogisticsCompanies(List<LogisticsCompany> logisticsCompanies) {
        VenderDataCache.logisticsCompanies = logisticsCompanies;
    }

    public static void setRegionsByProvince(Map<Integer, List<Region>> regionsByProvince) {
        VenderDataCache.regionsByProvince = regionsByProvince;
    }

    /**
     * Iterates a copy, because removing from venderOrders while looping over it would throw
     * ConcurrentModificationException. Every entry with the number is removed, and the last one
     * removed is returned, or null if none matched.
     */
    public static VenderOrder removeVenderOrder(String orderNo) {
        VenderOrder removedVenderOrder = null;
        List<VenderOrder> venderOrdersToRemove = new ArrayList<VenderOrder>();
        venderOrdersToRemove.addAll(venderOrders);
        for (VenderOrder vo : venderOrdersToRemove) {
            if (vo.getVenderOrderNo().equals(orderNo)) {
                removedVenderOrder = vo;
                venderOrders.remove(vo);
            }
        }
        return removedVenderOrder;
    }

    public static List<Category> getCategories() {
        return categories;
    }

    public static void setVenderProfile(Vender venderProfile) {
        VenderDataCache.venderProfile = venderProfile;
    }

    public static void setCategories(List<Category> categories) {
        VenderDataCache.categories = categories;
    }

    public static void setRegionsByCity(Map<Integer, List<Region>> regionsByCity) {
        VenderDataCache.regionsByCity = regionsByCity;
    }

    /**
     * Same copy-then-remove steps as removeVenderOrder, applied to pendingOrders.
     */
    public static VenderOrder removeFromPendingOrders(String orderNo) {
        VenderOrder removedVenderOrder = null;
        List<VenderOrder> venderOrdersToRemove = new ArrayList<VenderOrder>();
        venderOrdersToRemove.addAll(pendingOrders);
        for (VenderOrder vo : venderOrdersToRemove) {
            if (vo.getVenderOrderNo().equals(orderNo)) {
                removedVenderOrder = vo;
                pendingOrders.remove(vo);
            }
        }
        return removedVenderOrder;
    }

    public static Map<String, List<Manufacturer>> getManufacturers() {
        return manufacturers;
    }

    public static void setMessages(List<VenderMessageInfo> messages) {
        VenderDataCache.messages = messages;
    }

    public static Vender getVenderAccount() {
        return venderAccount;
    }

    public static void setRecentOrders(List<VenderOrder> recentOrders) {
        VenderDataCache.recentOrders = recentOrders;
    }

    public static Vender getVenderProfile() {
        return venderProfile;
    }

    /**
     * Upserts by id. Each new message replaces every old entry with an equal id and is appended
     * when none matches. Example: old [1, 2] and new [2', 3] give [1, 2', 3]. Old entries with a
     * null id never match, and nothing happens when messages is null. Calling set inside the
     * for-each loop is allowed because it does not change the list's size. A message appended
     * earlier in the same batch can be replaced by a later one that has the same id.
     */
    public static void mergeMessages(List<VenderMessageInfo> newMessages) {
        if (messages != null) {
            for (VenderMessageInfo msgNew : newMessages) {
                boolean merged = false;
                for (VenderMessageInfo msgOld : messages) {
                    if (msgOld.getId() != null && msgOld.getId().equals(msgNew.getId())) {
                        int index = messages.indexOf(msgOld);
                        messages.set(index, msgNew);
                        merged = true;
                    }
                }
                if (!merged) {
                    messages.add(msgNew);
                }
            }
        }
    }

    /**
     * Returns the live list itself, so a caller that changes it changes the cache; the other
     * getters behave the same way.
     */
    public static List<VenderMessageInfo> getMessages() {
        return messages;
    }

    /**
     * Same upsert as mergeMessages, keyed by order number; recentOrders holds at most one entry
     * per number only if it started that way.
     */
    public static void mergeRecentOrders(List<VenderOrder> newOrders) {
        if (recentOrders != null) {
            for (VenderOrder voNew : newOrders) {
                boolean merged = false;
                for (VenderOrder voOld : recentOrders) {
                    if (voOld.getVenderOrderNo() != null && voOld.getVenderOrderNo().equals(voNew.getVenderOrderNo())) {
                        int index = recentOrders.indexOf(voOld);
                        recentOrders.set(index, voNew);
                        merged = true;
                    }
                }
                if (!merged) {
                    recentOrders.add(voNew);
                }
            }
        }
    }

    public static List<VenderOrder> getRecentOrders() {
        return recentOrders;
    }

    public static void setBanks(List<Bank> banks) {
        VenderDataCache.banks = banks;
    }

    public static List<Bank> getBanks() {
        return banks;
    }

    public static void setSettlementItems(List<VenderSettlementItem> settlementItems) {
        VenderDataCache.settlementItems = settlementItems;
    }

    public static Map<Integer, List<Region>> getRegionsByProvince() {
        return regionsByProvince;
    }

    public static void setSettlementInvoices(List<VenderSettlementInvoice> settlementInvoices) {
        VenderDataCache.settlementInvoices = settlementInvoices;
    }

    public static Map<Integer, List<Region>> getRegionsByCity() {
        return regionsByCity;
    }

    /**
     * Same upsert as mergeMessages, keyed by order number.
     */
    public static void mergeSettlementItems(
            List<VenderSettlementItem> newSettlementItems) {
        if (settlementItems != null) {
            for (VenderSettlementItem itemNew : newSettlementItems) {
                boolean merged = false;
                for (VenderSettlementItem itemOld : settlementItems) {
                    if (itemOld.getVenderOrderNo() != null && itemOld.getVenderOrderNo().equals(itemNew.getVenderOrderNo())) {
                        int index = settlementItems.indexOf(itemOld);
                        settlementItems.set(index, itemNew);
                        merged = true;
                    }
                }
                if (!merged) {
                    settlementItems.add(itemNew);
                }
            }
        }
    }

    public static List<VenderSettlementItem> getSettlementItems() {
        return settlementItems;
    }

    /**
     * Same upsert as mergeMessages, keyed by settlement invoice number.
     */
    public static void mergeSettlementInvoices(
            List<VenderSettlementInvoice> newSettlementInvoices) {
        if (settlementInvoices != null) {
            for (VenderSettlementInvoice invoiceNew : newSettlementInvoices) {
                boolean merged = false;
                for (VenderSettlementInvoice itemOld : settlementInvoices) {
                    if (itemOld.getSettlementInvoiceNo() != null && itemOld.getSettlementInvoiceNo().equals(invoiceNew.getSettlementInvoiceNo())) {
                        int index = settlementInvoices.indexOf(itemOld);
                        settlementInvoices.set(index, invoiceNew);
                        merged = true;
                    }
                }
                if (!merged) {
                    settlementInvoices.add(invoiceNew);
                }
            }
        }
    }

    public static List<VenderSettlementInvoice> getSettlementInvoices() {
        return settlementInvoices;
    }

    public static void setAppProperties(List<AppProperty> appProperties) {
        VenderDataCache.appProperties = appProperties;
    }

    /**
     * Temporary items are gathered first and dropped with one removeAll, since removing them
     * inside the for-each loop would throw ConcurrentModificationException.
     */
    public static void clearTempCarItems() {
        if (carItems != null && carItems.size() > 0) {
            List<OrderCarItem> tempCarItems = new ArrayList<OrderCarItem>();
            for (OrderCarItem item : carItems) {
                if (item.isTemp()) {
                    tempCarItems.add(item);
                }
            }
            carItems.removeAll(tempCarItems);
        }
    }

    /**
     * Same upsert as mergeMessages, keyed by order number; findOrderByNo and removeVenderOrder
     * then see the merged entries.
     */
    public static void mergeVenderOrders(
            List<VenderOrder> newVenderOrders) {
        if (venderOrders != null) {
            for (VenderOrder orderNew : newVenderOrders) {
                boolean merged = false;
                for (VenderOrder orderOld : venderOrders) {
                    if (orderOld.getVenderOrderNo() != null && orderOld.getVenderOrderNo().equals(orderNew.getVenderOrderNo())) {
                        int index = venderOrders.indexOf(orderOld);
                        venderOrders.set(index, orderNew);
                        merged = true;
                    }
                }
                if (!merged) {
                    venderOrders.add(orderNew);
                }
            }
        }
    }

    public static List<String> getPendingIds() {
        return pendingIds;
    }

    /**
     * Same upsert as mergeMessages, keyed by invoice number.
     */
    public static void mergeVenderInvoices(
            List<VenderInvoice> newVenderInvoices) {
        if (venderInvoices != null) {
            for (VenderInvoice invoiceNew : newVenderInvoices) {
                boolean merged = false;
                for (VenderInvoice invoiceOld : venderInvoices) {
                    if (invoiceOld.getVenderInvoiceNo() != null && invoiceOld.getVenderInvoiceNo().equals(invoiceNew.getVenderInvoiceNo())) {
                        int index = venderInvoices.indexOf(invoiceOld);
                        venderInvoices.set(index, invoiceNew);
                        merged = true;
                    }
                }
                if (!merged) {
                    venderInvoices.add(invoiceNew);
                }
            }
        }
    }

    public static List<VenderOrder> getAllOrders() {
        return allOrders;
    }

    public static void setVenderInvoices(List<VenderInvoice> invoices) {
        venderInvoices = invoices;
    }

    public static List<VenderInvoice> getVenderInvoices() {
        return venderInvoices;
    }

    /**
     * Replaces the reference, so later merges and removals act on the passed list itself; passing
     * null turns mergeVenderOrders into a no-op.
     */
    public static void setVenderOrders(List<VenderOrder> vendersOrders) {
        venderOrders = vendersOrders;
    }

    public static List<VenderOrder> getPendingOrders() {
        return pendingOrders;
    }

    public static List<VenderOrder> getVenderOrders() {
        return venderOrders;
    }
}
