/*
 * Names the bid table and the fields read from bid data; PARAM_MTIME holds the same text as the
 * inherited MTIME.
 */
package auction.com.yxgames.constant;

public class BuyerConst extends AuctionBaseConst {


    // 表名
    public static String BASENAME = "buyer";

    // 返回值字段
    public static String GOODS = "goods";
    public static String LAST_PRICE = "last_price";
    public static String TIMES = "times";
    public static String PARAM_MTIME = "mtime"; // 标记最后一次的报价时间
}
