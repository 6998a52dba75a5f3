/*
 * Holds the logged-in user's info, wallet and payment models, plus a map of user models by userid.
 * BuyerData's ordering reads getUserInfo on every comparison, so changing or clearing the user
 * info changes how buyer gids compare.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.PaymentModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.model.WalletModel;

import java.util.HashMap;
import java.util.Map;

public class UserData extends AuctionBaseData {
    private static UserData instance;

    private WalletModel walletModel;

    private UserInfoModel userInfo;
    private PaymentModel paymentModel;

    private Map<Integer,UserModel> users = new HashMap<>();

    public static UserData getInstance() {
        if ( instance == null )
            instance = new UserData();
        return instance;
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    public UserModel getUser(int userid) {
        // Returns null for an unknown userid.
        return users.containsKey(userid)
        ? users.get(userid)
        : null;
    }

    public void setUser(UserModel user) {
        // A null user is ignored; a user whose userid is already stored replaces the earlier
        // model.
        if ( user != null )
            users.put(user.getUserid(), user);
    }

    public WalletModel getWallet() {
        return walletModel;
    }

    public void setWallet(WalletModel wallet) {
        this.walletModel = wallet;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    @Override
    public void clear() {
        // Only the three single models are reset to null; the users map keeps its entries.
        if ( userInfo != null )
            userInfo = null;
        if ( walletModel != null )
            walletModel = null;
        if ( paymentModel != null )
            paymentModel = null;
    }
}
