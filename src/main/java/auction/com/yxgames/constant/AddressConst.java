/*
 * Key names for shipping-address requests and replies, plus the value that marks an address as the
 * default.
 */
package auction.com.yxgames.constant;

/**
 * 收货地址配置类
 *
 */
public class AddressConst extends AuctionBaseConst {

    // 表名
    public static String BASENAME = "address";

    // 参数
    public static String AID = "aid";
    public static String NAME = "name";
    public static String PHONE = "phone";
    public static String ADDRESS = "address";

    public static String PARAM_DEFAULT_ADDR = "def_addr"; // 设为默认地址

    /**
     * The value sent under def_addr to make an address the default.
     */
    public static int DEFAULT_ADDR_YES = 1;

}
