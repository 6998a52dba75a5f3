/*
 * Holds the menus of the app as lists of small maps. Each map pairs a drawable resource id and a
 * string resource id with an option id, under the keys DRAWABLEID, OPTION_NAME and OPTION_ID. The
 * option ids are the int constants declared here, and a consumer can switch on them to act on a
 * pick. Every list is a public static ArrayList built once at class load by double-brace
 * initialization, so each element is an anonymous HashMap subclass with its own instance.
 */
package auction.com.yxgames.config;

import com.yxgames.auction.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingOptionConfig {
    /**
     * These key fields are not final and must stay declared above the lists. Static fields
     * initialize in textual order, so if the keys were moved below, the list initializers would
     * store their entries under null keys.
     */
    public static String DRAWABLEID = "drawableId";
    public static String OPTION_NAME = "opName";
    public static String OPTION_ID = "optionId";

    /**
     * Final compile-time ints are inlined where used, so their position in the class does not
     * affect the lists.
     */
    public static final int OPTION_SETTING = 0;
    public static final int OPTION_NOTIFY = 1;
    public static final int OPTION_WALLET = 2;
    public static final int OPTION_ABOUT_US = 3;
    public static final int OPTION_LOGOUT = 4;
    public static final int OPTION_REPORT = 5;
    public static final int OPTION_FOLLOW = 6;
    public static final int OPTION_WX_SEND_TO_FRIEND = 7;
    public static final int OPTION_WX_SHARE = 8;
    public static final int OPTION_COPY_LINK = 9;

    /**
     * ArrayList keeps insertion order: follow, send to friend, share, report, copy link.
     */
    public static List<Map<String, Integer>> detailFunctionOptions = new ArrayList<Map<String, Integer>>() {
        {
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_follow_selector);
                put(OPTION_NAME, R.string.option_follow);
                put(OPTION_ID, OPTION_FOLLOW);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_wx_send_to_friend_selector);
                put(OPTION_NAME, R.string.option_wx_send_to_friend);
                put(OPTION_ID, OPTION_WX_SEND_TO_FRIEND);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_wx_share_selector);
                put(OPTION_NAME, R.string.option_wx_share);
                put(OPTION_ID, OPTION_WX_SHARE);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_report_selector);
                put(OPTION_NAME, R.string.option_report);
                put(OPTION_ID, OPTION_REPORT);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_copy_link_selector);
                put(OPTION_NAME, R.string.option_copy_link);
                put(OPTION_ID, OPTION_COPY_LINK);
            }});
        }
    };

    /**
     * Holds the three sharing entries from detailFunctionOptions in the same order. They are built
     * as separate map instances, so changing one list leaves the other untouched.
     */
    public static List<Map<String, Integer>> detailShareOptions = new ArrayList<Map<String, Integer>>() {
        {
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_wx_send_to_friend_selector);
                put(OPTION_NAME, R.string.option_wx_send_to_friend);
                put(OPTION_ID, OPTION_WX_SEND_TO_FRIEND);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_wx_share_selector);
                put(OPTION_NAME, R.string.option_wx_share);
                put(OPTION_ID, OPTION_WX_SHARE);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_copy_link_selector);
                put(OPTION_NAME, R.string.option_copy_link);
                put(OPTION_ID, OPTION_COPY_LINK);
            }});
        }
    };

    /**
     * A one-entry list holding only the report option.
     */
    public static List<Map<String, Integer>> userFunctionOptions = new ArrayList<Map<String, Integer>>() {
        {
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_report_selector);
                put(OPTION_NAME, R.string.option_report);
                put(OPTION_ID, OPTION_REPORT);
            }});
        }
    };

    /**
     * Runs in the order setting, notify, wallet, about us, logout, matching option ids 0 to 4.
     */
    public static List<Map<String, Integer>> userSettingOptions = new ArrayList<Map<String, Integer>>() {
        {
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_setting_selector);
                put(OPTION_NAME, R.string.option_setting);
                put(OPTION_ID, OPTION_SETTING);
            }});


            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_notify_selector);
                put(OPTION_NAME, R.string.option_notify);
                put(OPTION_ID, OPTION_NOTIFY);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_wallet_selector);
                put(OPTION_NAME, R.string.option_wallet);
                put(OPTION_ID, OPTION_WALLET);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_about_us_selector);
                put(OPTION_NAME, R.string.option_about_us);
                put(OPTION_ID, OPTION_ABOUT_US);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.item_logout_selector);
                put(OPTION_NAME, R.string.option_logout);
                put(OPTION_ID, OPTION_LOGOUT);
            }});
        }
    };

    /**
     * These entries carry no OPTION_ID, so get(OPTION_ID) on them returns null, and unboxing that
     * into an int throws NullPointerException. Each item is told apart only by its list index,
     * from 0 for category_1 to 7 for category_8.
     */
    public static List<Map<String, Integer>> categoryOptions = new ArrayList<Map<String, Integer>>() {
        {
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_1);
                put(OPTION_NAME, R.string.category_1);
            }});
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_2);
                put(OPTION_NAME, R.string.category_2);
            }});
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_3);
                put(OPTION_NAME, R.string.category_3);
            }});
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_4);
                put(OPTION_NAME, R.string.category_4);
            }});
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_5);
                put(OPTION_NAME, R.string.category_5);
            }});
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_6);
                put(OPTION_NAME, R.string.category_6);
            }});
            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_7);
                put(OPTION_NAME, R.string.category_7);
            }});

            add(new HashMap<String, Integer>() {{
                put(DRAWABLEID, R.drawable.category_8);
                put(OPTION_NAME, R.string.category_8);
            }});
        }
    };
}
