/*
 * Holds the WX application id as one compile-time string constant.
 */
package auction.com.yxgames.config;

public class ThirdConfig {

    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
}
