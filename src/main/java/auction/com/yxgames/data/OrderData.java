/*
 * Caches orders by gid and the express settings: a string map by type plus a list of express
 * entries. The config map and the list are each created on first use by any of their accessors.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderData extends AuctionBaseData {
     private Map<Integer, OrderModel> orders = new HashMap<>();
     private static OrderData instance;
    private Map<String, String> expressConfig;
    List<String> expressList;

     public static OrderData getInstance() {
         if (instance == null) {
             instance = new OrderData();
         }
         return instance;
     }

    /**
     * 获取订单信息
     * @param gid
     * @return
     */
     public OrderModel getOrder(int gid) {
         return orders.get(gid);
     }

    /**
     * 保存订单数据
     * @param orderModel
     */
    public void setOrder(OrderModel orderModel) {
        // A later order with the same gid replaces the earlier one.
        orders.put(orderModel.getGid(),orderModel);
    }

    /**
     * 获取配置
     * @return
     */
    public Map<String, String > getExpressConfig() {
        if ( expressConfig == null ) {
            expressConfig = new HashMap<>();
        }
        return expressConfig;
    }

    public String getExpressConfig(String type) {
        if ( expressConfig == null ) {
            expressConfig = new HashMap<>();
        }
        // Returns null for a type that has no value.
        return expressConfig.get(type);
    }

    /**
     * 配置
     * @param type
     * @param val
     */
    public void setExpressConfig(String type,String val) {
        if ( expressConfig == null ) {
            expressConfig = new HashMap<>();
        }
        expressConfig.put(type,val);
    }

    /**
     * 设置配置信息
     * @param expressConfig
     */
    public void setExpressConfig(Map<String, String> expressConfig) {
        // The passed map becomes the store itself, so later setExpressConfig(type, val) calls
        // write into it. A null passed here is replaced by a new empty map on the next access.
        this.expressConfig = expressConfig;
    }

    /**
     * 获取快递列表
     * @return
     */
    public List<String> getExpressList() {
        if ( expressList == null ) {
            expressList = new ArrayList<>();
        }
        return expressList;
    }

    /**
     * 添加快递
     * @param express
     */
    public void setExpressList(String express) {
        if ( expressList == null ) {
                expressList = new ArrayList<>();
            }
        // Appends without checking, so the same entry can appear more than once.
        expressList.add(express);
    }

    @Override
    public void clear() {

    }
}
