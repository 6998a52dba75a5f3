/*
 * Holds the shared keys and settings for the client: server hosts and script paths, short request
 * parameter keys, response field names, command verbs, activity request codes and layout limits.
 * The class is abstract and has no methods, and the other constant classes extend it, so its
 * fields can also be read through their names. Only the device, handler, request, result and push
 * codes are final. The rest are plain static fields, so any code may reassign them at run time.
 */
package auction.com.yxgames.constant;

public abstract class AuctionBaseConst {

    public static final String DEVICE_OS_ANDROID = "0";

    // Handler config
    public static final int HANDLER_RECEIVE_CHAT = 1; // 接受聊天

    // Activity request code
    public static final int REQUEST_NEW_GOODS = 1; // 新增物品
    /**
     * Each request code is distinct, so a returned result can be matched to the screen that asked
     * for it; 7 is not used.
     */
    public static final int REQUEST_DETAIL = 2; // 商品详情
    public static final int REQUEST_LOGIN = 3; // 登陆
    public static final int REQUEST_EDIT_USER = 4; // 编辑用户信息
    public static final int REQUEST_CHOOSE_IMAGE = 5; // 选取图片
    public static final int REQUEST_CHAT = 6; // 聊天
    public static final int REQUEST_CHECK_IMAGES = 8; // 查看大图

    /**
     * These result codes reuse 1 to 3, the same values as REQUEST_NEW_GOODS and the next two
     * request codes, so keep the two sets apart when comparing.
     */
    public static final int RESULT_CODE_KITKAT = 1; // 不支持
    public static final int RESULT_CODE_PIC = 2; // 相册
    public static final int RESULT_OPEN_CAMERA = 3; // 相机

    /**
     * 推送消息体参数
     */
    public static final String PUSH_TYPE = "type";
    public static final String PUSH_TYPE_COMMENT = "comment";
    public static final String PUSH_TYPE_GOODS = "goods";

    /**
     * 请求地址Url
     */
    public static String BASE_URL = "https://v2-api.shop.example/";
    public static String PACKAGE_NAME = "com.yxgames.auction";

    /**
     * Built from BASE_URL once, when the class is initialised; assigning a new BASE_URL later
     * changes neither this field nor the next one.
     */
    public static String NOTIFY_ALIPAY_URL = BASE_URL + "pay/notify_alipay.php";
    public static String NOTIFY_ALIPAY_DEPOSIT_URL = BASE_URL + "pay/notify_alipay_wallet.php";

    public static String BASE_IMAGE_URL = "http://img.shop.example/";

    public static String OPENFIRE_SERVER_HOST = "im.shop.example";//openfire 服务器地址
    public static int OPENFIRE_SERVER_PORT = 5333;//openfire 服务器端口号

    public static String IMG_ICON = "!icon";
    public static String IMG_SMALL = "!small";
    public static String IMG_MIDDLE = "!middle";

    /**
     * Script paths are relative and have no leading slash, because BASE_URL already ends in one;
     * joining the two gives a full address, the same way the notify URLs above are built.
     */
    public static String LOGIN = "index.php"; // 登陆动作
    public static String REGISTER = "register.php"; // 注册动作
    public static String VERIFY = "verify.php"; // 验证码
    public static String FACE = "face.php"; // 获取表情
    public static String SHARE = "web.php"; // 关于拍卖
    public static String VERSION = "version.php"; // 版本更新
    public static String EXPRESS_FILE = "express.php";
    public static String PRIVACY_HTML = "html/privacy.html"; //隐私条款
    public static String PROTOCOL_HTML = "html/useprotocol.html"; // 使用协议

    /**
     * 动作
     */
    public static String ACTION_GOODS = "goods";  // 商品接口
    public static String ACTION_GOODS_FOLLOW = "gfollow"; // 关注商品接口
    public static String ACTION_USER = "user"; // 用户接口
    public static String ACTION_BUYER = "buyer"; // 出价接口
    public static String ACTION_GOODS_LOG = "log"; // 日志接口
    public static String ACTION_MEDIA = "media";  // 多媒体上传接口
    public static String ACTION_ORDER = "order"; // 订单信息
    public static String ACTION_IMPRESS = "impress"; //订单评价
    public static String ACTION_ADDRESS = "address"; //订单地址
    public static String ACTION_COMMENT = "comment"; // 评论
    public static String ACTION_PAYMENT = "pay"; // 支付宝
    public static String ACTION_WALLET = "wallet"; // 钱包
    public static String ACTION_NOTIFY = "notify"; // 消息
    public static String ACTION_FEEDBACK = "feedback"; // 意见反馈
    public static String ACTION_CHAT = "pchat";    // 聊天

    /**
     * 参数配置
     */
    public static String CHAR_UNDERLINE = "_";
    /**
     * The two characters of an empty bracket pair, the text form of an empty JSON array.
     */
    public static String EMPTY_DATA = "[]";

    /**
     * Verbs are short strings; CMD_INSERT is "new", which is also the value of
     * GoodsConst.SORT_NEW.
     */
    public static String CMD_INSERT = "new";
    public static String CMD_UPDATE = "up";
    public static String CMD_SELECT = "get";
    public static String CMD_DELETE = "del";
    public static String CMD_SEARCH = "search";

    // 参数
    public static String USERID = "userid";
    /**
     * Request keys are cut to one or two letters, while USERID above is the full field name; they
     * hold different text and are not interchangeable.
     */
    public static String PARAM_USERID = "u";
    public static String PARAM_SESSION = "ss";
    public static String PARAM_ACTION = "a";
    public static String PARAM_METHOD = "m";
    public static String PARAM_FILE = "file_info";
    public static String PARAM_IMAGES = "images";
    public static String PARAM_GOODS_ID = "gid";
    public static String PARAM_PWD = "pwd";
    public static String PARAM_ACCOUNT = "acount";
    public static String PARAM_AUTHCODE = "auth"; // 验证码
    public static String PROVINCE = "province";
    public static String CITY = "city";
    public static String DES = "des";
    public static String RENEGE_TIME = "renege_time";
    public static String PARAM_CLIENT_VERSION = "cv";
    public static String PARAM_DEVICE_ID = "di";
    public static String PARAM_DEVICE_TOKEN = "dt";
    public static String PARAM_DEVICE_OS = "do";

    // 返回值
    public static String RESULT = "result";
    public static String DATA = "data";
    public static String MESSAGE = "message";
    public static String SERVER_TIME = "servertime"; //服务器时间
    /**
     * A string "1", so a result must be compared as text with equals, not with ==.
     */
    public static String RESULT_TRUE = "1";
    // 属性
    public static String CTIME = "ctime";
    public static String MTIME = "mtime";

    // 版本更新
    public static String UPDATE_VERSION = "version";
    public static String UPDATE_DOWNLOAD = "download";
    public static String UPDATE_TIPS = "tips";
    public static String UPDATE_FORCE = "force";

    // 首页商品展示网格视图列数
    public static int HOME_GRIDVIEW_COLUM = 2;

    // 设置选项每行显示个数
    public static int SETTING_OPTION_COLUM = 4;

    // 发布商品添加图片界面最大图片个数
    public static int AUCTION_ADD_IMAGE_LIMIT = 8;
    // 发布商品添加图片界面每行显示的图片个数
    public static int AUCTION_ADD_IMAGE_NUM_PER_ROW = 3;

    /**
     * HH is the 24-hour field in this pattern, so a quarter past two in the afternoon formats as
     * 14:15:00 after the date part.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"; // 日期格式
    public static String ACTIVITY = "activity"; // 意图启动界面

    public static String RESULT_IMAGE_REALPATH = "image_realpath";
    public static String MAKE_PRICE = "make_price";


}
