/*
 * Sends a payment account setting to the server and keeps the returned payment details in
 * UserData. setPayment posts the account number and password under the payment action with
 * SERVICE_PAYMENT and CMD_SET. When the JSON-object reply for that pair arrives, analyzeResult
 * merges it into the stored PaymentModel, creating one if none exists, and then refreshes the UI.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.PaymentConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.PaymentModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.PaymentEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentService extends AuctionBaseService {

    private static PaymentService instance = null;

    public static PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    /**
     * 设置支付
     *
     * @param activity  UI回调接口
     * @param alipayNum 支付宝账号
     * @param password  密码
     */
    public void setPayment(AuctionBaseActivity activity, String alipayNum, String password) {
        // The account number and password go into the form parameters as given, under the payment
        // constants' keys.
        Map<String, String> params = new HashMap<String, String>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_PAYMENT);
        params.put(AuctionBaseConst.PARAM_METHOD, PaymentConst.CMD_SET);
        params.put(PaymentConst.PAYNUM, alipayNum);
        params.put(PaymentConst.PARAM_PWD, password);
        this.httpPost(url, params, activity, AuctionBaseEnum.SERVICE_PAYMENT, PaymentEnum.CMD_SET);
    }

    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {

    }

    @Override
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
        switch (service) {
            case SERVICE_PAYMENT:
                switch ((PaymentEnum) cmd) {
                    case CMD_SET://设置支付
                        // Reusing the stored model means fields absent from the reply keep their
                        // previous values; a new model is made only when UserData holds none.
                        PaymentModel paymentModel = null;
                        if (UserData.getInstance().getPaymentModel() == null) {
                            paymentModel = new PaymentModel();
                        } else {
                            paymentModel = UserData.getInstance().getPaymentModel();
                        }
                        paymentModel.saveModel(resultData);
                        UserData.getInstance().setPaymentModel(paymentModel);
                        break;
                    default:
                        break;
                }
                // UpdateUI is called on both branches, so every JSON-object reply refreshes the UI
                // whatever its service value.
                activity.UpdateUI(service, cmd);
                break;
            default:
                activity.UpdateUI(service, cmd);
                break;
        }
    }
}
