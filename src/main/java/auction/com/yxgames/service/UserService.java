/*
 * Builds request parameter maps for account actions (login, registration, verification codes,
 * password changes, profile edits and user lookups) and hands them to the inherited httpGet or
 * httpPost with a service enum and a command enum that come back to the two analyzeResult
 * overloads. Login and registration responses fill the shared data singletons through
 * saveUserData, then open the chat connection and start the notification and wallet-log polling
 * services. User lookups and profile edits store UserModel objects in UserData, and every handled
 * response ends with activity.UpdateUI for the same enums. logOut undoes the login state by
 * clearing caches and saved credentials, stopping the polling services and chat, and unwinding the
 * activity stack to the home screen.
 */
package auction.com.yxgames.service;

import android.content.Intent;
import android.provider.Settings;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.NotifyCheckService;
import auction.com.yxgames.auction.WalletLogCheckService;
import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsFollowConst;
import auction.com.yxgames.constant.NotifyConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.PaymentConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.constant.UserInfoConst;
import auction.com.yxgames.constant.WalletConst;
import auction.com.yxgames.constant.WalletLogConst;
import auction.com.yxgames.data.AddressData;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.ChatData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.GoodsFollowData;
import auction.com.yxgames.data.NotifyData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.data.WalletLogData;
import auction.com.yxgames.manager.ActivityManager;
import auction.com.yxgames.model.AddressModel;
import auction.com.yxgames.model.GoodsFollowModel;
import auction.com.yxgames.model.PaymentModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.model.WalletModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.UserEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends AuctionBaseService {

    /**
     * Lazily created by getInstance; all callers share this one object and the token it holds.
     */
    private static UserService instance = null;

    /**
     * Device token that getToken supplies to login and registration requests; it changes only
     * through setToken.
     */
    public String token = "";

    public static UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * Posts the token passed in, not the stored field, and leaves the field unchanged. The
     * response has no model handling, so it only triggers UpdateUI.
     */
    public void updateToken(AuctionBaseActivity activity, String token) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_USER);
        map.put(AuctionBaseConst.PARAM_METHOD, UserConst.CMD_UPDATE_TOKEN);
        map.put(UserConst.PARAM_DEVICE_TOKEN, token);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_USER, UserEnum.CMD_UPDATE_TOKEN);
    }

    /**
     * Sends a GET to the login endpoint with the credentials, app version, the device's
     * ANDROID_ID, the OS tag and the stored device token. Tagging it SERVICE_LOGIN makes
     * analyzeResult run the post-login setup.
     */
    public void userLogin(final AuctionBaseActivity activity, String account, String pwd) {
        String url = AuctionBaseConst.BASE_URL + AuctionBaseConst.LOGIN;

        Map<String, String> map = new HashMap<>();
        map.put(UserConst.PARAM_ACCOUNT, account);
        map.put(UserConst.PARAM_PWD, pwd);
        map.put(UserConst.PARAM_CLIENT_VERSION, activity.getVersion());
        String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        map.put(UserConst.PARAM_DEVICE_ID, deviceId);
        map.put(UserConst.PARAM_DEVICE_OS, AuctionBaseConst.DEVICE_OS_ANDROID);
        map.put(UserConst.PARAM_DEVICE_TOKEN, getToken());

        httpGet(url, map, activity, AuctionBaseEnum.SERVICE_LOGIN, UserEnum.CMD_LOGIN);
    }

    /**
     * Same request as the three-argument overload, with showLoading passed through to httpGet.
     */
    public void userLogin(final AuctionBaseActivity activity, String account, String pwd, boolean showLoading) {
        String url = AuctionBaseConst.BASE_URL + AuctionBaseConst.LOGIN;

        Map<String, String> map = new HashMap<>();
        map.put(UserConst.PARAM_ACCOUNT, account);
        map.put(UserConst.PARAM_PWD, pwd);
        map.put(UserConst.PARAM_CLIENT_VERSION, activity.getVersion());
        String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        map.put(UserConst.PARAM_DEVICE_ID, deviceId);
        map.put(UserConst.PARAM_DEVICE_OS, AuctionBaseConst.DEVICE_OS_ANDROID);
        map.put(UserConst.PARAM_DEVICE_TOKEN, getToken());

        httpGet(url, map, activity, AuctionBaseEnum.SERVICE_LOGIN, UserEnum.CMD_LOGIN, showLoading);
    }

    /**
     * Registration goes to its own endpoint but is tagged SERVICE_LOGIN, not SERVICE_REGISTER, so
     * its response runs the same saveUserData, chat and polling-service setup as a login. The
     * trailing true sits where the other overload passes showLoading.
     */
    public void userRegister(final AuctionBaseActivity activity, String account, String pwd, String authcode) {
        String url = AuctionBaseConst.BASE_URL + AuctionBaseConst.REGISTER;

        Map<String, String> map = new HashMap<>();
        map.put(UserConst.PARAM_ACCOUNT, account);
        map.put(UserConst.PARAM_PWD, pwd);
        map.put(UserConst.PARAM_AUTHCODE, authcode);
        map.put(UserConst.PARAM_CLIENT_VERSION, activity.getVersion());
        String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        map.put(UserConst.PARAM_DEVICE_ID, deviceId);
        map.put(UserConst.PARAM_DEVICE_OS, AuctionBaseConst.DEVICE_OS_ANDROID);
        map.put(UserConst.PARAM_DEVICE_TOKEN, getToken());

        httpGet(url, map, activity, AuctionBaseEnum.SERVICE_LOGIN, UserEnum.CMD_REGISTER, true);
    }

    /**
     * Asks the verification endpoint for an auth code for the account. SERVICE_OTHER is not
     * handled by analyzeResult beyond the final UpdateUI.
     */
    public void authCode(final AuctionBaseActivity activity, String account) {
        String url = AuctionBaseConst.BASE_URL + AuctionBaseConst.VERIFY;

        Map<String, String> map = new HashMap<>();
        map.put(UserConst.PARAM_ACCOUNT, account);

        httpGet(url, map, activity, AuctionBaseEnum.SERVICE_OTHER, UserEnum.CMD_AUTHCODE, true);
    }

    /**
     * Sends the account, new password and auth code. No model changes on the response, only
     * UpdateUI.
     */
    public void resetPwdForForget(final AuctionBaseActivity activity, String newPwd, String account, String authCode) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_USER);
        map.put(AuctionBaseConst.PARAM_METHOD, UserConst.CMD_FORGET_PWD);
        map.put(UserConst.PARAM_ACCOUNT, account);
        map.put(UserConst.PARAM_PWD, newPwd);
        map.put(UserConst.PARAM_AUTHCODE, authCode);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_USER, UserEnum.CMD_FORGET_PWD);
    }

    public void modifyPwd(AuctionBaseActivity activity, String oldPwd, String newPwd) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_USER);
        map.put(AuctionBaseConst.PARAM_METHOD, UserConst.CMD_UPDATE_PWD);
        map.put(UserConst.PARAM_OLD_PWD, oldPwd);
        map.put(UserConst.PARAM_PWD, newPwd);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_USER, UserEnum.CMD_MODIFY_PWD);
    }

    /**
     * The CMD_UPDATE_INFO response carries the updated user, which analyzeResult stores in
     * UserData before calling UpdateUI.
     */
    public void modifyUser(AuctionBaseActivity activity, String nickname, String sign, String province, String city) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_USER);
        map.put(AuctionBaseConst.PARAM_METHOD, UserConst.CMD_UPDATE);
        map.put(UserConst.NICKNAME, nickname);
        map.put(UserConst.SIGN, sign);
        map.put(UserConst.PROVINCE, province);
        map.put(UserConst.CITY, city);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_USER, UserEnum.CMD_UPDATE_INFO);
    }

    /**
     * userIds goes to the server as one string, so the caller decides its separator format. A JSON
     * array response is stored user by user in the array overload of analyzeResult.
     */
    public void getUsers(AuctionBaseActivity activity, String userIds) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_USER);
        map.put(AuctionBaseConst.PARAM_METHOD, UserConst.CMD_SELECT);
        map.put(UserConst.PARAM_USER_IDS, userIds);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_USER, UserEnum.CMD_GET);
    }

    @Override
    public void analyzeResult(JSONObject resultData, AuctionBaseActivity activity,
                              AuctionBaseEnum serviceEnum, Object funcEnum)
    {
        // UpdateUI runs exactly once per response: CMD_UPDATE_INFO returns after its own call, and
        // every other case, including services not listed, falls through to the call at the end.
        switch (serviceEnum) {
            case SERVICE_LOGIN:
            case SERVICE_REGISTER:
                LogUtils.e(resultData.toString());
                // Runs first so the singletons hold the new user before chat and polling start. If
                // it hits a JSONException it stops part way, but the setup below still runs.
                saveUserData(resultData);
                ChatService.getInstance(activity).initChatConnection();
                // These two startService calls are matched by the stopService calls in logOut.
                Intent intent = new Intent(activity, NotifyCheckService.class);
                activity.startService(intent);
                Intent walletLog = new Intent(activity, WalletLogCheckService.class);
                activity.startService(walletLog);
                break;
            case SERVICE_USER:
                // funcEnum is cast to UserEnum, so every request tagged SERVICE_USER must pass a
                // UserEnum as its command.
                switch ((UserEnum)funcEnum) {
                    case CMD_UPDATE_INFO:
                        UserModel model = new UserModel();
                        model.saveModel(resultData);
                        UserData.getInstance().setUser(model);
                        activity.UpdateUI(serviceEnum, funcEnum);
                        return;
                }
                break;
        }
        activity.UpdateUI(serviceEnum, funcEnum);
    }

    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum serviceEnum, Object funcEnum) {
        // Only SERVICE_USER with CMD_GET reads the array, turning each element into a UserModel in
        // UserData. A JSONException stops the loop with earlier users kept, and UpdateUI still
        // runs.
        switch (serviceEnum) {
            case SERVICE_USER:
                switch ((UserEnum)funcEnum) {
                    case CMD_GET:
                        try {
                            for (int i = 0; i < resultData.length(); i++) {
                                UserModel userModel = new UserModel();
                                userModel.saveModel(resultData.getJSONObject(i));
                                UserData.getInstance().setUser(userModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        activity.UpdateUI(serviceEnum, funcEnum);
    }

    /**
     * Each top-level key is optional and handled on its own; a missing key leaves that cache
     * untouched. All sections share one try, so one malformed section skips every section after
     * it. Wallet and payment models are reused when present, so saveModel updates the existing
     * object in place. User info, user, goods-follow and address get a new model each time, and
     * the express configuration is handed to OrderService.
     */
    private void saveUserData(JSONObject resultData) {
        try {
            if (resultData != null) {
                if (resultData.has(UserInfoConst.BASENAME)) {
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.saveModel(resultData.getJSONObject(UserInfoConst.BASENAME));
                    UserData.getInstance().setUserInfo(userInfoModel);
                }
                if (resultData.has(UserConst.BASENAME)) {
                    UserModel userModel = new UserModel();
                    userModel.saveModel(resultData.getJSONObject(UserConst.BASENAME));
                    UserData.getInstance().setUser(userModel);
                }
                if (resultData.has(GoodsFollowConst.BASENAME)) {
                    JSONObject goodsFollowJson = resultData.getJSONObject(GoodsFollowConst.BASENAME);
                    GoodsFollowModel model = new GoodsFollowModel();
                    model.saveModel(goodsFollowJson);
                    GoodsFollowData.getInstance().setData(model);
                }
                if (resultData.has(WalletConst.BASENAME)) {
                    WalletModel walletModel;
                    if (UserData.getInstance().getWallet() == null) {
                        walletModel = new WalletModel();
                    } else {
                        walletModel = UserData.getInstance().getWallet();
                    }
                    walletModel.saveModel(resultData.getJSONObject(WalletConst.BASENAME));
                    UserData.getInstance().setWallet(walletModel);
                }
                if (resultData.has(AddressConst.BASENAME)) {
                    JSONObject addrJson = resultData.getJSONObject(AddressConst.BASENAME);
                    AddressModel addressModel = new AddressModel();
                    addressModel.saveModel(addrJson);
                    AddressData.getInstance().setAddresses(addressModel);
                }
                if (resultData.has(PaymentConst.BASENAME)) {
                    PaymentModel paymentModel;
                    if (UserData.getInstance().getPaymentModel() == null) {
                        paymentModel = new PaymentModel();
                    } else {
                        paymentModel = UserData.getInstance().getPaymentModel();
                    }
                    paymentModel.saveModel(resultData.getJSONObject(PaymentConst.BASENAME));
                    UserData.getInstance().setPaymentModel(paymentModel);
                }
                if (resultData.has(OrderConst.CMD_EXPRESSION_CONFIG)) {
                    OrderService.getInstance().analyzeExpressConfig(resultData.getJSONObject(OrderConst.CMD_EXPRESSION_CONFIG));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a JSON array under the user key and stores each element in UserData. Without the key
     * nothing happens, and a bad element stops the loop with earlier users kept.
     */
    public void analyzeUsers(JSONObject resultData) {
        if (resultData.has(UserConst.BASENAME)) {
            try {
                JSONArray userArray = resultData.getJSONArray(UserConst.BASENAME);
                for (int i = 0;i < userArray.length(); i++) {
                    UserModel userModel = new UserModel();
                    userModel.saveModel(userArray.getJSONObject(i));
                    UserData.getInstance().setUser(userModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears state in this order: in-memory caches first, then chat history and the saved account
     * and password in the databases, then the polling cursors, services and chat connection, and
     * last the activity stack.
     */
    public void logOut(AuctionBaseActivity activity) {
        LogUtils.e("logout");
        AddressData.getInstance().clear();
        BuyerData.getInstance().clear();
        ChatData.getInstance().clear();
        GoodsData.getInstance().clear();
        GoodsFollowData.getInstance().clear();
        NotifyData.getInstance().clear();
        UserData.getInstance().clear();
        WalletLogData.getInstance().clear();

        ChatDBService.getInstance(activity).removeAll();
        UserDBService.getInstance(activity).clearAccountAndPwd();

        // Resetting both stored max ids to 0 makes the next background wallet-log fetch send 0
        // rather than the previous user's last id.
        GeneralUtils.setData(activity, NotifyConst.PARAM_MAX_ID, 0);
        GeneralUtils.setData(activity, WalletLogConst.PARAM_MAX_ID, 0);
        Intent intent = new Intent(activity, NotifyCheckService.class);
        activity.stopService(intent);

        Intent walletLog = new Intent(activity, WalletLogCheckService.class);
        activity.stopService(walletLog);

        ChatService.getInstance(activity).disconnect();
        // Close activities from the top of the stack until the home screen is reached
        while (true) {
            // The loop ends when no activity is left or the head activity's class name contains
            // HomeActivity. That activity is switched to its home tab and kept; each one above it
            // is finished and removed from ActivityManager.
            AuctionBaseActivity baseAct = ActivityManager.getInstance().getHeadActivity();
            if (baseAct == null) {
                break;
            }
            LogUtils.e(baseAct.getLocalClassName());
            if (baseAct.getLocalClassName().contains("HomeActivity")) {
                ((HomeActivity) baseAct).showTabHome();
                break;
            } else {
                baseAct.finish();
                ActivityManager.getInstance().removeActivity(baseAct);
            }
        }
    }
}
