/*
 * Caches one auction goods read from JSON, builds image URLs from the stored names, and keeps the
 * bidders ordered by price as bids arrive. saveModel overwrites scalar fields whose keys are
 * present, replaces the images and buyer_list arrays as a whole, and merges chosen keys of the
 * data object into the data map. toString writes everything back except the recorded bid prices.
 * buyer_list carries only ids, so a listed bidder has no price in buyerPrices until setBuyerList
 * is called for them.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One auction goods. saveModel only overwrites fields whose keys are present, so it can be
 * re-applied to a cached model. images holds the raw image names; the URL getters build full
 * addresses from BASE_IMAGE_URL.
 */
public class GoodsModel extends AuctionBaseModel {
    private int gid;
    private int userid;
    private String title;
    private String about;
    /**
     * Holds raw names and is never null, so the URL getters need no null check.
     */
    private List<String> images = new ArrayList<>();
    private String video;
    private double startPrice;
    private double step;
    private int state;
    private double leastPrice;
    private String endTime;
    private int highestPriceUser;
    private int postage;
    private int visit;
    private String category;
    // Bidder userids, highest bidder first.
    private List<Integer> buyerList = new ArrayList<>();
    // Last price of each bidder passed to setBuyerList, used to keep buyerList ordered.
    private Map<Integer, Double> buyerPrices = new HashMap<>();
    /**
     * Holds DATA_BUYER_COUNT, DATA_FOLLOW_COUNT and DATA_CLOSE_REASON as strings and
     * DATA_FOLLOW_USERS as a List<Integer>. Entries survive later saveModel calls unless that call
     * overwrites them.
     */
    private Map<String, Object> data = new HashMap<>();
    private String ctime;
    private String mtime;

    public int getGid() {
        return gid;
    }

    public int getUserid() {
        return userid;
    }

    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public List<String> getImages() {
        return images;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public double getStep() {
        return step;
    }

    public int getState() {
        return state;
    }

    public double getLeastPrice() {
        return leastPrice;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getHighestPriceUser() {
        return highestPriceUser;
    }

    public int getPostage() {
        return postage;
    }

    public int getVisit() {
        return visit;
    }

    public String getCategory() {
        return category;
    }

    public String getCtime() {
        return ctime;
    }

    /**
     * BASE_IMAGE_URL + name + IMG_MIDDLE for every image, in the order of getImages.
     */
    public List<String> getImageMiddle() {
        List<String> list = new ArrayList<>();
        // Each call builds a new list, so callers can change it without touching images.
        for (String name : images) list.add(AuctionBaseConst.BASE_IMAGE_URL + name + AuctionBaseConst.IMG_MIDDLE);
        return list;
    }

    /**
     * BASE_IMAGE_URL + name for every image, in the order of getImages.
     */
    public List<String> getImageOriginal() {
        List<String> list = new ArrayList<>();
        for (String name : images) list.add(AuctionBaseConst.BASE_IMAGE_URL + name);
        return list;
    }

    /**
     * Small URL of the first image, or "" when the goods has no image.
     */
    public String getFirstSmallImg() {
        if (images.size() == 0) return "";
        return AuctionBaseConst.BASE_IMAGE_URL + images.get(0) + AuctionBaseConst.IMG_SMALL;
    }

    /**
     * Bid count as text, "0" when the data object did not carry it.
     */
    public String getBuyerCount() {
        Object count = data.get(GoodsConst.DATA_BUYER_COUNT);
        // The counts are stored as strings by saveModel, so the text is returned exactly as it was
        // received.
        return count == null ? "0" : String.valueOf(count);
    }

    /**
     * Follow count as text, "0" when the data object did not carry it.
     */
    public String getFollowCount() {
        Object count = data.get(GoodsConst.DATA_FOLLOW_COUNT);
        return count == null ? "0" : String.valueOf(count);
    }

    public void setData(String key, Object value) {
        // Replaces any earlier value for the key; no code here ever removes a key.
        data.put(key, value);
    }

    public List<Integer> getBuyerList() {
        // This is the live list, so a caller's changes affect where setBuyerList places later
        // bids.
        return buyerList;
    }

    /**
     * Moves the buyer's userid to its place by last price, highest first. Bidders whose price is
     * unknown (known only from buyer_list) count as lower, so a new bid goes in front of them.
     */
    public void setBuyerList(BuyerModel buyer) {
        // The userid is boxed so that buyerList.remove removes this id by value; remove with an
        // int would remove by index.
        Integer userid = buyer.getUserid();
        // The price is recorded before the scan, and the buyer is removed first so it is never
        // compared with itself.
        buyerPrices.put(userid, buyer.getLastPrice());
        buyerList.remove(userid);
        int i = 0;
        // The scan stops at the first bidder with no known price or a strictly lower one, so on
        // equal prices the earlier bidder stays ahead. Example: list [7, 9] with prices 300 and
        // 250; a bid by 5 at 300 passes 7, because 300 is not lower than 300, then stops at 9,
        // giving [7, 5, 9].
        while (i < buyerList.size()) {
            Double price = buyerPrices.get(buyerList.get(i));
            if (price == null || price < buyer.getLastPrice()) break;
            i++;
        }
        buyerList.add(i, userid);
    }

    @Override
    public void saveModel(JSONObject model) {
        if (model != null) {
            try {
                if (model.has(GoodsConst.GID))  gid = model.getInt(GoodsConst.GID);
                if (model.has(GoodsConst.USERID))   userid = model.getInt(GoodsConst.USERID);
                if (model.has(GoodsConst.TITLE))    title = model.getString(GoodsConst.TITLE);
                if (model.has(GoodsConst.ABOUT))    about = model.getString(GoodsConst.ABOUT);
                // The whole list is swapped in only after every element has been read, so a
                // failing element leaves the old images in place.
                if (model.has(GoodsConst.IMAGES)) {
                    JSONArray array = model.getJSONArray(GoodsConst.IMAGES);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
                    images = list;
                }
                if (model.has(GoodsConst.VIDEO))    video = model.getString(GoodsConst.VIDEO);
                if (model.has(GoodsConst.START_PRICE))  startPrice = model.getDouble(GoodsConst.START_PRICE);
                if (model.has(GoodsConst.STEP)) step = model.getDouble(GoodsConst.STEP);
                if (model.has(GoodsConst.STATE))    state = model.getInt(GoodsConst.STATE);
                if (model.has(GoodsConst.LEAST_PRICE))  leastPrice = model.getDouble(GoodsConst.LEAST_PRICE);
                if (model.has(GoodsConst.END_TIME)) endTime = model.getString(GoodsConst.END_TIME);
                if (model.has(GoodsConst.HIGHEST_PRICE_USER))   highestPriceUser = model.getInt(GoodsConst.HIGHEST_PRICE_USER);
                if (model.has(GoodsConst.POSTAGE))  postage = model.getInt(GoodsConst.POSTAGE);
                if (model.has(GoodsConst.VISIT))    visit = model.getInt(GoodsConst.VISIT);
                if (model.has(GoodsConst.CATEGORY)) category = model.getString(GoodsConst.CATEGORY);
                // The server order replaces the list, but buyerPrices is kept, so prices recorded
                // by earlier bids still apply to ids that appear again.
                if (model.has(GoodsConst.BUYER_LIST)) {
                    JSONArray array = model.getJSONArray(GoodsConst.BUYER_LIST);
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) list.add(array.getInt(i));
                    buyerList = list;
                }
                // data is skipped when it is the empty PHP array "[]".
                if (model.has(GoodsConst.DATA) && !GoodsConst.EMPTY_DATA.equals(model.getString(GoodsConst.DATA))) {
                    // Any value other than the empty marker that is not an object makes
                    // getJSONObject throw, and ctime and mtime are then skipped.
                    JSONObject obj = model.getJSONObject(GoodsConst.DATA);
                    // The counts and close reason are stored as text whatever their JSON type; a
                    // number 3 becomes "3".
                    if (obj.has(GoodsConst.DATA_BUYER_COUNT))
                        setData(GoodsConst.DATA_BUYER_COUNT, obj.getString(GoodsConst.DATA_BUYER_COUNT));
                    if (obj.has(GoodsConst.DATA_FOLLOW_COUNT))
                        setData(GoodsConst.DATA_FOLLOW_COUNT, obj.getString(GoodsConst.DATA_FOLLOW_COUNT));
                    if (obj.has(GoodsConst.DATA_CLOSE_REASON))
                        setData(GoodsConst.DATA_CLOSE_REASON, obj.getString(GoodsConst.DATA_CLOSE_REASON));
                    if (obj.has(GoodsConst.DATA_FOLLOW_USERS)) {
                        // A non-integer element throws before setData runs, so the earlier
                        // follow-user list stays in place.
                        JSONArray array = obj.getJSONArray(GoodsConst.DATA_FOLLOW_USERS);
                        List<Integer> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) list.add(array.getInt(i));
                        setData(GoodsConst.DATA_FOLLOW_USERS, list);
                    }
                }
                if (model.has(GoodsConst.CTIME))    ctime = model.getString(GoodsConst.CTIME);
                if (model.has(GoodsConst.MTIME))    mtime = model.getString(GoodsConst.MTIME);
            } catch (JSONException e) {
                // Parsing stops at the failing key; fields read before it keep their new values.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(GoodsConst.GID, gid);
            json.put(GoodsConst.USERID, userid);
            json.put(GoodsConst.TITLE, title);
            json.put(GoodsConst.ABOUT, about);
            json.put(GoodsConst.IMAGES, new JSONArray(images));
            json.put(GoodsConst.VIDEO, video);
            json.put(GoodsConst.START_PRICE, startPrice);
            json.put(GoodsConst.STEP, step);
            json.put(GoodsConst.STATE, state);
            json.put(GoodsConst.LEAST_PRICE, leastPrice);
            json.put(GoodsConst.END_TIME, endTime);
            json.put(GoodsConst.HIGHEST_PRICE_USER, highestPriceUser);
            json.put(GoodsConst.POSTAGE, postage);
            json.put(GoodsConst.VISIT, visit);
            json.put(GoodsConst.CATEGORY, category);
            // buyerPrices is not written out, so a model rebuilt from this text knows no bid
            // prices and puts every new bid ahead of all listed ids.
            json.put(GoodsConst.BUYER_LIST, new JSONArray(buyerList));
            json.put(GoodsConst.DATA, new JSONObject(data));
            json.put(GoodsConst.CTIME, ctime);
            json.put(GoodsConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
