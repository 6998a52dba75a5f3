/*
 * Keys for chat messages: the local table name, the message fields and the message-kind codes. Its
 * MESSAGE hides the inherited field of the same name, and both hold "message".
 */
package auction.com.yxgames.constant;

public class ChatConst extends AuctionBaseConst {

    public static String BASENAME = "chat";

    public static String TABLE_NAME = "CHAT_LOG";

    public static String LAST_TIME = "last_time";   // 最后更新聊天的时间
    public static String LAST_CONTENT = "last_content"; // 最后的聊天内容

    public static String CID = "cid";
    public static String SENDER = "sender";
    public static String RECEIVER = "receiver";
    public static String MESSAGE = "message";
    public static String TYPE = "type";
    public static String CONTENT = "content"; // 发送的内容


    // 聊天类型
    public static final String CHAT_TYPE_TEXT = "0"; // 文本消息
    /**
     * The kind codes are final strings, so they can serve as case labels in a switch on a String.
     */
    public static final String CHAT_TYPE_IMAGE = "1"; // 图片
    public static final String CHAT_TYPE_VOICE = "2"; // 语音消息

    public static String CHAT_TYPE = "key"; // 聊天类型关键字
    public static String CHAT_VALUE = "value"; // 传输数据
}
