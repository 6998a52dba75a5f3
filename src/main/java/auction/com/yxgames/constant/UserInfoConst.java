/*
 * Keys under which the signed-in user's device token, session and default address are kept.
 */
package auction.com.yxgames.constant;

/**
 * 用户登录信息配置类
 *
 */
public class UserInfoConst extends AuctionBaseConst {


    // 用户登录基本信息
    public static String BASENAME = "userInfo";

    public static String DEVICE_TOKEN = "device_token";
    public static String SESSION = "session";

    public static String DEFAULT_ADDRESS = "def_addr";

}
