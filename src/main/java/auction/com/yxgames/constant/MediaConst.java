/*
 * Upload kinds, upload command verbs and result keys for media. TYPE_USER and TYPE_GOODS are
 * final, so they can be case labels, while the other fields can be reassigned.
 */
package auction.com.yxgames.constant;

public class MediaConst extends AuctionBaseConst{

    // 上传类型
    public static final String TYPE_USER = "user";
    public static final String TYPE_GOODS = "goods";

    public static String PARAM_POSITION = "position";

    // 结果类型
    public static String RESULT_TYPE_IMAGE = "image";

    // 上传命令
    public static String CMD_GOOD_IMAGE_UPLOAD = "giup"; // 商品图片上传
    public static String CMD_USER_IMAGE_UPLOAD = "uiup"; // 用户头像上传
    public static String CMD_FEEDBACK_IMAGE_UPLOAD = "fiup"; //反馈图片上传
    public static String CMD_CHAT_IAMGE_UPLOAD = "chatup"; //聊天图片上传

    public static String NEED_CROP = "need_crop";
}
