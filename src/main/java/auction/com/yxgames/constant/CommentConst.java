/*
 * Table name and field keys for goods comments, including parent and reply links; GID holds the
 * same "gid" text as PARAM_GOODS_ID.
 */
package auction.com.yxgames.constant;

public class CommentConst extends AuctionBaseConst {


    // 表名
    public static String BASENAME = "comment";


    // 返回值
    public static String CID = "cid";
    public static String PARENT = "parent";
    public static String GID = "gid";
    public static String REPLY = "reply";
    public static String CONTENT = "content";
    public static String IMAGES = "iamges";

}
