/*
 * Keys and kinds for notices, plus the interval between fetches: 60 * 1000 = 60,000 ms, or one
 * minute.
 */
package auction.com.yxgames.constant;

/**
 * 消息配置类
 *
 */
public class NotifyConst extends AuctionBaseConst{

    // 表名
    public static String BASENAME = "notify";

    // 消息类型
    public static final String TYPE_SELLER = "seller";
    /**
     * The four kinds are final strings, so they can be switch case labels.
     */
    public static final String TYPE_BUYER = "buyer";
    public static final String TYPE_SYSTEM = "sys";
    public static final String TYPE_USER = "user";

    // 参数
    public static String ID = "nid";
    public static String TYPE = "type";
    public static String NOTIFY = "notify";
    public static String CONTENT = "content"; // 系统通知的内容
    public static String PARAM_MAX_ID = "max"; // 最大消息id
    public static String PARAM_MIN_ID = "min"; // 最小消息id

    // 消息查询时间
    public static long TIME_REFRESH_MISSECOND = 60 * 1000;


}
