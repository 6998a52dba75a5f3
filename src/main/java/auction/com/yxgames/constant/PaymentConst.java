/*
 * Table name, request keys and the set command for payments; DESCRIPTION holds "des", the same
 * text as GoodsConst.PARAM_ABOUT.
 */
package auction.com.yxgames.constant;

public class PaymentConst extends AuctionBaseConst {

    // 表名
    public static String BASENAME = "payment";

    // 参数
    public static String PAYNUM = "paynum";
    public static String CHANNEL = "channel";
    public static  String DESCRIPTION = "des";

    // 命令
    public static String CMD_SET = "set";

}
