/*
 * Sends order-related requests to the server and folds the JSON replies into shared client state.
 * Each request method builds a parameter map holding the order action, a method name and its own
 * fields, then posts it to the inherited url along with SERVICE_ORDER and an OrderEnum command.
 * The JSON-object analyzeResult switches on that same service and command pair. It hands the reply
 * to a parser that writes OrderModel, GoodsModel, RefundModel or WalletModel objects into the
 * OrderData, GoodsData and UserData singletons, and only then calls the activity's UpdateUI, so
 * the screen refreshes against the updated data.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.constant.WalletConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.RefundModel;
import auction.com.yxgames.model.WalletModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderService extends AuctionBaseService {

    /**
     * Lazily created shared instance; it stays null until the first getInstance call.
     */
    private static OrderService instance = null;

    /**
     * Creates the service on first use and returns that same object on every later call, with no
     * locking around the null check.
     */
    public static OrderService getInstance() {
        if (instance == null) {
            instance = new OrderService();
        }
        return instance;
    }


    /**
     * 提交订单
     *
     * @param activity
     */
    public void submitOrder(AuctionBaseActivity activity, int gid, int aid, int pay, String pwd) {
        // The action and method entries choose the server operation; the remaining entries are its
        // arguments, all sent as strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_INSERT);
        params.put(OrderConst.GID, String.valueOf(gid));
        params.put(AddressConst.AID, String.valueOf(aid));
        // The int pay value goes out as its decimal text under the use-wallet key, and pwd is
        // passed through unchanged; the reply's order and wallet parts are read by
        // analyzeSubmitOrder.
        params.put(OrderConst.USE_WALLET, String.valueOf(pay));
        params.put(OrderConst.PARAM_PWD, pwd);
        // The SERVICE_ORDER and CMD_ORDER_SUBMIT values given here are the pair analyzeResult
        // switches on to choose the reply parser.
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_ORDER_SUBMIT);
    }

    /**
     * 物流信息配置，指定物流平台
     *
     * @param activity
     */
    public void getExpressConfig(AuctionBaseActivity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_EXPRESSION_CONFIG);
        // Sends only the action and method; the reply is a flat object that analyzeExpressConfig
        // reads as carrier key to value pairs.
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_EXPRESSION_CONFIG);
    }

    /**
     * 物流信息配置，发货
     *
     * @param activity
     */
    public void express(AuctionBaseActivity activity, String oid, String type, String num) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_EXPRESSION);
        // The order id, tracking number and carrier are all strings, and the carrier is expected
        // to be one of the keys loaded by getExpressConfig.
        params.put(OrderConst.OID, oid);
        params.put(OrderConst.PARAM_EXPRESSION_NO, num);
        params.put(OrderConst.PARAM_EXPRESSION_PLAT, type);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_ORDER_EXPRESSION);
    }

    /**
     * 确认收货
     *
     * @param activity
     */
    public void confirm(AuctionBaseActivity activity, String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_CONFIRM);
        params.put(OrderConst.OID, oid);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_ORDER_CONFIRM);
    }

    /**
     * 催促发货
     *
     * @param activity
     */
    public void remindExpress(AuctionBaseActivity activity, String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_REMIND_EXPRESS);
        params.put(OrderConst.OID, oid);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_REMIND_EXPRESS);
    }

    /**
     * 退款/退货申请
     *
     * @param activity
     */
    public void refund(AuctionBaseActivity activity, String oid, String text, String images) {
        // The text and images fields use the refund constants' keys; images is a single string, so
        // any list of images must already be packed into it by the caller.
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_REFUND);
        params.put(OrderConst.OID, oid);
        params.put(RefundConst.PARAM_TEXT, text);
        params.put(RefundConst.PARAM_IMAGES, images);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_REFUND);
    }

    /**
     * 取消退款/退货申请
     *
     * @param activity
     */
    public void cancleRefund(AuctionBaseActivity activity, String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_CANCLE_REFUND);
        params.put(OrderConst.OID, oid);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_CANCLE_REFUND);
    }

    /**
     * 同意退款/退货申请
     *
     * @param activity
     */
    public void agreeRefund(AuctionBaseActivity activity, String oid, String message, String images) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_AGREE_REFUND);
        params.put(OrderConst.OID, oid);
        params.put(RefundConst.PARAM_TEXT, message);
        params.put(RefundConst.PARAM_IMAGES, images);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_AGREE_REFUND);
    }

    /**
     * 拒绝退款/退货申请
     *
     * @param activity
     */
    public void refuseRefund(AuctionBaseActivity activity, String oid, String message, String images) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_REFUSE_REFUND);
        params.put(OrderConst.OID, oid);
        params.put(RefundConst.PARAM_TEXT, message);
        params.put(RefundConst.PARAM_IMAGES, images);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_REFUSE_REFUND);
    }

    /**
     * 申请仲裁
     *
     * @param activity
     */
    public void appealRefund(AuctionBaseActivity activity, String oid, String message, String images, int type) {
        // Takes the same text and images fields as agree and refuse, plus an int type sent as text
        // under the appeal key.
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ORDER);
        params.put(AuctionBaseConst.PARAM_METHOD, OrderConst.CMD_APPEAL_REFUND);
        params.put(OrderConst.OID, oid);
        params.put(RefundConst.PARAM_TEXT, message);
        params.put(RefundConst.PARAM_IMAGES, images);
        params.put(RefundConst.APPEAL, String.valueOf(type));
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_ORDER, OrderEnum.CMD_APPEAL_REFUND);
    }

    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {

    }

    @Override
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
        // Service values other than SERVICE_ORDER do no parsing here but still reach the UpdateUI
        // call below.
        switch (service) {
            case SERVICE_ORDER:
                // For SERVICE_ORDER the cmd must be an OrderEnum, or this cast throws
                // ClassCastException before UpdateUI runs.
                switch ((OrderEnum) cmd) {
                    case CMD_ORDER_SUBMIT://提交订单
                        analyzeSubmitOrder(resultData);
                        break;
                    case CMD_EXPRESSION_CONFIG://物流信息配置
                        analyzeExpressConfig(resultData);
                        break;
                    case CMD_ORDER_EXPRESSION://发货
                        analyzeExpress(resultData);
                        break;
                    case CMD_ORDER_CONFIRM://确认收货
                        analyzeConfirm(resultData);
                        break;
                    case CMD_REFUND://退货
                        analyzeRefund(resultData);
                        break;
                    case CMD_CANCLE_REFUND://取消退货
                        analyzeCancleRefund(resultData);
                        break;
                    // Agree, refuse and appeal replies are parsed the same way as a new refund
                    // request, updating the order and the refund record.
                    case CMD_AGREE_REFUND://同意退货
                    case CMD_REFUSE_REFUND://拒绝退货
                    case CMD_APPEAL_REFUND://申请仲裁
                        analyzeRefund(resultData);
                        break;
                    case CMD_REMIND_EXPRESS://催促发货
                        analyzeRemindExpress(resultData);
                        break;
                }
                break;
            case SERVICE_NONE:
                break;
        }
        // Runs after any parser, including when a parser caught a JSONException and stored
        // nothing, so the UI must cope with data that was not updated.
        activity.UpdateUI(service, cmd);

    }

    //退款/退货申请分析
    private void analyzeRefund(JSONObject resultData) {
        if (null != resultData) {
            try {
                // The order and refund parts are optional and checked separately, so a reply may
                // update either, both or neither.
                if (resultData.has(OrderConst.BASENAME)) {
                    OrderModel orderModel = new OrderModel();
                    orderModel.saveModel(resultData.getJSONObject(OrderConst.BASENAME));
                    OrderData.getInstance().setOrder(orderModel);
                }
                if (resultData.has(RefundConst.BASENAME)) {
                    RefundModel refundModel = new RefundModel();
                    refundModel.saveModel(resultData.getJSONObject(RefundConst.BASENAME));
                    // The refund record is stored under the goods id read from its own JSON rather
                    // than under the order id; a JSONException in the order part skips this step.
                    GoodsData.getInstance().setRefund(refundModel.getGid(), refundModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //取消退款/退货申请分析
    private void analyzeCancleRefund(JSONObject resultData) {
        // Only the order part is read; any refund record already stored in GoodsData is left as it
        // was.
        try {
            if (null != resultData) {
                if (resultData.has(OrderConst.BASENAME)) {
                    OrderModel orderModel = new OrderModel();
                    orderModel.saveModel(resultData.getJSONObject(OrderConst.BASENAME));
                    OrderData.getInstance().setOrder(orderModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //确认收货分析
    private void analyzeConfirm(JSONObject resultData) {
        if (null != resultData) {
            try {
                if (resultData.has(OrderConst.BASENAME)) {
                    OrderModel orderModel = new OrderModel();
                    orderModel.saveModel(resultData.getJSONObject(OrderConst.BASENAME));
                    OrderData.getInstance().setOrder(orderModel);
                }
                // Receipt confirmation can return the goods object as well, which replaces the
                // stored goods entry through setGoods.
                if (resultData.has(GoodsConst.BASENAME)) {
                    GoodsModel goodsModel = new GoodsModel();
                    goodsModel.saveModel(resultData.getJSONObject(GoodsConst.BASENAME));
                    GoodsData.getInstance().setGoods(goodsModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //发货分析
    private void analyzeExpress(JSONObject resultData) {
        if (null != resultData) {
            OrderModel orderModel = new OrderModel();
            // Unlike the other parsers, this one reads the order fields from the top level of the
            // reply instead of from a nested order object.
            orderModel.saveModel(resultData);
            OrderData.getInstance().setOrder(orderModel);
        }
    }

    //催促发货
    private void analyzeRemindExpress(JSONObject resultData) {
        // Only the nested order object is read; a reply without it leaves stored data unchanged.
        if (null != resultData) {
            if (resultData.has(OrderConst.BASENAME)) {
                try {
                    OrderModel orderModel = new OrderModel();
                    orderModel.saveModel(resultData.getJSONObject(OrderConst.BASENAME));
                    OrderData.getInstance().setOrder(orderModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 物流信息配置分析
     */
    public void analyzeExpressConfig(JSONObject resultData) {

        // Public, unlike the other parsers, so it can be called directly with a carrier
        // configuration object.
        if (null != resultData) {
            try {
                Iterator<String> iterator = resultData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Keys whose value GeneralUtils.isEmpty rejects are skipped; for a reply like
                    // {"k1":"Name","k2":""} only k1 is added to the list and the map.
                    if (!GeneralUtils.isEmpty(resultData.getString(key))) {
                        OrderData.getInstance().setExpressList(key);
                        OrderData.getInstance().setExpressConfig(key, resultData.getString(key));
                    }
                }
                // Logs the whole stored configuration at error level after the loop, whether or
                // not any key was added.
                LogUtils.e(OrderData.getInstance().getExpressConfig().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //提交订单分析
    private void analyzeSubmitOrder(JSONObject resultData) {
        // The order and wallet parts are read independently; a JSONException from the order part
        // skips the wallet update.
        if (null != resultData) {
            try {
                if (resultData.has(OrderConst.BASENAME)) {
                    OrderModel orderModel = new OrderModel();
                    orderModel.saveModel(resultData.getJSONObject(OrderConst.BASENAME));
                    OrderData.getInstance().setOrder(orderModel);
                }
                if (resultData.has(WalletConst.BASENAME)) {
                    // The existing wallet object from UserData is updated in place by saveModel,
                    // so fields missing from the reply keep their earlier values.
                    WalletModel walletModel = UserData.getInstance().getWallet();
                    walletModel.saveModel(resultData.getJSONObject(WalletConst.BASENAME));
                    UserData.getInstance().setWallet(walletModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
