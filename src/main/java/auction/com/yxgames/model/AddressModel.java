/*
 * Fills a shipping address from a JSON object and writes it back as JSON under the same
 * AddressConst keys. Only aid, name, phone and address can be read from outside; userid and the
 * two times exist only for toString.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.AddressConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shipping address. saveModel only overwrites fields whose keys are present.
 */
public class AddressModel extends AuctionBaseModel {
    private int aid;
    private int userid;
    private String name;
    private String phone;
    private String address;
    private String ctime;
    private String mtime;

    public int getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void saveModel(JSONObject model) {
        // A null object leaves every field as it was.
        if (model != null) {
            try {
                // If a present key holds a value of the wrong type, the get call throws
                // JSONException and parsing stops there. Fields before that key keep their new
                // values, and fields after it keep their old ones.
                if (model.has(AddressConst.AID))    aid = model.getInt(AddressConst.AID);
                if (model.has(AddressConst.USERID)) userid = model.getInt(AddressConst.USERID);
                if (model.has(AddressConst.NAME))   name = model.getString(AddressConst.NAME);
                if (model.has(AddressConst.PHONE))  phone = model.getString(AddressConst.PHONE);
                if (model.has(AddressConst.ADDRESS))    address = model.getString(AddressConst.ADDRESS);
                if (model.has(AddressConst.CTIME))  ctime = model.getString(AddressConst.CTIME);
                if (model.has(AddressConst.MTIME))  mtime = model.getString(AddressConst.MTIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // A null name, phone, address or time is left out of the output, because JSONObject.put
        // with a null value removes the key.
        JSONObject json = new JSONObject();
        try {
            json.put(AddressConst.AID, aid);
            json.put(AddressConst.USERID, userid);
            json.put(AddressConst.NAME, name);
            json.put(AddressConst.PHONE, phone);
            json.put(AddressConst.ADDRESS, address);
            json.put(AddressConst.CTIME, ctime);
            json.put(AddressConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
