/*
 * Table name, profile and reputation keys, account commands and the local login table name for
 * users. REPUTATION_UP and REPUTATION_DOWN hold "up" and "down" and mark which way
 * REPUTATION_UP_DOWN changes the score.
 */
package auction.com.yxgames.constant;

public class UserConst extends AuctionBaseConst {


    // 表名
    public static String BASENAME = "user";

    //参数
    public static String NICKNAME = "nickname";
    public static String SEX = "sex";
    public static String LOGO = "logo";
    public static String SIGN = "sign";
    public static String REPUTATION = "reputation";
    public static String REPUTATION_UP_DOWN = "up_down"; // 修改的信用数值
    public static String REPUTATION_LEVEL = "rep_level";
    public static String REPUTATION_UP = "up"; // 增加信用度
    public static String REPUTATION_DOWN = "down"; // 扣除信用度
    public static String AUTH = "auth";

    // 命令
    public static String CMD_UPDATE_PWD = "uppwd";
    public static String CMD_FORGET_PWD = "reset";
    public static String CMD_UPDATE_TOKEN = "token";

    // 参数
    public static String PARAM_OLD_PWD = "oldpwd"; // 旧密码
    /**
     * A plural key for a list of user ids, distinct from the inherited USERID.
     */
    public static String PARAM_USER_IDS = "userids";

    // 表明
    public static String TABLE_NAME = "USER_LOGIN";


}
