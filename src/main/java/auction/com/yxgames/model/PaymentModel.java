/*
 * Parses the bound payment account into six fields and writes them back under the same
 * PaymentConst keys. Only payNum can be read from outside; the other fields exist for toString.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.PaymentConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound Alipay account. saveModel is re-applied to the cached instance, so absent keys keep
 * their old values.
 */
public class PaymentModel extends AuctionBaseModel {
    private int userid;
    private String payNum;
    private String channel;
    private String description;
    private String ctime;
    private String mtime;

    public String getPayNum() {
        return payNum;
    }

    @Override
    public void saveModel(JSONObject model) {
        // A null object is ignored, so the cached account stays unchanged.
        if (model != null) {
            try {
                // If a present key holds a value of the wrong type, parsing throws and stops
                // there. Earlier fields keep their new values and later fields keep their old
                // ones.
                if (model.has(PaymentConst.USERID)) userid = model.getInt(PaymentConst.USERID);
                if (model.has(PaymentConst.PAYNUM)) payNum = model.getString(PaymentConst.PAYNUM);
                if (model.has(PaymentConst.CHANNEL))    channel = model.getString(PaymentConst.CHANNEL);
                if (model.has(PaymentConst.DESCRIPTION))    description = model.getString(PaymentConst.DESCRIPTION);
                if (model.has(PaymentConst.CTIME))  ctime = model.getString(PaymentConst.CTIME);
                if (model.has(PaymentConst.MTIME))  mtime = model.getString(PaymentConst.MTIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(PaymentConst.USERID, userid);
            // A null payNum drops the key from the output, because JSONObject.put removes a key
            // whose value is null.
            json.put(PaymentConst.PAYNUM, payNum);
            json.put(PaymentConst.CHANNEL, channel);
            json.put(PaymentConst.DESCRIPTION, description);
            json.put(PaymentConst.CTIME, ctime);
            json.put(PaymentConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
