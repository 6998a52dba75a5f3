/*
 * Table name and keys for followed goods: the follow record id and the followed-goods list.
 */
package auction.com.yxgames.constant;

public class GoodsFollowConst extends AuctionBaseConst {

    public static String BASENAME = "goodsFollow";

    // 参数
    public static String GFID = "gfid";
    public static String FOLLOW_GOODS = "follow_goods";


}
