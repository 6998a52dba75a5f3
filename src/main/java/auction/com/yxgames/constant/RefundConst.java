/*
 * Keys, appeal flags and state codes for refunds, and the refund timeout. Buyer, seller and admin
 * each get a reason or answer key and an images key.
 */
package auction.com.yxgames.constant;

/**
 * 退款相关配置
 *
 */
public class RefundConst extends AuctionBaseConst {

    // 表名
    public static String BASENAME = "refund";

    public static String GID = "gid";
    public static String BUYER = "buyer";
    public static String SELLER = "seller";
    public static String ADMIN = "admin";

    public static String BUYER_REASON = "buyer_reason"; // 买家退款理由
    public static String SELLER_ANSWER = "seller_answer";
    public static String ADMIN_ANSWER = "admin_answer";

    public static String BUYER_IMAGES = "buyer_images";
    public static String SELLER_IMAGES = "seller_images";
    public static String ADMIN_IMAGES = "admin_images";

    public static String APPEAL = "appeal"; // 是否介入客服
    public static String STATE = "state";   // 退款状态

    public static String CMD_REFUND = "refund"; // 退款命令

    // 参数
    public static String PARAM_TEXT = "text";   // 文字

    // 客服操作
    public static int APPEAL_NO = 0; // 不需要客服介入
    /**
     * Appeal flags are not final, so unlike the STATE_ codes they cannot be switch case labels.
     */
    public static int APPEAL_BUYER = 1; // 买家申请客服
    public static int APPEAL_SELLER = 2; // 卖家申请客服

    // 退款操作
    public static final int STATE_BUYER_REFUND = 0; // 买家申请退款
    /**
     * States are distinct final values from 0 to 6.
     */
    public static final int STATE_SELLER_REFUSE = 1; // 卖家拒绝退款
    public static final int STATE_SELLER_AGREE = 2; // 卖家同意退款
    public static final int STATE_ADMIN_REFUSE = 3; // 客服拒绝退款
    public static final int STATE_ADMIN_AGREE = 4; // 客服同意退款
    public static final int STATE_BUYER_CANCLE_REFUND = 5; // 买家取消退款申请
    public static final int STATE_REFUND_TIMEOUT = 6; // 退款超时

    /**
     * 168 = 7 × 24, counted in hours.
     */
    public static int TIMEOUT_REFUND = 168; // 退款拍卖结束后一周到


}
