/*
 * Holds one order for a goods item: ids, payment and shipping strings and states, a wallet flag,
 * an optional extra-data map and two time strings. saveModel copies each present key from server
 * JSON. It turns the DATA object's address into an AddressModel and keeps the impression and
 * reminder values as raw JSON values, which getData then returns by key. toString writes the
 * fields back as a JSON object string.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.util.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel extends AuctionBaseModel {
    /**
     * The order id is a string, as in NotifyModel's order payload.
     */
    String oid;
    int gid;
    int userid;
    String tradeNo;
    String expression;
    String tradePlat;
    String expressionPlat;
    int expressionState;
    int state;
    /**
     * setUseWallet takes this in as an int, but it is held and written out as a boolean.
     */
    boolean useWallet;
    /**
     * Null until the first setData. Entries from earlier saveModel calls stay, because the map is
     * never cleared.
     */
    Map<String,Object> data;
    String ctime;
    String mtime;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getTradePlat() {
        return tradePlat;
    }

    public void setTradePlat(String tradePlat) {
        this.tradePlat = tradePlat;
    }

    public String getExpressionPlat() {
        return expressionPlat;
    }

    public void setExpressionPlat(String expressionPlat) {
        this.expressionPlat = expressionPlat;
    }

    public int getExpressionState() {
        return expressionState;
    }

    public void setExpressionState(int expressionState) {
        this.expressionState = expressionState;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getUseWallet() {
        return useWallet;
    }

    public void setUseWallet(int useWallet) {
        // True exactly when GeneralUtils.isEmpty reports the int as not empty.
        this.useWallet = !GeneralUtils.isEmpty(useWallet);
    }

    /**
     * Does not create the map, so before any setData every key gives null.
     */
    public Object getData(String key) {
        if(this.data == null)   return null;
        return data.get(key);
    }

    public void setData(String key,Object obj) {
        if(data == null)    this.data = new HashMap<>();
        data.put(key,obj);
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
        // A JSONException stops at the failing key: fields before it keep their new values, and
        // later ones, ctime and mtime included, are skipped.
        try{
            // Only present keys are copied, so absent ones keep earlier values and a call can
            // update an already filled order.
            if(model.has(OrderConst.OID))   setOid(model.getString(OrderConst.OID));
            if(model.has(OrderConst.GID))   setGid(model.getInt(OrderConst.GID));
            if(model.has(OrderConst.USERID))    setUserid(model.getInt(OrderConst.USERID));
            if(model.has(OrderConst.TRADE_NO))  setTradeNo(model.getString(OrderConst.TRADE_NO));
            if(model.has(OrderConst.TRADE_PLAT))    setTradePlat(model.getString(OrderConst.TRADE_PLAT));
            if(model.has(OrderConst.STATE)) setState(model.getInt(OrderConst.STATE));
            // A boolean USE_WALLET value makes getInt throw, which ends the parse here.
            if(model.has(OrderConst.USE_WALLET))    setUseWallet(model.getInt(OrderConst.USE_WALLET));
            if(model.has(OrderConst.EXPRESSION))    setExpression(model.getString(OrderConst.EXPRESSION));
            if(model.has(OrderConst.EXPRESSION_STATE))  setExpressionState(model.getInt(OrderConst.EXPRESSION_STATE));
            if(model.has(OrderConst.EXPRESSION_PLAT))   setExpressionPlat(model.getString(OrderConst.EXPRESSION_PLAT));
            // DATA is skipped when its string form equals OrderConst.EMPTY_DATA or when it is no
            // JSON object.
            if(model.has(OrderConst.DATA) && !OrderConst.EMPTY_DATA.equals(model.getString(OrderConst.DATA))){
                JSONObject obj = model.optJSONObject(OrderConst.DATA);
                if(obj != null) {
                    // Each of the four entries is handled on its own, and absent ones leave any
                    // earlier value in the map.
                    if(obj.has(AddressConst.BASENAME)){
                        // The address is parsed by a fresh AddressModel and stored as that object,
                        // not as raw JSON, so getData(AddressConst.BASENAME) returns an
                        // AddressModel.
                        AddressModel addressModel = new AddressModel();
                        addressModel.saveModel(obj.getJSONObject(AddressConst.BASENAME));
                        setData(AddressConst.BASENAME,addressModel);
                    }
                    if(obj.has(OrderConst.IMPRESS_TO_SELLER))
                        setData(OrderConst.IMPRESS_TO_SELLER,obj.get(OrderConst.IMPRESS_TO_SELLER));
                    if(obj.has(OrderConst.IMPRESS_TO_BUYER))
                        setData(OrderConst.IMPRESS_TO_BUYER,obj.get(OrderConst.IMPRESS_TO_BUYER));
                    if(obj.has(OrderConst.REMIND_EXPRESS))
                        setData(OrderConst.REMIND_EXPRESS,obj.get(OrderConst.REMIND_EXPRESS));
                }
            }
            if(model.has(OrderConst.CTIME)) setCtime(model.getString(OrderConst.CTIME));
            if(model.has(OrderConst.MTIME)) setMtime(model.getString(OrderConst.MTIME));
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try{
            // A null oid, tradeNo or other string makes put drop that key from the output.
            jsonObject.put(OrderConst.OID,oid);
            jsonObject.put(OrderConst.GID,gid);
            jsonObject.put(OrderConst.USERID,userid);
            jsonObject.put(OrderConst.TRADE_NO,tradeNo);
            jsonObject.put(OrderConst.TRADE_PLAT,tradePlat);
            jsonObject.put(OrderConst.EXPRESSION,expression);
            jsonObject.put(OrderConst.EXPRESSION_PLAT,expressionPlat);
            jsonObject.put(OrderConst.EXPRESSION_STATE,expressionState);
            jsonObject.put(OrderConst.STATE,state);
            jsonObject.put(OrderConst.USE_WALLET,useWallet);
            jsonObject.put(OrderConst.DATA,data);
            jsonObject.put(OrderConst.CTIME,ctime);
            jsonObject.put(OrderConst.MTIME,mtime);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
