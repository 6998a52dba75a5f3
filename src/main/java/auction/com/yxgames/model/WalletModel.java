package auction.com.yxgames.model;

import auction.com.yxgames.constant.WalletConst;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's wallet. saveModel is re-applied to the cached instance, so absent keys
 * keep their old values, and has(key) stays true once a reply carried that key.
 */
public class WalletModel extends AuctionBaseModel {
    private int userid;
    private double amount;
    private String deposit;
    private String ctime;
    private String mtime;
    private Set<String> keys = new HashSet<>();

    public double getAmount() {
        return amount;
    }

    /**
     * True once a reply held the key, e.g. has(WalletConst.DEPOSIT) means the deposit is paid.
     */
    public boolean has(String key) {
        return keys.contains(key);
    }

    @Override
    public void saveModel(JSONObject model) {
        if (model != null) {
            for (String key : new String[]{WalletConst.USERID, WalletConst.AMOUNT, WalletConst.DEPOSIT, WalletConst.CTIME, WalletConst.MTIME})
                if (model.has(key)) keys.add(key);
            try {
                if (model.has(WalletConst.USERID))  userid = model.getInt(WalletConst.USERID);
                if (model.has(WalletConst.AMOUNT))  amount = model.getDouble(WalletConst.AMOUNT);
                if (model.has(WalletConst.DEPOSIT)) deposit = model.getString(WalletConst.DEPOSIT);
                if (model.has(WalletConst.CTIME))   ctime = model.getString(WalletConst.CTIME);
                if (model.has(WalletConst.MTIME))   mtime = model.getString(WalletConst.MTIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(WalletConst.USERID, userid);
            json.put(WalletConst.AMOUNT, amount);
            json.put(WalletConst.DEPOSIT, deposit);
            json.put(WalletConst.CTIME, ctime);
            json.put(WalletConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
