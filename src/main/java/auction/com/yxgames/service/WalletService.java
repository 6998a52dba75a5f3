/*
 * Requests the wallet balance, withdrawals and the wallet transaction log from the server, and
 * stores the results in UserData and WalletLogData. Log requests come in two kinds: foreground
 * pages that either reload or continue after the last cached entry, and background polls that ask
 * for entries above a max id persisted through GeneralUtils. The request methods set the
 * forceRefresh and background fields, and the array analyzeResult reads them later to decide
 * whether to clear the cached log. Each handled response ends with activity.UpdateUI.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.WalletConst;
import auction.com.yxgames.constant.WalletLogConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.data.WalletLogData;
import auction.com.yxgames.model.WalletLogModel;
import auction.com.yxgames.model.WalletModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.WalletEnum;
import auction.com.yxgames.util.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletService extends AuctionBaseService {

    private static WalletService instance = null;
    /**
     * Set by each log request and read when a log response arrives, so it reflects the most recent
     * request. True means the log cache is to be reloaded.
     */
    boolean forceRefresh;
    // 后台请求：只取比已存记录更新的记录
    boolean background;

    public static WalletService getInstance() {
        if (instance == null) {
            instance = new WalletService();
        }
        return instance;
    }

    public void getWallet(AuctionBaseActivity activity) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_WALLET);
        map.put(AuctionBaseConst.PARAM_METHOD, WalletConst.CMD_SELECT);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_WALLET, WalletEnum.CMD_GET);

    }

    /**
     * The amount is sent as String.valueOf of the double, so 12.5 goes as 12.5 and 10 as 10.0. The
     * response's nested wallet updates the cached one.
     */
    public void withdraw(AuctionBaseActivity activity, double amount, String payPwd) {
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_WALLET);
        map.put(AuctionBaseConst.PARAM_METHOD, WalletConst.CMD_WITHDRAW);
        map.put(WalletConst.AMOUNT, String.valueOf(amount));
        map.put(WalletConst.PARAM_PWD, payPwd);

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_WALLET, WalletEnum.CMD_WITHDRAW);

    }

    /**
     * Tells callers whether the most recent log request was a reload.
     */
    public boolean getForceRefresh()
    {
        return forceRefresh;
    }

    /**
     * A reload sends no min id, and its response clears the cache first. Otherwise the id of the
     * last cached entry goes as the min id: a cached list ending with id 57 sends 57. An empty
     * cache sends no min id and keeps the cache.
     */
    public void getWalletLog(AuctionBaseActivity activity, boolean isRefresh) {
        forceRefresh = isRefresh;
        background = false;
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_WALLET);
        map.put(AuctionBaseConst.PARAM_METHOD, WalletConst.CMD_LOG_LIST);

        if (!isRefresh) {
            List<WalletLogModel> list = WalletLogData.getInstance().getWalletLogList();
            if (list.size() > 0) {
                WalletLogModel model = list.get(list.size() - 1);
                map.put(WalletLogConst.PARAM_MIN_ID, String.valueOf(model.getId()));
            }
        }

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_WALLET, WalletEnum.CMD_LOG_LIST);
    }

    /**
     * Sends the persisted max id, which logOut resets to 0. forceRefresh is true, but background
     * keeps the array handler from clearing the cache. The trailing false sits where userLogin
     * passes showLoading.
     */
    public void getWalletLogBackground(AuctionBaseActivity activity) {
        forceRefresh = true;
        background = true;
        Map<String, String> map = new HashMap<>();
        map.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_WALLET);
        map.put(AuctionBaseConst.PARAM_METHOD, WalletConst.CMD_LOG_LIST);

        int maxId = GeneralUtils.getData(activity, WalletLogConst.PARAM_MAX_ID);
        map.put(WalletLogConst.PARAM_MAX_ID, String.valueOf(maxId));

        httpPost(url, map, activity, AuctionBaseEnum.SERVICE_WALLET, WalletEnum.CMD_LOG_LIST, false);
    }

    @Override
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity,
                                 AuctionBaseEnum serviceEnum, Object funcEnum) {
        // CMD_GET and CMD_WITHDRAW return after their own UpdateUI, and other commands reach the
        // one at the end, so UpdateUI runs once per response.
        switch (serviceEnum) {
            case SERVICE_WALLET:
                switch ((WalletEnum) funcEnum) {
                    case CMD_GET:
                        analyzeWallet(resultData);
                        activity.UpdateUI(serviceEnum, funcEnum);
                        return;
                    case CMD_WITHDRAW:
                        analyzeWithdraw(resultData);
                        activity.UpdateUI(serviceEnum, funcEnum);
                        return;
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
     * Reuses the existing wallet so saveModel updates it in place. setWallet also stores the model
     * when it was just created.
     */
    private void analyzeWallet(JSONObject resultData) {
        WalletModel walletModel;
        if (UserData.getInstance().getWallet() == null) {
            walletModel = new WalletModel();
        } else {
            walletModel = UserData.getInstance().getWallet();
        }
        walletModel.saveModel(resultData);
        UserData.getInstance().setWallet(walletModel);
    }

    /**
     * The withdraw response carries the wallet nested under its base name. Without that key the
     * cached wallet is left unchanged.
     */
    private void analyzeWithdraw(JSONObject resultData) {
        if (resultData.has(WalletConst.BASENAME)) {
            try {
                analyzeWallet(resultData.getJSONObject(WalletConst.BASENAME));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum serviceEnum, Object funcEnum) {
        switch (serviceEnum) {
            case SERVICE_WALLET:
                switch ((WalletEnum) funcEnum) {
                    case CMD_LOG_LIST: {
                        // A background fetch brings only entries newer than the stored max id: the
                        // cached ones stay.
                        if (forceRefresh && !background) {
                            // Only a foreground reload clears the cache, and it does so before the
                            // new entries are added.
                            WalletLogData.getInstance().clear();
                        }
                        try {
                            // maxId starts from the stored value and only grows. With stored 40
                            // and entries 41, 45, 43 it ends at 45; entries at or below 40 leave
                            // it at 40.
                            int maxId = GeneralUtils.getData(activity, WalletLogConst.PARAM_MAX_ID);
                            for (int i = 0; i < resultData.length(); i++) {
                                WalletLogModel model = new WalletLogModel();
                                JSONObject logJson = resultData.getJSONObject(i);
                                if (logJson != null) {
                                    model.saveModel(logJson);
                                    if (model.getId() > maxId) {
                                        maxId = model.getId();
                                    }
                                    WalletLogData.getInstance().setWalletLog(model);
                                }
                            }
                            // Saved only after the whole array is read. A JSONException leaves the
                            // stored max id unchanged, although the entries before the bad one
                            // were already added.
                            GeneralUtils.setData(activity, WalletLogConst.PARAM_MAX_ID, maxId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        activity.UpdateUI(serviceEnum, funcEnum);
    }
}
