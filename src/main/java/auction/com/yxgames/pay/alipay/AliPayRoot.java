package auction.com.yxgames.pay.alipay;

import android.os.Handler;
import android.os.Looper;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.config.AuctionBaseConfig;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.WalletConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.service.WalletService;
import auction.com.yxgames.util.GeneralUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

/**
 * Alipay payments: the bidding deposit and the remainder of an order. The order info goes to the
 * Alipay SDK on a background thread; the result is reported on the main thread. The server marks
 * the payment done through its notify URL.
 */
public class AliPayRoot {

    private static final String RESULT_STATUS = "resultStatus={";
    private static final String STATUS_SUCCESS = "9000";

    private static AliPayRoot instance;
    private AuctionBaseActivity activity;

    public static AliPayRoot getInstance(AuctionBaseActivity activity) {
        if (instance == null) {
            instance = new AliPayRoot();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * 支付保证金. On success the wallet is fetched again, so it shows the deposit.
     */
    public void deposit() {
        String tradeNo = getUserid() + AuctionBaseConst.CHAR_UNDERLINE + WalletConst.DEPOSIT
                + AuctionBaseConst.CHAR_UNDERLINE + System.currentTimeMillis();
        startPay(getOrderInfo(tradeNo, WalletConst.DEPOSIT, WalletConst.DEPOSIT,
                AuctionBaseConfig.DEPOSIT_AMOUNT, AuctionBaseConst.NOTIFY_ALIPAY_DEPOSIT_URL), true);
    }

    /**
     * 支付订单余款. On success the order screen closes (RESULT_OK), as after a wallet payment.
     */
    public void pay(int gid, double amount) {
        GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
        String subject = goodsModel == null ? String.valueOf(gid) : goodsModel.getTitle();
        String body = goodsModel == null ? subject : goodsModel.getAbout();
        String tradeNo = getUserid() + AuctionBaseConst.CHAR_UNDERLINE + gid
                + AuctionBaseConst.CHAR_UNDERLINE + System.currentTimeMillis();
        startPay(getOrderInfo(tradeNo, subject, body, String.format(Locale.US, "%.2f", amount),
                AuctionBaseConst.NOTIFY_ALIPAY_URL), false);
    }

    private int getUserid() {
        return UserData.getInstance().getUserInfo() == null ? 0 : UserData.getInstance().getUserInfo().getUserid();
    }

    /**
     * key="value" pairs joined by "&".
     */
    private String getOrderInfo(String tradeNo, String subject, String body, String totalFee, String notifyUrl) {
        return "out_trade_no=\"" + tradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + totalFee + "\""
                + "&notify_url=\"" + notifyUrl + "\"";
    }

    private void startPay(final String orderInfo, final boolean isDeposit) {
        final AuctionBaseActivity payActivity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(payActivity).pay(orderInfo, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payActivity, result, isDeposit);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(AuctionBaseActivity payActivity, String result, boolean isDeposit) {
        if (!STATUS_SUCCESS.equals(getResultStatus(result))) {
            GeneralUtils.showErrorTip(payActivity, R.string.error_request_error);
            return;
        }
        GeneralUtils.showErrorTip(payActivity, R.string.tip_pay_success);
        if (isDeposit) {
            WalletService.getInstance().getWallet(payActivity);
        } else {
            payActivity.finish();
        }
    }

    /**
     * The value inside resultStatus={...} of the SDK's reply, or "" when it is missing.
     */
    private String getResultStatus(String result) {
        int start = result == null ? -1 : result.indexOf(RESULT_STATUS);
        if (start < 0) return "";
        start += RESULT_STATUS.length();
        int end = result.indexOf("}", start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
