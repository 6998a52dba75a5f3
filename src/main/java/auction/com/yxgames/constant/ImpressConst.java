/*
 * Request keys for order reviews and the three rating levels, held as the words good, middle and
 * bad.
 */
package auction.com.yxgames.constant;

public class ImpressConst extends AuctionBaseConst {

    public static String PARAM_LEVEL = "level";
    public static String PARAM_ORDER_ID = "oid";

    // 评价等级
    public static String IMPRESS_GOOD = "good";
    public static String IMPRESS_MIDDLE = "middle";
    public static String IMPRESS_BAD = "bad";
}
