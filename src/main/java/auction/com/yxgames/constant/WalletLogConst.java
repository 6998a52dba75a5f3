/*
 * Wallet log kinds, entry keys and id bounds for paging. The fetch interval is 10 * 60 * 1000 =
 * 600,000 ms, ten minutes, which is ten times the one-minute interval in NotifyConst.
 */
package auction.com.yxgames.constant;

public class WalletLogConst extends AuctionBaseConst {

    // 钱包支付日志类型
    public static final String TYPE_DEPOSIT = "deposit"; // 购买保证金
    /**
     * The four kinds are final strings, so they can be switch case labels; TYPE_DEPOSIT holds the
     * same text as WalletConst.DEPOSIT.
     */
    public static final String TYPE_RECHARGE = "recharge"; // 充值
    public static final String TYPE_PAY = "pay"; // 支付
    public static final String TYPE_WITHDRAW = "withdraw"; // 提现

    public static String ID = "wlid";
    public static String AMOUNT = "amount";
    public static String WALLET_AMOUNT = "wallet_amount";
    public static String TYPE = "type";
    public static String GID = "gid";
    public static String TRADE_NO = "trade_no";
    public static String TRADE_PLAT = "trade_plat";


    public static String PARAM_MAX_ID = "maxwlid";
    public static String PARAM_MIN_ID = "minwlid";

    // 查询钱包记录的时间
    public static final long TIME_REFRESH_MISSECOND = 10 * 60 * 1000;

}
