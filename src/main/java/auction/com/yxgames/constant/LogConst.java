/*
 * Adds only the price request key to the shared keys.
 */
package auction.com.yxgames.constant;

public class LogConst extends AuctionBaseConst {


    // 参数
    public static String PARAM_PRICE = "price";
}
