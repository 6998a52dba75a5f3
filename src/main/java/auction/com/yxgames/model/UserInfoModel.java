/*
 * Parses the login reply into a user id, a session, a device token and a small string map, and
 * writes them back as JSON. DEFAULT_ADDRESS is read twice: first from the top level, then from
 * inside DATA. When both are present, the nested value wins because it is written last.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.UserInfoConst;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's session from the login reply. def_addr is kept in the data map, read from
 * the top level or from the nested data object.
 */
public class UserInfoModel extends AuctionBaseModel {
    private int userid;
    private String session;
    private String deviceToken;
    /**
     * saveModel fills only DEFAULT_ADDRESS here; other entries come only from setData. Entries
     * survive later saveModel calls.
     */
    private Map<String, String> data = new HashMap<>();
    private String ctime;
    private String mtime;

    public int getUserid() {
        return userid;
    }

    public String getSession() {
        return session;
    }

    /**
     * Lets callers check whether a key is present, since getData returns null both for a missing
     * key and for a key set to null.
     */
    public boolean hasData(String key) {
        return data.containsKey(key);
    }

    public String getData(String key) {
        return data.get(key);
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    @Override
    public void saveModel(JSONObject model) {
        if (model != null) {
            try {
                if (model.has(UserInfoConst.USERID))    userid = model.getInt(UserInfoConst.USERID);
                if (model.has(UserInfoConst.SESSION))   session = model.getString(UserInfoConst.SESSION);
                if (model.has(UserInfoConst.DEVICE_TOKEN))  deviceToken = model.getString(UserInfoConst.DEVICE_TOKEN);
                if (model.has(UserInfoConst.DEFAULT_ADDRESS))
                    setData(UserInfoConst.DEFAULT_ADDRESS, model.getString(UserInfoConst.DEFAULT_ADDRESS));
                // A DATA value that is not an object, and whose text is not EMPTY_DATA, makes
                // getJSONObject throw, which skips CTIME and MTIME.
                if (model.has(UserInfoConst.DATA) && !UserInfoConst.EMPTY_DATA.equals(model.getString(UserInfoConst.DATA))) {
                    JSONObject obj = model.getJSONObject(UserInfoConst.DATA);
                    if (obj.has(UserInfoConst.DEFAULT_ADDRESS))
                        setData(UserInfoConst.DEFAULT_ADDRESS, obj.getString(UserInfoConst.DEFAULT_ADDRESS));
                }
                if (model.has(UserInfoConst.CTIME)) ctime = model.getString(UserInfoConst.CTIME);
                if (model.has(UserInfoConst.MTIME)) mtime = model.getString(UserInfoConst.MTIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(UserInfoConst.USERID, userid);
            json.put(UserInfoConst.SESSION, session);
            json.put(UserInfoConst.DEVICE_TOKEN, deviceToken);
            // The default address goes out only inside DATA, so parsing this text again restores
            // it through the nested branch.
            json.put(UserInfoConst.DATA, new JSONObject(data));
            json.put(UserInfoConst.CTIME, ctime);
            json.put(UserInfoConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
