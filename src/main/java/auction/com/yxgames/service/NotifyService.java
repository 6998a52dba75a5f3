/*
 * Fetches the user's auction notifications from the server and loads the reply into the app's
 * shared data stores. getNotifyList or getNotifyListBackGround builds the request, sets
 * forceRefresh, and sends it with httpPost. The request asks either by the stored max id or by the
 * lowest last nid of the cached sets. The reply returns through analyzeResult, which runs
 * analyzeNotifyList and then lets the activity update its UI. Parsing stores goods, users, buyers
 * and orders first, then notifications, saves the highest nid seen, and, only when forceRefresh is
 * set, posts system notifications that open the goods detail screen.
 */
package auction.com.yxgames.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.BuyerConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.NotifyConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.constant.UserInfoConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.NotifyData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.NotifyModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.NotifyEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.yxgames.auction.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息Service
 */
public class NotifyService extends AuctionBaseService {
    
    /**
     * 单例
     */
	private static NotifyService instance = null;

	/**
	 * 强制刷新标志
	 */
	boolean forceRefresh = false;

	/**
	 * 获取单例
	 * 
	 * @return 单例
	 */
	public static NotifyService getInstance() {
		// Created on the first call and reused afterwards, so forceRefresh set through one caller
		// is what every later caller and reply sees.
		if (instance == null) {
			instance = new NotifyService();
		}
		return instance;
	}
	
	/**
	 * 获取刷新标志
	 * 
	 * @return true:刷新<br>
	 *         false:不刷新
	 */
	public boolean getForceRefresh() {
		// Holds whatever the last getNotifyList or getNotifyListBackGround call set, not a value
		// tied to a particular reply.
		return forceRefresh;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param activity Activity
	 * @param refresh 是否强制刷新
	 */
	public void getNotifyList(AuctionBaseActivity activity, boolean refresh) {
		// Action and method select the notify list call on the server, and the client version goes
		// with it.
		Map<String, String> params = new HashMap<>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_NOTIFY);
		params.put(AuctionBaseConst.PARAM_METHOD, NotifyConst.CMD_SELECT);
		params.put(UserInfoConst.PARAM_CLIENT_VERSION, activity.getVersion());
		// Set before sending because analyzeNotifyList reads it when the reply arrives to decide
		// whether to raise notifications; it also picks which id parameter is sent below.
		forceRefresh = refresh;
		if (!forceRefresh) {
		    // The lower of the two sets' last nids, over the sets that are not empty. Example:
		    // notify set last nid 120 and sys set last nid 95 send 95; both sets empty send 0.
		    int minId = 0;
		    // last() returns the greatest element under the set's own ordering, so this relies on
		    // the store handing back a TreeSet; any other Set type makes the cast throw.
		    TreeSet<NotifyModel> notifyModelTreeSet = (TreeSet<NotifyModel>)NotifyData.getInstance().getNotifySet();
		    if (notifyModelTreeSet.size() > 0) {
		        minId = notifyModelTreeSet.last().getNid();
		    }
            TreeSet<NotifyModel> sysNotifyModelTreeSet = (TreeSet<NotifyModel>)NotifyData.getInstance().getSysNotifySet();
            if (sysNotifyModelTreeSet.size() > 0) {
                if (minId == 0 || minId > sysNotifyModelTreeSet.last().getNid()) {
                    minId = sysNotifyModelTreeSet.last().getNid();
                }
            }
            // Sent even when it stays 0, so with both caches empty the server receives a min id of
            // 0.
            params.put(NotifyConst.PARAM_MIN_ID, String.valueOf(minId));
		} else {
		    // Reads the highest nid saved at the end of analyzeNotifyList, so a forced refresh
		    // asks relative to the newest notification already received.
		    int maxId = GeneralUtils.getData(activity, NotifyConst.PARAM_MAX_ID);
		    params.put(NotifyConst.PARAM_MAX_ID, String.valueOf(maxId));
		}

        // The reply comes back to analyzeResult tagged SERVICE_NOTIFY and CMD_GET, which selects
        // the parsing path.
        httpPost(url, params, activity, AuctionBaseEnum.SERVICE_NOTIFY, NotifyEnum.CMD_GET);
	}
	
	/**
	 * 后台程序获取消息列表
	 * 
	 * @param activity Activity
	 */
	public void getNotifyListBackGround(AuctionBaseActivity activity) {
        Map<String, String> params = new HashMap<>();

        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_NOTIFY);
        params.put(AuctionBaseConst.PARAM_METHOD, NotifyConst.CMD_SELECT);
        params.put(UserInfoConst.PARAM_CLIENT_VERSION, activity.getVersion());
        int maxId = GeneralUtils.getData(activity, NotifyConst.PARAM_MAX_ID);
 	    // Always forced mode with the stored max id, so replies to this call can raise system
 	    // notifications; it never uses the min-id mode.
 	    forceRefresh = true;
        params.put(NotifyConst.PARAM_MAX_ID, String.valueOf(maxId));

        // Differs from the foreground request in the extra false argument to httpPost and in not
        // offering the incremental mode.
        httpPost(url, params, activity, AuctionBaseEnum.SERVICE_NOTIFY, NotifyEnum.CMD_GET, false);
	}

    /*
     * (non-Javadoc)
     * 
     * @see
     * auction.com.yxgames.service.AuctionBaseService#analyzeResult(org.json
     * .JSONArray, auction.com.yxgames.auction.AuctionBaseActivity,
     * auction.com.yxgames.type.AuctionBaseEnum, java.lang.Object)
     */
    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * auction.com.yxgames.service.AuctionBaseService#analyzeResult(org.json
     * .JSONObject, auction.com.yxgames.auction.AuctionBaseActivity,
     * auction.com.yxgames.type.AuctionBaseEnum, java.lang.Object)
     */
    @Override
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
        // Only a SERVICE_NOTIFY reply with CMD_GET is parsed; every other service or command still
        // reaches UpdateUI with the same arguments.
        switch (service) {
            case SERVICE_NOTIFY:
                switch ((NotifyEnum) cmd) {
                    case CMD_GET:
                        // Parsing runs first so the data stores are filled before the activity
                        // redraws.
                        analyzeNotifyList(resultData, activity);
                        activity.UpdateUI(service, cmd);
                        break;
                    default:
                        activity.UpdateUI(service, cmd);
                }
                break;
            default:
                activity.UpdateUI(service, cmd);
        }
    }

    /**
     * 格式化消息列表
     * 
     * @param resultData 数据
     * @param activity Activity
     */
    private void analyzeNotifyList(JSONObject resultData, AuctionBaseActivity activity) {
        // Goods, users, buyers and orders are stored before notifications, so the getGoods lookups
        // in the notification branches can find goods sent in the same reply. A JSONException
        // stops parsing where it occurs: records already stored stay, and the max id is not saved.
        try {
            if (resultData.has(GoodsConst.BASENAME)) {
                JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
                for (int i = 0; i < goods.length(); i++) {
                    GoodsModel goodsModel = new GoodsModel();
                    // Each array element becomes a new model passed to the shared store, one
                    // setGoods call per element.
                    goodsModel.saveModel(goods.getJSONObject(i));
                    GoodsData.getInstance().setGoods(goodsModel);
                }
            }
            if (resultData.has(UserConst.BASENAME)) {
                // The user and buyer services read their own arrays from this same resultData
                // object.
                UserService.getInstance().analyzeUsers(resultData);
            }
            if (resultData.has(BuyerConst.BASENAME)) {
                BuyerService.getInstance().analyzeBuyers(resultData);
            }
            
            if (resultData.has(OrderConst.BASENAME)) {
                JSONArray orders = resultData.getJSONArray(OrderConst.BASENAME);
                for (int i = 0; i < orders.length(); i++) {
                    OrderModel orderModel = new OrderModel();
                    orderModel.saveModel(orders.getJSONObject(i));
                    OrderData.getInstance().setOrder(orderModel);
                }
            }
            
            if (resultData.has(NotifyConst.BASENAME)) {
                JSONArray notifies = resultData.getJSONArray(NotifyConst.BASENAME);
                // An empty array changes nothing: neither the new-notify flag nor the saved max id
                // is touched.
                if (notifies.length() > 0) {
                    NotifyData.getInstance().setHasNewNotify(true);
                    // Starting from the stored value keeps the saved max from going down. Example:
                    // stored 40 and a batch with nids 41, 45, 43 ends at 45; stored 50 with the
                    // same batch stays 50.
                    int maxId = GeneralUtils.getData(activity, NotifyConst.PARAM_MAX_ID);
                    for (int i = 0; i < notifies.length(); i++) {
                        NotifyModel notifyModel = new NotifyModel();
                        notifyModel.saveModel(notifies.getJSONObject(i));
                        if (notifyModel.getNid() > maxId) {
                            maxId = notifyModel.getNid();
                        }
                        // The nid has already counted toward maxId, so a notification of an
                        // unlisted type still advances the max id and the new-notify flag but
                        // lands in neither set.
                        switch (notifyModel.getType()) {
                            case "buyer":
                                NotifyData.getInstance().setNotifySet(notifyModel);
                                // System notifications are raised only in forced mode; an
                                // incremental load just stores the record.
                                if (forceRefresh) {
                                    // The payload is checked for a goods key, then order, then
                                    // refund, and only the first one present is used.
                                    if (notifyModel.hasKey(GoodsConst.BASENAME)) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Integer> notify = (HashMap<String, Integer>)notifyModel.getNotify(GoodsConst.BASENAME);
                                        GoodsModel goodsModel = GoodsData.getInstance().getGoods(notify.get(GoodsConst.GID));
                                        // Only the success state is announced to the buyer; other
                                        // goods states are just stored.
                                        if (GoodsConst.STATE_SUCCESS == notify.get(GoodsConst.STATE)) {
                                            // 提示购买成功
                                            showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                    R.string.notify_buyer_success, notify.get(GoodsConst.GID));
                                        }
                                    } else if (notifyModel.hasKey(OrderConst.BASENAME)) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Object> notify = (HashMap<String, Object>)notifyModel.getNotify(OrderConst.BASENAME);
                                        GoodsModel goodsModel = GoodsData.getInstance().getGoods((Integer)notify.get(GoodsConst.GID));
                                        // The buyer hears of shipment only when the order state is
                                        // success and the express state is expressed.
                                        if (Integer.valueOf(OrderConst.ORDER_STATE_SUCCESS) == notify.get(OrderConst.STATE)
                                                && Integer.valueOf(OrderConst.EXPRESSION_STATE_EXPRESSED) == notify.get(OrderConst.EXPRESSION_STATE)) {
                                            // 提示卖家已发货
                                            showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                    R.string.notify_seller_express, (Integer)notify.get(GoodsConst.GID));
                                        }
                                    } else if (notifyModel.hasKey(RefundConst.BASENAME)) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Integer> notify = (HashMap<String, Integer>)notifyModel.getNotify(RefundConst.BASENAME);
                                        GoodsModel goodsModel = GoodsData.getInstance().getGoods(notify.get(RefundConst.GID));
                                        // Refund states not listed fall to default and raise
                                        // nothing.
                                        switch (notify.get(RefundConst.STATE)) {
                                            case RefundConst.STATE_REFUND_TIMEOUT:
                                                // 提示超时
                                                showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                        R.string.notify_refund_timeout, notify.get(GoodsConst.GID));
                                                break;
                                            case RefundConst.STATE_SELLER_AGREE:
                                                // 提示同意退款
                                                showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                        R.string.notify_seller_agree_refund, notify.get(GoodsConst.GID));
                                                break;
                                            case RefundConst.STATE_SELLER_REFUSE:
                                                // 提示不同意退款
                                                showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                        R.string.notify_seller_refuse_refund, notify.get(GoodsConst.GID));
                                                break;
                                            default:
                                        }
                                    }
                                }
                                break;
                            case "seller":
                                NotifyData.getInstance().setNotifySet(notifyModel);
                                if (forceRefresh) {
                                    if (notifyModel.hasKey(GoodsConst.BASENAME)) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Integer> notify = (HashMap<String, Integer>)notifyModel.getNotify(GoodsConst.BASENAME);
                                        GoodsModel goodsModel = GoodsData.getInstance().getGoods(notify.get(GoodsConst.GID));
                                        // Unlike the buyer branch, the seller is told about both
                                        // the success and the fail state of the goods.
                                        if (GoodsConst.STATE_SUCCESS == notify.get(GoodsConst.STATE)) {
                                            // 提示拍卖成功
                                            showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                    R.string.notify_seller_success, notify.get(GoodsConst.GID));
                                        } else if (GoodsConst.STATE_FAIL == notify.get(GoodsConst.STATE)) {
                                            // 提示流拍
                                            showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                    R.string.notify_seller_fail, notify.get(GoodsConst.GID));
                                        }
                                    } else if (notifyModel.hasKey(OrderConst.BASENAME)) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Object> notify = (HashMap<String, Object>)notifyModel.getNotify(OrderConst.BASENAME);
                                        GoodsModel goodsModel = GoodsData.getInstance().getGoods((Integer)notify.get(GoodsConst.GID));
                                        // The seller side fires for a successful order whose
                                        // express state is still none.
                                        if (Integer.valueOf(OrderConst.ORDER_STATE_SUCCESS) == notify.get(OrderConst.STATE)
                                                && Integer.valueOf(OrderConst.EXPRESSION_STATE_NONE) == notify.get(OrderConst.EXPRESSION_STATE)) {
                                            // 提示购买人已付款
                                            showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                    R.string.notify_buyer_pay, (Integer)notify.get(GoodsConst.GID));
                                        }
                                    } else if (notifyModel.hasKey(RefundConst.BASENAME)) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Integer> notify = (HashMap<String, Integer>)notifyModel.getNotify(RefundConst.BASENAME);
                                        GoodsModel goodsModel = GoodsData.getInstance().getGoods(notify.get(RefundConst.GID));
                                        // Only the buyer's refund request and its cancellation are
                                        // announced to the seller.
                                        switch (notify.get(RefundConst.STATE)) {
                                            case RefundConst.STATE_BUYER_CANCLE_REFUND:
                                                // 提示购买人取消退款
                                                showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                        R.string.notify_buyer_cancle_refund, notify.get(GoodsConst.GID));
                                                break;
                                            case RefundConst.STATE_BUYER_REFUND:
                                                // 提示购买人请求退款
                                                showNotification(activity, R.drawable.icon, "", goodsModel.getTitle(), 
                                                        R.string.notify_buyer_refund, notify.get(GoodsConst.GID));
                                                break;
                                            default:
                                        }
                                    }
                                }
                                break;
                            case "sys":
                            case "user":
                                // System and user notifications share the second set, which
                                // getNotifyList also checks when choosing the min id, and they
                                // never raise a system notification.
                                NotifyData.getInstance().setSysNotifySet(notifyModel);
                                break;
                            default:
                        }
                    }
                    // Written once after the loop, so the saved max covers the whole batch and
                    // feeds the next forced or background request.
                    GeneralUtils.setData(activity, NotifyConst.PARAM_MAX_ID, maxId);
                }
            }
        } catch (JSONException e) {
            // Errors are only printed; analyzeNotifyList returns normally and analyzeResult still
            // calls UpdateUI.
            e.printStackTrace();
        }
    }

    /**
     * 显示消息
     * 
     * @param activity Activity
     * @param icon 图标
     * @param tikerText 消息文本
     * @param title 标题
     * @param res 内容
     * @param gid 物品ID
     */
    private void showNotification(AuctionBaseActivity activity, int icon, String tikerText, 
            String title, int res, int gid) {
        // One fixed id for every call, so NotificationManager replaces any earlier notification
        // from here and only the newest is shown.
        int notification_id = 19172439;
        NotificationManager nm = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(icon, tikerText,
                System.currentTimeMillis());
        // DEFAULT_ALL applies the device's default sound, vibration and lights; every caller
        // passes an empty ticker text.
        notification.defaults = Notification.DEFAULT_ALL;

        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra(GoodsConst.GID, gid);
        // The goods id doubles as the request code, so notifications for different goods get
        // separate PendingIntents, each carrying its own gid extra, instead of sharing one.
        PendingIntent pt = PendingIntent.getActivity(activity, gid, intent, 0);
        notification.setLatestEventInfo(activity, title, activity.getResources().getText(res), pt);

        // Auto-cancel removes the notification once the user taps it to open DetailActivity for
        // that goods.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(notification_id, notification);
    }
}
