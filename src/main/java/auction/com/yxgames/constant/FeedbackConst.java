/*
 * Feedback kinds and request keys; TYPE_REPORT_USER and TYPE_REPORT_GOODS hold the same text as
 * ACTION_USER and ACTION_GOODS but are separate fields.
 */
package auction.com.yxgames.constant;

public class FeedbackConst extends AuctionBaseConst {


    // 举报类型
    public static String TYPE_REPORT_USER = "user"; // 举报用户
    public static String TYPE_REPORT_GOODS = "goods"; // 举报商品
    public static String TYPE_SUGGEST = "suggest"; // 建议

    // 参数
    public static String PARAM_CONTENT = "content";
    public static String PARAM_TYPE = "type";
    public static String PARAM_TARGET = "target";
}
