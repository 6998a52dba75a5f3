/*
 * Caches goods records by gid together with several gid lists over them: the main, category and
 * search lists, plus per-user sets. It also holds refunds and a clock offset. Each list setter
 * records the gid once and then stores the model through setGoods, so any listed gid resolves
 * through getGoods. removeUserGoods takes a gid out of the user's set, the main list, the map and
 * GoodsFollowData's follow list.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.RefundModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GoodsData extends AuctionBaseData {
    private static GoodsData instance;

    private long tdcs;
    List<Integer> goodsList = new ArrayList<>();
    Map<Integer,GoodsModel> goodsMap = new HashMap<>();
    List<Integer> searchList;
    Map<Integer,Set<Integer>> userGoods = new HashMap<>();
    Map<Integer,RefundModel> refunds = new HashMap<>();
    List<Integer> categoryList = new ArrayList<>();

    public static GoodsData getInstance() {
        if ( instance == null )
            instance = new GoodsData();
        return instance;
    }

    private GoodsData() {
    }

    public long getTdcs() {
        return tdcs;
    }

    public void setTdcs(long serverTime) {
        // Holds local time minus server time in milliseconds, with serverTime scaled from seconds.
        // For example, local 1,000,005,000 ms against serverTime 1,000,000 gives 5,000.
        tdcs = System.currentTimeMillis() - (serverTime * 1000);
    }

    public List<Integer> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(GoodsModel goodsModel) {
        // contains is a linear scan, so each gid is kept once, in first-arrival order.
        if ( !categoryList.contains(goodsModel.getGid()) )
            categoryList.add(goodsModel.getGid());
        setGoods(goodsModel);
    }
    public void clearCategoryList() {
        categoryList.clear();
    }

    public List<Integer> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(GoodsModel goodsModel) {
        if ( !goodsList.contains(goodsModel.getGid()) )
            goodsList.add(goodsModel.getGid());
        setGoods(goodsModel);
    }

    public void clearGoodsList() {
        goodsList.clear();
    }

    public Map<Integer,GoodsModel> getGoodsMap() {
        return goodsMap;
    }

    public GoodsModel getGoods(int gid) {
        return goodsMap.get(gid);
    }

    public void setGoods(GoodsModel goodsModel) {
        goodsMap.put(goodsModel.getGid(),goodsModel);
    }

    public void removeGoods(int gid) {
        if ( goodsList.contains(gid) ) {
            // Removes by position after indexOf, because remove with an int argument removes by
            // index: remove(5) would drop the sixth entry rather than gid 5.
            int index = goodsList.indexOf(gid);
            goodsList.remove(index);
        }
        if ( goodsMap.containsKey(gid) )
            goodsMap.remove(gid);
    }

    public Set<Integer> getUserGoods(int userid) {
        // An unknown userid gets a new empty ascending set that is not stored.
        return userGoods.containsKey(userid)
                ? userGoods.get(userid)
                : new TreeSet<Integer>();
    }

    public void setUserGoods(GoodsModel goodsModel) {
        if ( goodsModel != null ) {
            Set<Integer> userSet;
            if ( userGoods.containsKey(goodsModel.getUserid()) ) {
                userSet = userGoods.get(goodsModel.getUserid());
            } else {
                userSet = new TreeSet<Integer>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        // Higher gids sort first; an equal gid compares as 0, so adding it again
                        // changes nothing.
                        return (lhs > rhs) ? -1
                                : (lhs < rhs) ? 1
                                : 0;
                    }
                });
                userGoods.put(goodsModel.getUserid(),userSet);
            }

            userSet.add(goodsModel.getGid());

            // Stores the model too, so getGoods can resolve the gid just added.
            setGoods(goodsModel);
        }
    }

    public void removeUserGoods(GoodsModel goodsModel) {
        if ( goodsModel != null ) {
            if ( userGoods.containsKey(goodsModel.getUserid()) ) {
                // Only the user's set, goodsList, goodsMap and the follow list are touched;
                // searchList and categoryList keep the gid.
                userGoods.get(goodsModel.getUserid()).remove(goodsModel.getGid());
            }
            removeGoods(goodsModel.getGid());
            GoodsFollowData.getInstance().removeFollow(goodsModel.getGid());
        }
    }

    public List<Integer> getSearchList() {
        // Created on first use here and in setSearchList, so callers get a list even before any
        // search result arrives.
        if ( searchList == null )
            searchList = new ArrayList<>();
        return searchList;
    }

    public void setSearchList(GoodsModel goodsModel) {
        if ( searchList == null )
            searchList = new ArrayList<>();
        if ( !searchList.contains(goodsModel.getGid()) )
            searchList.add(goodsModel.getGid());
        setGoods(goodsModel);
    }

    public void clearSearchList() {
        if ( searchList != null )
            searchList.clear();
    }

    public RefundModel getRefund(int gid) {
        return refunds.get(gid);
    }

    public void setRefund(int gid,RefundModel refundModel) {
        refunds.put(gid,refundModel);
    }

    public void deleteRefund(int gid) {
        if ( refunds.containsKey(gid) )
            refunds.remove(gid);
    }

    public void clearRefund() {
        if ( refunds != null )
            refunds.clear();
    }

    @Override
    public void clear() {
        // Only userGoods and refunds are emptied; goodsMap, the gid lists and tdcs keep their
        // contents.
        if ( userGoods != null )
            userGoods.clear();
        clearRefund();
    }
}
