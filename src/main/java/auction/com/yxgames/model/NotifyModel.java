/*
 * Holds one notification for a user: id, user id, type, a keyed payload map and two time strings.
 * saveModel reads the type first and uses it to decide how the nested notify object is turned into
 * payload entries. Callers then test and read those entries with hasKey and getNotify under the
 * same base keys. toString writes the fields back as a JSON object string.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.NotifyConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.constant.UserConst;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyModel extends AuctionBaseModel {
    //notify model
    int nid;
    int userid;
    String type;
    /**
     * Created lazily by getNotify or setNotify and never cleared, so entries from an earlier
     * saveModel stay next to new ones.
     */
    Map<String,Object> notify;
    String ctime;
    String mtime;

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike getNotify, this does not create the map, so it returns false for a model with no
     * payload yet.
     */
    public boolean hasKey(String key) {
        if(notify==null) return false;
        return notify.containsKey(key);
    }

    /**
     * Returns null for a missing key, and the first call also creates an empty map.
     */
    public Object getNotify(String key) {
        if(notify == null)  notify = new HashMap<>();
        return notify.get(key);
    }

    public void setNotify(String key,Object obj) {
        if(notify == null)  notify = new HashMap<>();
        notify.put(key,obj);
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
        // Keys are read in order, and a JSONException stops the rest: fields set before the
        // failing key keep their values, and later ones, ctime and mtime included, are skipped.
        try{
            if(model.has(NotifyConst.ID)){
                setNid(model.getInt(NotifyConst.ID));
            }
            if(model.has(NotifyConst.USERID)){
                setUserid(model.getInt(NotifyConst.USERID));
            }
            // TYPE has to be read before NOTIFY, since the switch below branches on the type
            // field. If this JSON has no TYPE, the switch uses the type from an earlier call or
            // from setType.
            if(model.has(NotifyConst.TYPE)){
                setType(model.getString(NotifyConst.TYPE));
            }
            if(model.has(NotifyConst.NOTIFY)){
                JSONObject obj = model.getJSONObject(NotifyConst.NOTIFY);
                int num,level;
                switch (type){
                    case "buyer":
                    case "seller":
                        // Only the first of the order, goods and refund objects found is kept,
                        // checked in that order. Each becomes a map stored under its own base key.
                        if(obj.has(OrderConst.BASENAME)){
                            obj = obj.getJSONObject(OrderConst.BASENAME);
                            // GID and STATE are stored as Integer and OID as String, so readers of
                            // getNotify must cast accordingly.
                            Map<String,Object> payload = new HashMap<>();
                            if(obj.has(OrderConst.GID))
                                payload.put(OrderConst.GID,obj.getInt(OrderConst.GID));
                            if(obj.has(OrderConst.OID))
                                payload.put(OrderConst.OID,obj.getString(OrderConst.OID));
                            if(obj.has(OrderConst.STATE))
                                payload.put(OrderConst.STATE,obj.getInt(OrderConst.STATE));
                            if(obj.has(OrderConst.EXPRESSION_STATE))
                                payload.put(OrderConst.EXPRESSION_STATE,obj.getInt(OrderConst.EXPRESSION_STATE));
                            setNotify(OrderConst.BASENAME, payload);

                        } else if(obj.has(GoodsConst.BASENAME)){
                            obj = obj.getJSONObject(GoodsConst.BASENAME);
                            // The goods payload holds only integers: the goods id and the state.
                            Map<String,Integer> payload = new HashMap<>();
                            if(obj.has(GoodsConst.GID))
                                payload.put(GoodsConst.GID,obj.getInt(GoodsConst.GID));
                            if(obj.has(GoodsConst.STATE))
                                payload.put(GoodsConst.STATE,obj.getInt(GoodsConst.STATE));

                            setNotify(GoodsConst.BASENAME, payload);
                        }
                        else if(obj.has(RefundConst.BASENAME)){
                            obj = obj.getJSONObject(RefundConst.BASENAME);
                            // OID is kept as a String, as in the order branch.
                            Map<String,Object> payload = new HashMap<>();
                            // The refund payload reuses the order keys for the goods and order
                            // ids, and uses the refund key only for its state.
                            if(obj.has(OrderConst.GID))
                                payload.put(OrderConst.GID,obj.getInt(OrderConst.GID));
                            if(obj.has(OrderConst.OID))
                                payload.put(OrderConst.OID,obj.getString(OrderConst.OID));
                            if(obj.has(RefundConst.STATE))
                                payload.put(RefundConst.STATE,obj.getInt(RefundConst.STATE));
                            setNotify(RefundConst.BASENAME, payload);
                        }
                        break;
                    case "user":
                        // A reputation object becomes a map holding the REPUTATION_UP_DOWN string
                        // and a single numeric level.
                        if(obj.has(UserConst.REPUTATION)){
                            obj = obj.getJSONObject(UserConst.REPUTATION);
                            Map<String,Object> payload = new HashMap<>();
                            if(obj.has(UserConst.REPUTATION_UP_DOWN))
                                payload.put(UserConst.REPUTATION_UP_DOWN, obj.getString(UserConst.REPUTATION_UP_DOWN));
                            if(obj.has(UserConst.REPUTATION_LEVEL)){
                                JSONObject levelJson = obj.getJSONObject(UserConst.REPUTATION_LEVEL);
                                // Both num and flag are required here. A missing one throws, drops
                                // the whole reputation payload and skips ctime and mtime.
                                num=levelJson.getInt("num");
                                String flag = levelJson.getString("flag");
                                // The flag shifts num onto one scale: star 3 gives 3, golden 3
                                // gives 8, crown 2 gives 12, and any other flag gives 0 whatever
                                // num is.
                                switch (flag){
                                    case "crown":
                                        level = num + 10;
                                        break;
                                    case "golden":
                                        level = num + 5;
                                        break;
                                    case "star":
                                        level = num;
                                        break;
                                    default:
                                        level = 0;
                                }
                                payload.put(UserConst.REPUTATION_LEVEL,level);
                            }
                            setNotify(UserConst.REPUTATION, payload);
                        }
                        break;
                    // "sys" keeps its text; for any unlisted type nothing from the notify payload is stored.
                    case "sys":
                        // optString does not throw when CONTENT is missing, so a sys notice always
                        // stores a CONTENT entry.
                        setNotify(NotifyConst.CONTENT, obj.optString(NotifyConst.CONTENT));
                        break;
                }
            }
            if(model.has(NotifyConst.CTIME)){
                setCtime(model.getString(NotifyConst.CTIME));
            }
            if(model.has(NotifyConst.MTIME)){
                setMtime(model.getString(NotifyConst.MTIME));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(NotifyConst.ID,nid);
            jsonObject.put(NotifyConst.USERID,userid);
            jsonObject.put(NotifyConst.TYPE,type);
            jsonObject.put(NotifyConst.NOTIFY,notify);
            jsonObject.put(NotifyConst.CTIME,ctime);
            jsonObject.put(NotifyConst.MTIME,mtime);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
