/*
 * Holds one buyer's bid record on a goods item: user id, goods id, last price, bid count and two
 * time strings. saveModel copies these in from server JSON, and toString writes them back out as a
 * JSON object string under the same keys.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.BuyerConst;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerModel extends AuctionBaseModel {

    private int userid;
    /**
     * This field is read and written through getGid and setGid.
     */
    private int goods;
    private double last_price;
    private int times;
    private String ctime;
    private String mtime;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getGid() {
        return goods;
    }

    public void setGid(int gid) {
        this.goods = gid;
    }

    public double getLastPrice() {
        return last_price;
    }

    public void setLastPrice(double lastPrice) {
        this.last_price = lastPrice;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    @Override
    public void saveModel(JSONObject model) {
        // A null model is ignored. Only keys that are present are copied, so absent keys leave
        // earlier values in place and a call can merge onto an already filled model.
        if(model!=null){
            try{
                if(model.has(BuyerConst.USERID)){
                    setUserid(model.getInt(BuyerConst.USERID));
                }
                if(model.has(BuyerConst.GOODS)){
                    setGid(model.getInt(BuyerConst.GOODS));
                }
                if(model.has(BuyerConst.LAST_PRICE)){
                    setLastPrice(model.getDouble(BuyerConst.LAST_PRICE));
                }
                if(model.has(BuyerConst.TIMES)){
                    setTimes(model.getInt(BuyerConst.TIMES));
                }
                if(model.has(BuyerConst.CTIME)){
                    setCtime(model.getString(BuyerConst.CTIME));
                }
                if(model.has(BuyerConst.MTIME)){
                    setMtime(model.getString(BuyerConst.MTIME));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject resultObject = new JSONObject();
        try{
            resultObject.put(BuyerConst.USERID,this.userid);
            resultObject.put(BuyerConst.GOODS,this.goods);
            // JSONObject.put throws for a NaN or infinite price, which leaves the later keys out
            // of the string.
            resultObject.put(BuyerConst.LAST_PRICE,this.last_price);
            resultObject.put(BuyerConst.TIMES,this.times);
            // A null time string makes JSONObject.put drop the key, so the output then omits it.
            resultObject.put(BuyerConst.CTIME,this.ctime);
            resultObject.put(BuyerConst.MTIME,this.mtime);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return resultObject.toString();
    }
}
