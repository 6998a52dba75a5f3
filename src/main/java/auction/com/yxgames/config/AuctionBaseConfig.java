/*
 * App-wide settings: image path and temp name, withdraw delay hours, goods text limit, deposit
 * amount.
 */
package auction.com.yxgames.config;

public class AuctionBaseConfig {
    public static final String IMAGE_PATH = "/sdcard/yxpm/";
    public static final String IMAGE_TMP_NAME = "yxpm.jpg";
    public static final int WITHDRAW_RECEIVE_HOUR = 24;
    public static final int GOODS_ABOUT_WORD_LIMIT = 100;
    public static String DEPOSIT_AMOUNT = "5";
}
