/*
 * Parses one wallet log entry into ten fields and writes them all back under the same
 * WalletLogConst keys. The two amounts are doubles; the rest are ints and strings. Only id,
 * amount, type and ctime can be read from outside.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.WalletLogConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallet log entry (an element of the wallet/log array). amount is signed.
 */
public class WalletLogModel extends AuctionBaseModel {
    private int id;
    private int userid;
    private double amount;
    private double walletAmount;
    private String type;
    private int gid;
    private String tradeNo;
    private String tradePlat;
    private String ctime;
    private String mtime;

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }

    @Override
    public void saveModel(JSONObject model) {
        // A null entry leaves the model unchanged.
        if (model != null) {
            try {
                if (model.has(WalletLogConst.ID))   id = model.getInt(WalletLogConst.ID);
                if (model.has(WalletLogConst.USERID))   userid = model.getInt(WalletLogConst.USERID);
                // getDouble also accepts numeric strings, so "-12.50" becomes -12.5. A non-numeric
                // value throws and stops parsing at this key.
                if (model.has(WalletLogConst.AMOUNT))   amount = model.getDouble(WalletLogConst.AMOUNT);
                if (model.has(WalletLogConst.WALLET_AMOUNT))    walletAmount = model.getDouble(WalletLogConst.WALLET_AMOUNT);
                if (model.has(WalletLogConst.TYPE)) type = model.getString(WalletLogConst.TYPE);
                // On a fresh model, a missing numeric key such as GID leaves the field at 0.
                if (model.has(WalletLogConst.GID))  gid = model.getInt(WalletLogConst.GID);
                if (model.has(WalletLogConst.TRADE_NO)) tradeNo = model.getString(WalletLogConst.TRADE_NO);
                if (model.has(WalletLogConst.TRADE_PLAT))   tradePlat = model.getString(WalletLogConst.TRADE_PLAT);
                if (model.has(WalletLogConst.CTIME))    ctime = model.getString(WalletLogConst.CTIME);
                if (model.has(WalletLogConst.MTIME))    mtime = model.getString(WalletLogConst.MTIME);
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
            json.put(WalletLogConst.ID, id);
            json.put(WalletLogConst.USERID, userid);
            json.put(WalletLogConst.AMOUNT, amount);
            json.put(WalletLogConst.WALLET_AMOUNT, walletAmount);
            json.put(WalletLogConst.TYPE, type);
            json.put(WalletLogConst.GID, gid);
            // A null tradeNo or tradePlat drops its key from the output.
            json.put(WalletLogConst.TRADE_NO, tradeNo);
            json.put(WalletLogConst.TRADE_PLAT, tradePlat);
            json.put(WalletLogConst.CTIME, ctime);
            json.put(WalletLogConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
