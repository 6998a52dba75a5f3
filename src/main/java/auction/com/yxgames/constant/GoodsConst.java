/*
 * Keys, commands and fixed choices for goods: request and response field names, sort modes, the
 * category table, the allowed auction durations, auction state codes and refresh intervals. The
 * category map and the duration list are mutable collections. Each is filled by an instance
 * initialiser of an anonymous subclass when the class loads, and any code may change it. State
 * codes and sort modes are final, so they can be switch case labels.
 */
package auction.com.yxgames.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsConst extends AuctionBaseConst {

    // 表名
    public static String BASENAME = "goods";

    // 操作命令
    public static String CMD_LIST = "list";
    public static String CMD_ULIST = "ulist";
    public static String CMD_DETAIL = "detail";

    // 参数
    public static String GID = "gid";
    public static String TITLE = "title";
    public static String ABOUT = "about";
    public static String IMAGES = "images";
    public static String VIDEO = "video";
    public static String START_PRICE = "start_price";
    public static String STEP = "step";
    public static String STATE = "state";
    public static String LEAST_PRICE = "least_price";
    public static String END_TIME = "end_time";
    public static String HIGHEST_PRICE_USER = "highest_price_user";
    public static String POSTAGE = "postage";
    public static String VISIT = "visit";
    public static String CATEGORY = "category";
    public static String BUYER_LIST = "buyer_list";

    /**
     * For some values the request name and the field name differ: PARAM_ABOUT is "des" where ABOUT
     * is "about", and PARAM_END_TIME is "duration" where END_TIME is "end_time".
     */
    public static String PARAM_TITLE = "title";
    public static String PARAM_ABOUT = "des";
    public static String PARAM_START_PRICE = "sp";
    public static String PARAM_STEP = "step";
    public static String PARAM_END_TIME = "duration";
    public static String PARAM_LEAST_PRICE = "lp";
    public static String PARAM_POSTAGE = "postage";
    public static String PARAM_WORD = "word";
    public static String PARAM_SORT = "order";


    public static String DATA_BUYER_COUNT = "buyer_count";
    public static String DATA_FOLLOW_COUNT = "fcount";
    public static String DATA_CLOSE_REASON = "close_reason";
    public static String DATA_FOLLOW_USERS = "fusers"; //关注商品的用户列表

    public static String PRICE_NONE = "——";

    public static int BUYER_LIST_COUNT = 3;

    // 邮费
    public static int POSTAGE_TRUE = 1;
    /**
     * The two values are 1 and -1, so 0 matches neither.
     */
    public static int POSTAGE_FALSE = -1;

    // 排序类型
    public static final String SORT_NEW = "new";
    /**
     * SORT_HOT holds "visit", the same text as the VISIT field key, and SORT_NEW holds "new", the
     * same as CMD_INSERT.
     */
    public static final String SORT_HOT = "visit";
    public static final String SORT_END = "end";

    // 商品类型
    public static Map<String, String> category = new HashMap<String, String>() {
        {
            // Keys are category ids held as strings from "1" to "8". HashMap keeps no order, so
            // iterating this map does not list them by id.
            put("1", "电子产品");
            put("2", "运动娱乐");
            put("3", "古玩收藏");
            put("4", "奢侈品");
            put("5", "时尚装扮");
            put("6", "居家旅行");
            put("7", "妈咪宝贝");
            put("8", "宠物花卉");
        }
    };

    // 拍卖时长 hour 单位：h
    public static List<Integer> time = new ArrayList<Integer>() {
        {
            // Durations are in hours and ascending. Dividing by HOUR_OF_DAY gives whole days only
            // for 24, 72 and 120 (1, 3 and 5), while 5 and 12 stay under a day.
            add(5);
            add(12);
            add(24);
            add(72);//3天
            add(120);//5天
        }
    };

    public static String UNIT_WORD_DAY = "天";
    public static String UNIT_WORD_HOUR = "小时";

    public static int HOUR_OF_DAY = 24 ;

    // 竞拍状态
    public static final int STATE_PROCESS = 0; // 竞拍中
    /**
     * States are distinct values from 0 to 6, each final, so each can be a case label.
     */
    public static final int STATE_SUCCESS = 1; // 竞拍成功
    public static final int STATE_FAIL = 2; // 竞拍失败
    public static final int STATE_UNDO = 3; // 竞拍中截拍
    public static final int STATE_FINISH = 4; // 竞拍完成
    public static final int STATE_CLOSE = 5; // 竞拍关闭
    public static final int STATE_PRICE_SURPASS = 6; //最高价被超价

    // 物品倒计时刷新时间，单位（ms）
    public static long COUNT_DOWN_TIME_MISSECOND = 60 * 1000;

    // 物品详情界面竞拍价刷新机制
    public static long TIME_REFRESH_MISSECOND = 60 * 1000;

}
