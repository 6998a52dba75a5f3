package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Map;

import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.NotifyActivity;
import auction.com.yxgames.auction.NotifyCheckService;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.config.SettingOptionConfig;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserInfoModel;

/** Notifications, the user centre lists, the profile, settings, about us and the push click (J43-J61, B2). */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {
    private static final String PWD = "secret1";
    private HomeActivity home;
    private String[] me;

    @Before
    public void start() {
        AppHost.servers();
        AppHost.resetApp();
    }

    /** A new account logged in through the app on Home; me = its backend session. */
    private void homeLoggedIn() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.login(home, phone, PWD);
        UserInfoModel info = UserData.getInstance().getUserInfo();
        me = new String[]{String.valueOf(info.getUserid()), info.getSession()};
    }

    private static String[] otherUser() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        String[] user = AppHost.session(phone, PWD);
        deposit(user);
        return user;
    }

    /** The bidding deposit paid, as Alipay's server reports it. */
    private static void deposit(String[] user) {
        AppHost.get("pay/notify_alipay_wallet.php?out_trade_no=" + user[0] + "_deposit_1&trade_no=D" + user[0]
                + "&total_fee=5&trade_status=TRADE_SUCCESS");
    }

    private static void bid(String[] user, int gid, int price) {
        AppHost.face(user, "a", "log", "m", "new", "gid", "" + gid, "price", "" + price);
    }

    /** The buyer pays the whole order by Alipay; its oid. */
    private static int pay(String[] buyer, int gid, int price) throws Exception {
        AppHost.get("pay/notify_alipay.php?out_trade_no=" + buyer[0] + "_" + gid + "_1&trade_no=P" + gid
                + "&total_fee=" + price + "&trade_status=TRADE_SUCCESS");
        JSONObject detail = (JSONObject) AppHost.face(buyer, "a", "goods", "m", "detail", "gid", "" + gid);
        return detail.getJSONArray("order").getJSONObject(0).getInt("oid");
    }

    /**
     * A market around the app's user: goods it sells (no bid and failed, sold and refund asked, open without and with
     * a bid), goods it bid on (outbid and open, won, paid, shipped and refund refused, outbid and lost) and one it
     * follows without a bid.
     * Short auctions end; gids in that order.
     */
    private int[] market() throws Exception {
        String[] seller = otherUser(), rival = otherUser();
        deposit(me);
        int failed = AppHost.publishGoods(me, "无人出价的砚台", 10, 1, "0.001");
        int sold = AppHost.publishGoods(me, "卖出的茶壶", 20, 2, "0.001");
        int open = AppHost.publishGoods(me, "新上的折扇", 30, 1, "1");
        int bidOn = AppHost.publishGoods(me, "有人出价的铜镜", 40, 1, "1");
        int outbid = AppHost.publishGoods(seller, "被超过的字画", 50, 5, "1");
        int won = AppHost.publishGoods(seller, "拍到的瓷瓶", 60, 5, "0.001");
        int lost = AppHost.publishGoods(seller, "没拍到的玉佩", 70, 5, "0.001");
        int quiet = AppHost.publishGoods(seller, "无人问津的木雕", 90, 5, "1");
        AppHost.face(me, "a", "gfollow", "m", "new", "gid", "" + quiet);
        bid(rival, sold, 25);
        bid(rival, bidOn, 41);
        bid(me, outbid, 50);
        bid(rival, outbid, 60);
        bid(me, won, 66);
        bid(me, lost, 70);
        bid(rival, lost, 80);
        AppHost.servers().advanceClock(100);
        int soldOid = pay(rival, sold, 25);
        AppHost.face(rival, "a", "order", "m", "refund", "oid", "" + soldOid, "text", "不想要了");
        int wonOid = pay(me, won, 66);
        AppHost.face(seller, "a", "order", "m", "express", "oid", "" + wonOid, "eplat", "shunfeng", "enum", "SF1001");
        AppHost.face(me, "a", "order", "m", "refund", "oid", "" + wonOid, "text", "有裂纹");
        AppHost.face(seller, "a", "order", "m", "refuse", "oid", "" + wonOid, "text", "发货时完好");
        return new int[]{failed, sold, open, bidOn, outbid, won, lost, quiet};
    }

    /** What each row of the list shows, one row a string. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            out.append(AppHost.shownText(adapter.getView(i, null, list))).append("|");
        }
        return out.toString();
    }

    /** The entry of an option grid with that OPTION_ID, as the grid shows it. */
    private static View option(GridView grid, int id) {
        return grid.getAdapter().getView(position(grid, id), null, grid);
    }

    private static void click(GridView grid, int id) {
        int at = position(grid, id);
        grid.performItemClick(option(grid, id), at, at);
    }

    @SuppressWarnings("unchecked")
    private static int position(GridView grid, int id) {
        for (int i = 0; ; i++) {
            if (((Map<String, Integer>) grid.getAdapter().getItem(i)).get(SettingOptionConfig.OPTION_ID) == id) return i;
        }
    }

    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Hands the finished child's result to the parent, as Android does. */
    private static void result(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Drags a picker up by that many rows and lets go. */
    private static void swipe(View picker, int rows) {
        float y = picker.getHeight() / 2f, to = y - rows * picker.getHeight() / 5f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 5, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 5, to, 0));
    }

    /** Waits until the loading dialog a request shows is gone, as a user waits before the next tap. */
    private static void loaded() {
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts of those views of each list row, ' ' between views, rows ended by '|'. */
    private static String texts(ListView list, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : ids) out.append(((TextView) row.findViewById(id)).getText()).append(id == ids[ids.length - 1] ? '|' : ' ');
        }
        return out.toString();
    }

    /** Opens a sub-tab of the user tab and waits for its list to hold that many rows. */
    private ListView userTab(int tab, int rows) {
        home.findViewById(R.id.tab_user).performClick();
        loaded();
        home.findViewById(tab).performClick();
        ListView list = list(home, R.id.user);
        AppHost.idleUntil(() -> list.getAdapter() != null
                && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    @Test
    public void notificationsOfEachKindAreMarkedNewByTheCheckServiceAndListed() throws Exception {
        homeLoggedIn();
        market();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifyCheckService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotifyCheckService.class, started).create();
        AppHost.idleUntil(() -> shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .size() > 0);
        home.findViewById(R.id.tab_user).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_new_info).getVisibility());
        home.findViewById(R.id.user_setting).performClick();
        GridView options = (GridView) home.findViewById(R.id.user_setting_middle);
        assertEquals(View.VISIBLE, option(options, 1).findViewById(R.id.option_new_tip).getVisibility());
        assertEquals(View.GONE, option(options, 2).findViewById(R.id.option_new_tip).getVisibility());
        click(options, 1);
        Activity notify = AppHost.follow(home);
        assertEquals("卖家拒绝了退款|卖家已发货|您已付款，等待卖家发货|买家申请退款|买家已付款，请发货|恭喜您竞拍成功|"
                        + "您的宝贝拍卖成功|您的宝贝流拍了|您的出价已被超过|您的出价已被超过|",
                texts(list(notify, R.id.notify_list), R.id.notify_title));
        home.findViewById(R.id.tab_home).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.user_new_info).getVisibility());
    }

    @Test
    public void systemNotificationsShowAReputationChangeAndANotice() throws Exception {
        homeLoggedIn();
        String[] buyer = otherUser();
        int gid = AppHost.publishGoods(me, "好评的笔筒", 10, 1, "0.001");
        bid(buyer, gid, 10);
        AppHost.servers().advanceClock(100);
        int oid = pay(buyer, gid, 10);
        AppHost.face(me, "a", "order", "m", "express", "oid", "" + oid, "eplat", "yunda", "enum", "YD7");
        AppHost.face(buyer, "a", "order", "m", "confirm", "oid", "" + oid);
        AppHost.face(buyer, "a", "impress", "m", "new", "oid", "" + oid, "level", "good");
        AppHost.servers().systemNotice(Integer.parseInt(me[0]), "系统维护通知");
        home.findViewById(R.id.tab_user).performClick();
        home.findViewById(R.id.user_setting).performClick();
        click((GridView) home.findViewById(R.id.user_setting_middle), 1);
        Activity notify = AppHost.follow(home);
        AppHost.idleUntil(() -> list(notify, R.id.notify_list).getAdapter() != null);
        TextView count = (TextView) notify.findViewById(R.id.new_system_notify_num);
        assertEquals("2", count.getText().toString());
        ((View) count.getParent()).performClick();
        Activity system = AppHost.follow(notify);
        String shown = texts(list(system, R.id.system_notify_list), R.id.system_notify_content);
        assertEquals("|恭喜！您的信誉等级升到了1级|", shown);
    }

    @Test
    public void myAuctionsShowEachBidWithItsStateAndOpenItsDetail() throws Exception {
        homeLoggedIn();
        int[] gids = market();
        ListView list = userTab(R.id.btn_my_auction, 3);
        assertEquals("我的竞拍", ((TextView) home.findViewById(R.id.user_header_text)).getText().toString());
        assertEquals("没拍到的玉佩 80.00 70.00 竞拍失败|拍到的瓷瓶 66.00 当前最高价 退款中|被超过的字画 60.00 50.00 出价被超过|",
                texts(list, R.id.goods_title, R.id.highest_price, R.id.my_price, R.id.goods_state));
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(gids[5], AppHost.follow(home).getIntent().getIntExtra("gid", 0));
    }

    @Test
    public void myGoodsShowEachGoodsWithItsSellerState() throws Exception {
        homeLoggedIn();
        market();
        ListView list = userTab(R.id.btn_my_goods, 4);
        assertEquals("有人出价的铜镜 41.00 进行中|新上的折扇 —— 暂无出价|卖出的茶壶 25.00 退款中|无人出价的砚台 —— 已流拍|",
                texts(list, R.id.goods_title, R.id.highest_price, R.id.goods_state));
    }

    @Test
    public void myFollowsShowTheFollowedGoods() throws Exception {
        homeLoggedIn();
        market();
        ListView list = userTab(R.id.btn_my_follow, 4);
        assertEquals("无人问津的木雕 —— 暂无出价|被超过的字画 60.00 进行中|拍到的瓷瓶 66.00 已结束|没拍到的玉佩 80.00 已结束|",
                texts(list, R.id.goods_title, R.id.highest_price, R.id.goods_state));
    }

    @Test
    public void editProfileSavesNicknameSignAndAreaAfterTheServerRefusesAnEmptyNickname() throws Exception {
        homeLoggedIn();
        home.findViewById(R.id.tab_user).performClick();
        loaded();
        home.findViewById(R.id.user_edit).performClick();
        Activity edit = AppHost.follow(home);
        EditText nickname = (EditText) edit.findViewById(R.id.user_nickname);
        nickname.setText("");
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.idleUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        nickname.setText("竹林听雨");
        ((EditText) edit.findViewById(R.id.user_sign)).setText("只收老物件");
        edit.findViewById(R.id.set_user_city).performClick();
        AppHost.idleUntil(() -> edit.findViewById(R.id.province_pick).getHeight() > 0);
        swipe(edit.findViewById(R.id.province_pick), 2);
        swipe(edit.findViewById(R.id.city_pick), 1);
        edit.findViewById(R.id.ensuer).performClick();
        assertEquals("广东 , 深圳市", ((TextView) edit.findViewById(R.id.user_area)).getText().toString());
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.idleUntil(edit::isFinishing);
        result(edit, home);
        assertEquals("竹林听雨 只收老物件 广东,深圳市", ((TextView) home.findViewById(R.id.user_nickname)).getText() + " "
                + ((TextView) home.findViewById(R.id.user_sign)).getText() + " "
                + ((TextView) home.findViewById(R.id.user_area)).getText());
        JSONObject saved = ((JSONArray) AppHost.face(me, "a", "user", "m", "get", "userids", "[" + me[0] + "]")).getJSONObject(0);
        assertEquals("竹林听雨 只收老物件 44 4403", saved.getString("nickname") + " " + saved.getString("sign") + " "
                + saved.getString("province") + " " + saved.getString("city"));
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAndShownAfterAnEmptyFileIsRefused() throws Exception {
        homeLoggedIn();
        home.findViewById(R.id.tab_user).performClick();
        loaded();
        File empty = new File(home.getCacheDir(), "empty.png");
        empty.createNewFile();
        Activity choose = pickPhoto(empty);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());

        choose = pickPhoto(png(new File(home.getCacheDir(), "gallery.png"), 40, Color.BLUE));
        Intent crop = shadowOf(choose).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(output.getPath()), 12, Color.RED);
        shadowOf(choose).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        result(choose, home);
        ImageView icon = (ImageView) home.findViewById(R.id.user_icon);
        AppHost.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 12);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(6, 6));
        String logo = ((JSONArray) AppHost.face(me, "a", "user", "m", "get", "userids", "[" + me[0] + "]"))
                .getJSONObject(0).getString("logo");
        assertEquals(UserData.getInstance().getUser(Integer.parseInt(me[0])).getLogo(), logo);
    }

    /** Home's avatar → ChooseImage → gallery, which answers with a file Uri of that picture. */
    private Activity pickPhoto(File picture) {
        home.findViewById(R.id.user_icon).performClick();
        Activity choose = AppHost.follow(home);
        choose.findViewById(R.id.choose_photo).performClick();
        Intent gallery = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return choose;
    }

    private static File png(File file, int side, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void reputationScreenShowsLevelValueAndPointsToTheNextLevel() {
        homeLoggedIn();
        home.findViewById(R.id.tab_user).performClick();
        loaded();
        home.findViewById(R.id.reputation).performClick();
        Activity reputation = AppHost.follow(home);
        assertEquals(1, ((ViewGroup) reputation.findViewById(R.id.reputation_level)).getChildCount());
        assertEquals("0 11", ((TextView) reputation.findViewById(R.id.reputation_value)).getText() + " "
                + ((TextView) reputation.findViewById(R.id.reputation_next_level)).getText());
        reputation.findViewById(R.id.reputation_top_back).performClick();
        assertTrue(reputation.isFinishing());
    }

    @Test
    public void renegeRuleOpensFromTheRenegeCountAndCloses() {
        homeLoggedIn();
        home.findViewById(R.id.tab_user).performClick();
        loaded();
        assertEquals("0", ((TextView) home.findViewById(R.id.renege_time)).getText().toString());
        home.findViewById(R.id.renege).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        rule.findViewById(R.id.dialog_ensure).performClick();
        assertFalse(rule.isShowing());
    }
}
