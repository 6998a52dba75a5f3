/*
 * Order states, shipping states, wallet-use flags, order commands and order field keys. The state
 * groups are final ints, so they can be case labels. Order states run from 0 to 5 and shipping
 * states from 0 to 2.
 */
package auction.com.yxgames.constant;

public class OrderConst extends AuctionBaseConst {


    // 订单状态
    public static final int ORDER_STATE_NONE = 0; // 订单初始化
    public static final int ORDER_STATE_SUCCESS = 1; // 订单成功,等待卖家确认
    public static final int ORDER_STATE_REFUND = 2; // 申请退款
    public static final int ORDER_STATE_REFUND_SUCCESS = 3; // 退款完成
    public static final int ORDER_STATE_EXCEPTION = 4; // 订单异常
    public static final int ORDER_STATE_FINISH = 5; // 订单完成

    // 表名
    public static String BASENAME = "order";

    // 购货信息命令
    public static String CMD_EXPRESSION_CONFIG = "econfig"; // 购货快递查询
    public static String CMD_EXPRESSION = "express"; // 录入快递信息/修改
    public static String CMD_CONFIRM = "confirm"; // 确认收货
    public static String CMD_REMIND_EXPRESS = "remind"; // 催单
    public static String CMD_REFUND = "refund"; // 申请退款
    public static String CMD_CANCLE_REFUND = "cancle"; // 取消退款
    public static String CMD_APPEAL_REFUND = "appeal"; // 申请客服介入
    public static String CMD_REFUSE_REFUND = "refuse"; // 拒绝退款
    public static String CMD_AGREE_REFUND = "agree"; // 同意退款

    // 快递状态
    public static final int EXPRESSION_STATE_NONE = 0; // 暂无快递
    public static final int EXPRESSION_STATE_EXPRESSED = 1; // 快递运送中
    public static final int EXPRESSION_STATE_CONFIRM = 2; // 确认收货

    /**
     * Takes the next value after the shipping states, 3, so it equals none of them, but it does
     * equal ORDER_STATE_REFUND_SUCCESS; check which field a value came from.
     */
    public static final int STATE_REMIND_EXPRESS = 3; // 提醒商家发货

    // 是否使用钱包支付
    public static final int PAY_UNUSE_WALLET = 0;
    public static final int PAY_USE_WALLET = 1;

    // 参数
    public static String OID = "oid";
    public static String GID = "gid";
    /**
     * Hides the inherited USERID; both hold "userid", so either one reads the same.
     */
    public static String USERID = "userid";
    public static String TRADE_NO = "trade_no";
    public static String TRADE_PLAT = "trade_plat";
    public static String EXPRESSION = "expression"; // 快递编号
    public static String EXPRESSION_STATE = "expression_state";
    public static String EXPRESSION_PLAT = "expression_plat";
    public static String STATE = "state";
    public static String USE_WALLET = "use_wallet"; // 是否使用钱包支付
    public static String IMPRESS_TO_BUYER = "impress_to_buyer"; // 卖家的评价
    public static String IMPRESS_TO_SELLER = "impress_to_seller"; // 买家的评价
    public static String REMIND_EXPRESS = "remin_express";  // 提醒发货

    /**
     * Request keys differ from the stored field keys: the tracking number goes as "enum" against
     * EXPRESSION's "expression", and the carrier goes as "eplat" against "expression_plat".
     */
    public static String PARAM_EXPRESSION_NO = "enum";
    public static String PARAM_EXPRESSION_PLAT = "eplat";


}
