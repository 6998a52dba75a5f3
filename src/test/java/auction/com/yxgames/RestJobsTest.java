/*
 * Drives the app's screens under Robolectric against the backend reached through AppHost, covering
 * notifications, the user tab's lists, profile and avatar editing, reputation, another user's
 * profile and report, settings, about us, the update check, feedback and a push click. Most tests
 * first call homeLoggedIn, which fills the shared home and me fields that market, userTab,
 * settingsMenu and meOnServer read, so it must run before them. market seeds one fixed set of
 * goods, bids and orders whose rows the list tests then expect in order. The other helpers read
 * screens back as text, joining a row's views with ' ' and ending each row with '|', so a whole
 * list compares as one string.
 */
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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import auction.com.yxgames.auction.AddressActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LoginActivity;
import auction.com.yxgames.auction.ModifyPaymentActivity;
import auction.com.yxgames.auction.ModifyPwdActivity;
import auction.com.yxgames.auction.NotifyCheckService;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.auction.SystemNotifyActivity;
import auction.com.yxgames.config.SettingOptionConfig;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.receiver.PushReceiver;

/** Notifications, the user centre, profiles, settings, about us and the push click (J43-J61, B2). */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {
    /**
     * Password of every account the tests register.
     */
    private static final String PWD = "secret1";
    /**
     * Set by homeLoggedIn or by a test itself, and null until then, so helpers that read it need
     * one of those first.
     */
    private HomeActivity home;
    /**
     * me[0] is the user id as a decimal string and me[1] the session, the same layout as the
     * arrays otherUser returns, so either can be passed to face, bid, pay and order.
     */
    private String[] me;

    @Before
    public void start() {
        // Runs before each test, so every test meets AppHost's servers and an app put back by
        // resetApp instead of state left by the test before.
        AppHost.servers();
        AppHost.resetApp();
    }

    /** A new account logged in through the app on Home; me = its backend session. */
    private void homeLoggedIn() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.login(home, phone, PWD);
        // The "" + prefix turns the numeric user id into the string that face and pay take.
        me = new String[]{"" + UserData.getInstance().getUserInfo().getUserid(), UserData.getInstance().getUserInfo().getSession()};
    }

    /** Another account, its bidding deposit paid. */
    private static String[] otherUser() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        String[] user = AppHost.session(phone, PWD);
        AppHost.depositPaid(user[0]);
        return user;
    }

    private static void bid(String[] user, int gid, int price) {
        // A bid is a face call with a=log and m=new, carrying gid and price as strings.
        AppHost.face(user, "a", "log", "m", "new", "gid", "" + gid, "price", "" + price);
    }

    /** Alipay's server reports the order paid; its oid. */
    private static String pay(String[] buyer, int gid, int price) throws Exception {
        // The notify key is the buyer's id and the gid joined by '_', e.g. buyer 7 and goods 12
        // give "7_12". The oid is then read from the first order in the goods detail, so that
        // order must be the one just paid.
        AppHost.alipayNotify("notify_alipay.php", buyer[0] + "_" + gid, price);
        JSONObject detail = (JSONObject) AppHost.face(buyer, "a", "goods", "m", "detail", "gid", "" + gid);
        return detail.getJSONArray("order").getJSONObject(0).getString("oid");
    }

    private static void order(String[] user, String method, String oid) {
        // Every order action (refund, express, refuse, confirm) sends the same reason, carrier and
        // tracking number, whether or not the action uses them.
        AppHost.face(user, "a", "order", "m", method, "oid", oid, "text", "理由", "eplat", "shunfeng", "enum", "SF1001");
    }

    /**
     * Goods the app's user sells (failed without a bid, sold with a refund asked, open without and with a bid), bid on
     * (outbid, won, paid, shipped with a refund refused, lost) and follows; gids of outbid, won, lost.
     */
    private int[] market() throws Exception {
        String[] seller = otherUser(), rival = otherUser();
        // The app's own user needs its deposit paid too, since it bids below as well as sells.
        AppHost.depositPaid(me[0]);
        AppHost.publishGoods(me, "无人出价的砚台", 10, 1, "0.001");
        int sold = AppHost.publishGoods(me, "卖出的茶壶", 20, 2, "0.001");
        AppHost.publishGoods(me, "新上的折扇", 30, 1, "1");
        int bidOn = AppHost.publishGoods(me, "有人出价的铜镜", 40, 1, "1");
        int outbid = AppHost.publishGoods(seller, "被超过的字画", 50, 5, "1");
        int won = AppHost.publishGoods(seller, "拍到的瓷瓶", 60, 5, "0.001");
        int lost = AppHost.publishGoods(seller, "没拍到的玉佩", 70, 5, "0.001");
        int quiet = AppHost.publishGoods(seller, "无人问津的木雕", 90, 5, "1");
        // The followed goods, quiet, gets no bid from anyone, so it appears in my follows with no
        // price.
        AppHost.face(me, "a", "gfollow", "m", "new", "gid", "" + quiet);
        bid(rival, sold, 25);
        bid(rival, bidOn, 41);
        bid(me, outbid, 50);
        bid(rival, outbid, 60);
        bid(me, won, 66);
        bid(me, lost, 70);
        bid(rival, lost, 80);
        // Payments and order steps below run only after the backend clock has moved on by 100.
        AppHost.servers().advanceClock(100);
        // rival pays 25 for my sold goods and asks for a refund, which puts that goods in 退款中 on
        // my goods list.
        order(rival, "refund", pay(rival, sold, 25));
        // On won the order runs paid, shipped, refund asked and refund refused, and each step
        // gives me, the buyer, its own notification.
        String oid = pay(me, won, 66);
        order(seller, "express", oid);
        order(me, "refund", oid);
        order(seller, "refuse", oid);
        // Index 0 is outbid, 1 is won and 2 is lost; tests use gids[0] to bid again and gids[1] as
        // the won goods.
        return new int[]{outbid, won, lost};
    }

    private static View option(GridView grid, int id) {
        // The view comes fresh from the adapter with no convertView rather than from the cell on
        // screen, so it shows what the adapter binds now.
        return grid.getAdapter().getView(position(grid, id), null, grid);
    }

    private static void click(GridView grid, int id) {
        // The click goes through the grid's item click listener with the fresh view, the found
        // position and id 0.
        grid.performItemClick(option(grid, id), position(grid, id), 0);
    }

    @SuppressWarnings("unchecked")
    private static int position(GridView grid, int id) {
        // Scans the adapter's Map items in order until OPTION_ID equals id. The id must be
        // present, since the loop has no other end. A row lacking the key throws
        // NullPointerException when its null Integer is unboxed.
        int at = 0;
        while (((Map<String, Integer>) grid.getAdapter().getItem(at)).get(SettingOptionConfig.OPTION_ID) != id) at++;
        return at;
    }

    private static ListView list(Activity activity, int id) {
        // The view under that id is a pull-to-refresh wrapper, and the rows live in its inner
        // ListView.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Hands the finished child's result to the parent, as Android does. */
    private static void result(Activity child, Activity parent) {
        // Only a finishing child has a result to hand on.
        assertTrue(child.isFinishing());
        // The child's own intent is passed as the request intent, together with its result code
        // and data, and the shadow calls the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Drags a picker up by that many rows and lets go. */
    private static void swipe(View picker, int rows) {
        // A row is taken as a fifth of the picker's height, dragged from its middle. For a 500px
        // picker and rows 2, y is 250 and to is 250 - 2 * 100 = 50.
        float y = picker.getHeight() / 2f, to = y - rows * picker.getHeight() / 5f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 5, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 5, to, 0));
    }

    /** Home's user tab, once the loading dialog of its list is gone (a user waits for it before the next tap). */
    private void userTab() {
        home.findViewById(R.id.tab_user).performClick();
        // Also passes when no dialog was ever shown, since the latest dialog is then null.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A sub-tab of the user tab, once its list holds that many rows. */
    private ListView userTab(int tab, int rows) {
        userTab();
        header().findViewById(tab).performClick();
        ListView list = list(home, R.id.user);
        // Counts data rows only, leaving out headers and footers, e.g. 5 items with 1 header and 1
        // footer give 3.
        AppHost.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** The user tab's header (the goods grid and the list rows reuse some of its ids). */
    private View header() {
        ListView list = list(home, R.id.user);
        // The last header is the user header. For a header position a ListView's
        // HeaderViewListAdapter returns the header view itself, so clicks on it reach the live
        // header.
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    private GridView settingsMenu() {
        userTab();
        // user_setting opens the settings grid on Home itself rather than in a new activity.
        home.findViewById(R.id.user_setting).performClick();
        return (GridView) home.findViewById(R.id.user_setting_middle);
    }

    private static String started(Activity from) {
        // Takes the next started activity off the shadow's queue, so each call sees a later start;
        // if nothing was started, the null intent makes it fail.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The texts of those TextViews in the activity, dialog or view, ' ' between them. */
    private static String text(Object root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // Looks the id up in an Activity, a Dialog or else a View, and that view must be a
            // TextView. An empty text still gets its space, e.g. "铜香炉" with an empty last_time
            // gives "铜香炉 ".
            View view = root instanceof Activity ? ((Activity) root).findViewById(id)
                    : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
            out.append(out.length() > 0 ? " " : "").append(((TextView) view).getText());
        }
        return out.toString();
    }

    /** The texts of those views of each list row, rows ended by '|'. */
    private static String texts(ListView list, int... ids) {
        StringBuilder out = new StringBuilder();
        // Each row is rebuilt from the adapter with no convertView, skipping headers and footers,
        // so the text is what the adapter binds for that position.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.append(text(list.getAdapter().getView(i, null, list), ids)).append('|');
        }
        return out.toString();
    }

    /** Those fields of a JSON object, ' ' between them. */
    private static String fields(JSONObject object, String... keys) throws Exception {
        StringBuilder out = new StringBuilder();
        // JSONObject.get throws on a missing key, and numbers print as plain strings, e.g.
        // province 44 gives "44".
        for (String key : keys) out.append(out.length() > 0 ? " " : "").append(object.get(key));
        return out.toString();
    }

    @Test
    public void notificationsOfEachKindAreMarkedNewByTheCheckServiceAndListed() throws Exception {
        homeLoggedIn();
        int[] gids = market();
        // Login is expected to have started the check service. Robolectric does not run started
        // services itself, so the test creates the service from the same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifyCheckService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotifyCheckService.class, started).create();
        // Waits until the service has posted at least one system notification.
        AppHost.idleUntil(() -> shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).size() > 0);
        GridView options = settingsMenu();
        // The new-info mark shows both on the user tab and on option 1 of the settings grid.
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_new_info).getVisibility());
        assertEquals(View.VISIBLE, option(options, 1).findViewById(R.id.option_new_tip).getVisibility());
        click(options, 1);
        Activity notify = AppHost.follow(home);
        // The titles follow market's steps, newest first: the won goods' order steps in reverse,
        // the sold goods' refund and payment, then the auction results, with two outbid rows from
        // the outbid and lost goods.
        assertEquals("卖家拒绝了退款|卖家已发货|您已付款，等待卖家发货|买家申请退款|买家已付款，请发货|恭喜您竞拍成功|"
                + "您的宝贝拍卖成功|您的宝贝流拍了|您的出价已被超过|您的出价已被超过|", texts(list(notify, R.id.notify_list), R.id.notify_title));
        // Scrolling reuses the shipped order's row for the failed auction; then the won goods leaves the cache.
        ListView rows = list(notify, R.id.notify_list);
        // Index of the first data row, just below the headers.
        int at = rows.getHeaderViewsCount();
        // Waits until that row is laid out as a child, so its view can be reused below.
        AppHost.idleUntil(() -> rows.getChildCount() > at - rows.getFirstVisiblePosition());
        // Binds position at+1, the shipped order, into the on-screen view of the first row, as a
        // scroll would.
        View row = rows.getAdapter().getView(at + 1, rows.getChildAt(at - rows.getFirstVisiblePosition()), rows);
        assertTrue(row.findViewById(R.id.order_info).isShown() && row.findViewById(R.id.expression).isShown());
        // Reusing the same view for at+7, the failed auction, must hide what the order row showed.
        rows.getAdapter().getView(at + 7, row, rows);
        // The failed auction has no price, so only the separating space follows the title.
        assertEquals("您的宝贝流拍了 ", text(row, R.id.notify_title, R.id.goods_price));
        assertFalse(row.findViewById(R.id.order_info).isShown() || row.findViewById(R.id.expression).isShown());
        GoodsData.getInstance().removeGoods(gids[1]);
        // Bound again after the won goods has left GoodsData, the row still offers chat and
        // detail.
        rows.getAdapter().getView(at + 1, row, rows);
        assertTrue(row.findViewById(R.id.chat).isShown() && row.findViewById(R.id.detail_btn).isShown());
        row.findViewById(R.id.chat).performClick();
        row.findViewById(R.id.detail_btn).performClick();
        // The two clicks start exactly one activity, the detail of the won goods; the chat click
        // starts none.
        Intent opened = shadowOf(notify).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName() + " " + gids[1], opened.getComponent().getClassName() + " " + opened.getIntExtra("gid", 0));
        assertEquals(null, shadowOf(notify).getNextStartedActivity());
        home.findViewById(R.id.tab_home).performClick();
        // Leaving the user tab for the home tab clears its new-info mark.
        assertEquals(View.GONE, home.findViewById(R.id.user_new_info).getVisibility());
    }

    @Test
    public void withoutNetworkTheNotifyScreenSaysSoAndItsHeaderStillOpensSystemNotifications() {
        homeLoggedIn();
        GridView options = settingsMenu();
        // The network goes away only after the menu is open, so the fetch that fails is the notify
        // screen's own.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(options, 1);
        Activity notify = AppHost.follow(home);
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        ((View) notify.findViewById(R.id.new_system_notify_num).getParent()).performClick();
        assertEquals(SystemNotifyActivity.class.getName(), started(notify));
    }

    @Test
    public void systemNotificationsShowAReputationChangeAndANotice() throws Exception {
        homeLoggedIn();
        String[] buyer = otherUser();
        int gid = AppHost.publishGoods(me, "好评的笔筒", 10, 1, "0.001");
        bid(buyer, gid, 10);
        AppHost.servers().advanceClock(100);
        String oid = pay(buyer, gid, 10);
        order(me, "express", oid);
        order(buyer, "confirm", oid);
        // A good impression after the confirmed order raises my reputation, which gives one of the
        // two system notifications.
        AppHost.face(buyer, "a", "impress", "m", "new", "oid", oid, "level", "good");
        // The other comes straight from the server as a notice to my user id.
        AppHost.servers().systemNotice(Integer.parseInt(me[0]), "系统维护通知");
        click(settingsMenu(), 1);
        Activity notify = AppHost.follow(home);
        // A set adapter marks the end of the screen's load, after which the count is read.
        AppHost.idleUntil(() -> list(notify, R.id.notify_list).getAdapter() != null);
        TextView count = (TextView) notify.findViewById(R.id.new_system_notify_num);
        // Two unread items: the reputation change and the notice; the notice, sent last, is listed
        // first below.
        assertEquals("2", count.getText().toString());
        ((View) count.getParent()).performClick();
        Activity system = AppHost.follow(notify);
        assertEquals("系统通知 系统维护通知|信誉等级提升 恭喜！您的信誉等级升到了1级|",
                texts(list(system, R.id.system_notify_list), R.id.system_notify_title, R.id.system_notify_content));
    }

    @Test
    public void myAuctionsShowEachBidWithItsStateAndOpenItsDetail() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a user's taps leave the screen
        homeLoggedIn();
        int[] gids = market();
        ListView list = userTab(R.id.btn_my_auction, 3);
        assertEquals("我的竞拍", text(home, R.id.user_header_text));
        // For the won goods my price shows as 当前最高价 rather than a number, since my 66 is the
        // highest bid there.
        assertEquals("没拍到的玉佩 80.00 70.00 竞拍失败|拍到的瓷瓶 66.00 当前最高价 退款中|被超过的字画 60.00 50.00 出价被超过|",
                texts(list, R.id.goods_title, R.id.highest_price, R.id.my_price, R.id.goods_state));
        // Scrolling reuses the ended auction's row for the running one, and back.
        int at = list.getHeaderViewsCount();
        // Waits until the first data row is on screen, so its view can be reused.
        AppHost.idleUntil(() -> list.getChildCount() > at);
        // The ended lost goods' on-screen view is rebound to at+2, the still-running outbid goods,
        // which must show its countdown icon and a time left of 23小时 or 1天.
        View row = list.getAdapter().getView(at + 2, list.getChildAt(at - list.getFirstVisiblePosition()), list);
        assertTrue(row.findViewById(R.id.image_last_time).isShown() && text(row, R.id.last_time).matches("23小时|1天"));
        // Bound back to the ended goods, the same view must drop the countdown icon and its text.
        list.getAdapter().getView(at, row, list);
        assertEquals("没拍到的玉佩 ", text(row, R.id.goods_title, R.id.last_time));
        assertFalse(row.findViewById(R.id.image_last_time).isShown());
        // The position after the headers plus one is the second row, the won goods.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(gids[1], AppHost.follow(home).getIntent().getIntExtra("gid", 0));
        bid(me, gids[0], 70); // a later bid: a pull moves that goods up, listed once
        BrowseJobsTest.pull(home, R.id.user, true);
        // Waits for the pull's refetch to land, with the newly bid goods at the top.
        AppHost.idleUntil(() -> texts(list, R.id.goods_title).startsWith("被超过的字画"));
        assertTrue(list.isShown());
        // Still three rows: the goods has moved up and now shows my 70 as the highest bid, 进行中.
        assertEquals("被超过的字画 70.00 当前最高价 进行中|没拍到的玉佩 80.00 70.00 竞拍失败|拍到的瓷瓶 66.00 当前最高价 退款中|",
                texts(list, R.id.goods_title, R.id.highest_price, R.id.my_price, R.id.goods_state));
    }

    @Test
    public void myGoodsShowEachGoodsWithItsSellerState() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a user's taps leave the screen
        homeLoggedIn();
        market();
        // Four rows, my own goods newest first, each with its seller-side state.
        ListView list = userTab(R.id.btn_my_goods, 4);
        assertEquals("有人出价的铜镜 41.00 进行中|新上的折扇 —— 暂无出价|卖出的茶壶 25.00 退款中|无人出价的砚台 —— 已流拍|",
                texts(list, R.id.goods_title, R.id.highest_price, R.id.goods_state));
        // Runs pending main-thread work so the list is measured and laid out before its sizes are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isShown() && list.getHeight() > 0);
        TextView nickname = (TextView) list.findViewById(R.id.user_nickname);
        // The header's nickname is shown masked, with "****" in it.
        assertTrue(nickname.isShown() && nickname.getHeight() > 0 && nickname.getText().toString().contains("****"));
        // A child index equals the adapter position here only while the list is scrolled to the
        // top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(row.isShown() && AppHost.shownText(row).startsWith("有人出价的铜镜\n"));
    }

    @Test
    public void myFollowsShowTheFollowedGoods() throws Exception {
        homeLoggedIn();
        market();
        assertEquals("无人问津的木雕 —— 暂无出价|被超过的字画 60.00 进行中|拍到的瓷瓶 66.00 已结束|没拍到的玉佩 80.00 已结束|",
                texts(userTab(R.id.btn_my_follow, 4), R.id.goods_title, R.id.highest_price, R.id.goods_state));
    }

    @Test
    public void myGoodsAndMyFollowsPulledDownAfterTheirFetchFailedAskAgain() {
        homeLoggedIn();
        userTab();
        // The network goes only after the user tab's first load, so only the later fetches fail.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int tab : new int[]{R.id.btn_my_goods, R.id.btn_my_follow}) {
            header().findViewById(tab).performClick();
            // Reset so that the wait below sees the toast from this tab's pull, not the one before
            // it.
            ShadowToast.reset();
            assertTrue(list(home, R.id.user).isShown());
            BrowseJobsTest.pull(home, R.id.user, true);
            AppHost.idleUntil(() -> "网络不可用，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void editProfileSavesNicknameSignAndAreaAfterTheServerRefusesAnEmptyNickname() throws Exception {
        homeLoggedIn();
        userTab();
        header().findViewById(R.id.user_edit).performClick();
        Activity edit = AppHost.follow(home);
        EditText nickname = (EditText) edit.findViewById(R.id.user_nickname);
        // The empty nickname reaches the save call, whose refusal shows as a toast while the
        // screen stays open for a second try.
        nickname.setText("");
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.idleUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        nickname.setText("竹林听雨");
        ((EditText) edit.findViewById(R.id.user_sign)).setText("只收老物件");
        edit.findViewById(R.id.set_user_city).performClick();
        // The pickers need a height before swipe can work out its drag.
        AppHost.idleUntil(() -> edit.findViewById(R.id.province_pick).getHeight() > 0);
        // Two rows along the province list and one along its cities give 广东 and 深圳市.
        swipe(edit.findViewById(R.id.province_pick), 2);
        swipe(edit.findViewById(R.id.city_pick), 1);
        edit.findViewById(R.id.ensuer).performClick();
        // The edit screen joins the area with " , ", while the header below uses ",".
        assertEquals("广东 , 深圳市", text(edit, R.id.user_area));
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.idleUntil(edit::isFinishing);
        // Home receives the edit screen's result, and that result is what updates the header.
        result(edit, home);
        assertEquals("竹林听雨 只收老物件 广东,深圳市", text(header(), R.id.user_nickname, R.id.user_sign, R.id.user_area));
        // The server keeps province and city as codes, here 44 and 4403 for the area chosen.
        assertEquals("竹林听雨 只收老物件 44 4403", fields(meOnServer(), "nickname", "sign", "province", "city"));

        header().findViewById(R.id.user_edit).performClick(); // the sign alone changed: the area stays
        Activity again = AppHost.follow(home);
        EditText sign = (EditText) again.findViewById(R.id.user_sign);
        assertTrue(sign.isShown());
        sign.setText("只收老瓷器");
        again.findViewById(R.id.btn_done).performClick();
        AppHost.idleUntil(again::isFinishing);
        // Saving with only the sign changed keeps the stored area codes.
        assertEquals("竹林听雨 只收老瓷器 44 4403", fields(meOnServer(), "nickname", "sign", "province", "city"));
    }

    private JSONObject meOnServer() throws Exception {
        // userids is a JSON array in text form, e.g. "[17]", and the first user in the answer is
        // mine.
        return ((JSONArray) AppHost.face(me, "a", "user", "m", "get", "userids", "[" + me[0] + "]")).getJSONObject(0);
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAndShownAfterAnEmptyFileIsRefused() throws Exception {
        homeLoggedIn();
        userTab();
        File empty = new File(home.getCacheDir(), "empty.png");
        // Creates a zero-byte file.
        empty.createNewFile();
        Activity choose = pick(home, header().findViewById(R.id.user_icon), empty);
        // The zero-byte picture is refused with a toast, and the chooser ends cancelled before any
        // crop starts.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());

        choose = pick(home, header().findViewById(R.id.user_icon), png(new File(home.getCacheDir(), "a.png"), 40, Color.BLUE));
        // A readable picture goes on to the crop screen, which is told where to write through
        // EXTRA_OUTPUT.
        Intent crop = shadowOf(choose).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the crop screen: it writes a 12px red square at that path and returns
        // it. This makes the cropped file easy to tell apart from the 40px blue original.
        png(new File(output.getPath()), 12, Color.RED);
        shadowOf(choose).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        result(choose, home);
        ImageView icon = (ImageView) header().findViewById(R.id.user_icon);
        // Width 12 proves the header shows the cropped file after upload, not the picked one.
        AppHost.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 12);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(6, 6));
        // The logo in the local cache must equal the one the server stored.
        assertEquals(UserData.getInstance().getUser(Integer.parseInt(me[0])).getLogo(), meOnServer().getString("logo"));
    }

    /** The button → ChooseImage → the gallery, which answers with a file Uri of the picture. */
    private static Activity pick(Activity from, View button, File picture) {
        button.performClick();
        Activity choose = AppHost.follow(from);
        choose.findViewById(R.id.choose_photo).performClick();
        // The gallery intent the chooser started is answered at once with a file Uri.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        return choose;
    }

    private static File png(File file, int side, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file so a call can make a picture and pass it in one step.
        return file;
    }

    @Test
    public void reputationScreenShowsLevelAndNextLevelAndTheRenegeRuleOpensAndCloses() {
        homeLoggedIn();
        userTab();
        header().findViewById(R.id.reputation).performClick();
        Activity reputation = AppHost.follow(home);
        // A new account shows one level mark, a reputation of 0 and 11 for the next level.
        assertEquals(1, ((ViewGroup) reputation.findViewById(R.id.reputation_level)).getChildCount());
        assertEquals("0 11", text(reputation, R.id.reputation_value, R.id.reputation_next_level));
        reputation.findViewById(R.id.reputation_top_back).performClick();
        assertTrue(reputation.isFinishing());

        // Back on the header, the renege count starts at 0, and tapping it opens a rule dialog
        // that its ensure button closes.
        assertEquals("0", text(header(), R.id.renege_time));
        header().findViewById(R.id.renege).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        rule.findViewById(R.id.dialog_ensure).performClick();
        assertFalse(rule.isShowing());
    }

    /** Home's grid cell of that goods → its detail. */
    private Activity detailFromHome(int gid) {
        GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.goods)).getRefreshableView();
        AppHost.idleUntil(() -> grid.getAdapter() != null);
        // Grid items are gids, unboxed to int for the comparison, and the gid must be in the grid,
        // since the scan has no other end.
        int at = 0;
        while ((int) grid.getAdapter().getItem(at) != gid) at++;
        // Clicks the icon of a freshly built cell, which opens that goods' detail.
        grid.getAdapter().getView(at, null, grid).findViewById(R.id.icon).performClick();
        return AppHost.follow(home);
    }

    @Test
    public void anotherUsersProfileShowsTheirDataAndGoodsAndReportsThem() throws Exception {
        String[] seller = otherUser();
        // The profile is set through the server before the app starts; province 33 and city 3302
        // later show as 浙江,宁波市.
        AppHost.face(seller, "a", "user", "m", "up", "nickname", "老周古玩", "sign", "童叟无欺", "province", "33", "city", "3302");
        int ended = AppHost.publishGoods(seller, "铜香炉", 20, 1, "1");
        // The deleted goods is still listed on the profile, as 已结束.
        AppHost.face(seller, "a", "goods", "m", "del", "gid", "" + ended);
        int first = AppHost.publishGoods(seller, "青花小碗", 30, 2, "1");
        int second = AppHost.publishGoods(seller, "紫砂茶宠", 15, 1, "1");
        // A third account bids 32, so one goods has a price.
        bid(otherUser(), first, 32);
        // Logging in only now means the app loads all of this fresh.
        homeLoggedIn();
        Activity detail = detailFromHome(second);
        detail.findViewById(R.id.user_icon).performClick();
        Activity user = AppHost.follow(detail);
        ListView goods = list(user, R.id.user_goods_list);
        AppHost.idleUntil(() -> goods.getAdapter() != null);
        assertEquals("老周古玩 童叟无欺 浙江,宁波市 0",
                text(user, R.id.top_user_nickname, R.id.user_sign, R.id.user_area, R.id.renege_time));
        // Newest first: the two open goods, then the deleted one.
        assertEquals("紫砂茶宠 —— 暂无出价|青花小碗 32.00 进行中|铜香炉 —— 已结束|", texts(goods, R.id.goods_title, R.id.highest_price, R.id.goods_state));
        // Scrolling reuses the running goods' row for the ended one, and back.
        int at = goods.getHeaderViewsCount();
        AppHost.idleUntil(() -> goods.getChildCount() > at);
        // The running first row's view is rebound to the ended goods at at+2, which must show no
        // time left and no countdown icon.
        View row = goods.getAdapter().getView(at + 2, goods.getChildAt(at - goods.getFirstVisiblePosition()), goods);
        assertEquals("铜香炉 ", text(row, R.id.goods_title, R.id.last_time));
        assertFalse(row.findViewById(R.id.image_last_time).isShown());
        // Bound back to the running goods, the view must show its countdown again.
        goods.getAdapter().getView(at, row, goods);
        assertTrue(row.findViewById(R.id.image_last_time).isShown() && text(row, R.id.last_time).matches("23小时|1天"));
        // The second row is 青花小碗, the earlier of the two open goods.
        goods.performItemClick(null, goods.getHeaderViewsCount() + 1, 0);
        assertEquals(first, AppHost.follow(user).getIntent().getIntExtra("gid", 0));

        // top_more opens the function grid, whose option 5 starts the report screen.
        user.findViewById(R.id.top_more).performClick();
        click((GridView) user.findViewById(R.id.user_function_middle), 5);
        Activity report = AppHost.follow(user);
        report.findViewById(R.id.btn_report).performClick();
        // The empty report is refused at once, with no wait for the server.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.report_content)).setText("以次充好");
        report.findViewById(R.id.btn_report).performClick();
        AppHost.idleUntil(report::isFinishing);
        // A user report records type user, the seller's id as target and an empty images array.
        assertEquals("user " + seller[0] + " 以次充好 []", fields(lastFeedback(), "type", "target", "content", "images"));
    }

    @SuppressWarnings("unchecked")
    private static JSONObject lastFeedback() throws Exception {
        // Reads the backend's private feedbacks list by reflection. servers() must return a
        // backend.BackendState, and at least one feedback must exist, or get(-1) throws.
        Field field = Class.forName("backend.BackendState").getDeclaredField("feedbacks");
        field.setAccessible(true);
        List<JSONObject> all = (List<JSONObject>) field.get(AppHost.servers());
        // The last entry is the newest.
        return all.get(all.size() - 1);
    }

    @Test
    public void aGuestTappingACommentersAvatarIsAskedToLogIn() throws Exception {
        int gid = AppHost.publishGoods(otherUser(), "带评论的香炉", 20, 1, "1");
        AppHost.face(otherUser(), "a", "comment", "m", "new", "gid", "" + gid, "content", "包浆不错");
        // Home is built without homeLoggedIn, so the app has no user.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity detail = detailFromHome(gid);
        ListView comments = (ListView) detail.findViewById(R.id.comment_listview);
        AppHost.idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // Builds a fresh view for the only comment; tapping its avatar must send a guest to login.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_user_icon).performClick();
        assertEquals(LoginActivity.class.getName(), started(detail));
    }

    @Test
    public void settingsMenuOpensTheSettingsScreenAndItsButtonsTheirScreens() {
        homeLoggedIn();
        GridView options = settingsMenu();
        // Option 0 opens the settings screen and hides the label on Home.
        click(options, 0);
        assertEquals(View.GONE, home.findViewById(R.id.user_setting_lable).getVisibility());
        Activity settings = AppHost.follow(home);
        int[] buttons = {R.id.manage_address, R.id.link_alipay, R.id.modify_pwd};
        Class<?>[] screens = {AddressActivity.class, ModifyPaymentActivity.class, ModifyPwdActivity.class};
        // Each button must start its own screen, checked in order against the queue of started
        // activities.
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(settings));
        }
        settings.findViewById(R.id.top_back).performClick();
        assertTrue(settings.isFinishing());
    }

    private Activity aboutUs() {
        // Option 3 of the menu opens about us.
        click(settingsMenu(), 3);
        return AppHost.follow(home);
    }

    @Test
    public void aboutUsShowsVersionAndCopyrightAndItsLiteralIdsOpenProtocolAndPrivacyPagesAndClose() {
        homeLoggedIn();
        Activity about = aboutUs();
        assertEquals("1.0.0 CopyRight @ " + Calendar.getInstance().get(Calendar.YEAR) + " Yxgames ,Inc",
                text(about, R.id.app_version, R.id.copyright));
        assertEquals(View.GONE, about.findViewById(R.id.has_new_version).getVisibility());
        // Each page id must start ACTION_VIEW on a URL under the server's base. The path after the
        // base is fetched from the server and must hold the page's heading.
        for (int id : new int[]{2131165211, 2131165205}) {
            about.findViewById(id).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            String html = AppHost.get(page.getDataString().substring(AppHost.servers().baseUrl().length()));
            assertTrue(html.contains(id == 2131165211 ? "使用协议" : "隐私条款"));
        }
        about.findViewById(2131165200).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkForUpdateSaysCurrentThenOffersTheServersNewerVersion() {
        // Sets the installed version name of com.yxgames.auction to 1.10.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.yxgames.auction").versionName = "1.10.0";
        // The server offers 1.9.0, and the test requires a part-by-part numeric comparison (10 >
        // 9), so no update is offered; compared as text, "1.9.0" would sort above "1.10.0".
        AppHost.servers().setVersion("1.9.0", 0);
        try {
            homeLoggedIn();
            // Waits until the app has read the server's version after login.
            AppHost.idleUntil(() -> "1.9.0".equals(OtherData.getInstance().getClientVersion()));
            Activity about = aboutUs();
            assertTrue(about.findViewById(R.id.app_version).isShown());
            assertFalse(about.findViewById(R.id.has_new_version).isShown());
            about.findViewById(2131165208).performClick();
            AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // 1.12.0 beats 1.10.0 because 12 > 10, so the next check offers it with the two notes.
            AppHost.servers().setVersion("1.12.0", 0, "拍卖倒计时更准", "修复头像上传");
            about.findViewById(2131165208).performClick();
            // The offer dialog is recognised by having a new_version view, since another dialog
            // may show first.
            AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.new_version) != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("V 1.12.0", text(offer, R.id.new_version));
            assertEquals("拍卖倒计时更准|修复头像上传|", texts((ListView) offer.findViewById(R.id.listview_tip), R.id.version_tip));
            offer.findViewById(R.id.dialog_ensure).performClick();
            // Accepting the offer opens the apk under the server's base URL.
            assertEquals(AppHost.servers().baseUrl() + "app.apk", shadowOf(about).getNextStartedActivity().getDataString());
        } finally {
            // Puts the server's version back even when an assertion fails, so later tests meet
            // 1.0.0 again.
            AppHost.servers().setVersion("1.0.0", 0);
        }
    }

    @Test
    public void suggestionWithPicturesIsSentAndALaterOneWithoutCarriesNone() throws Exception {
        homeLoggedIn();
        Activity about = aboutUs();
        // This id opens the feedback screen from about us.
        about.findViewById(2131165207).performClick();
        Activity feedback = AppHost.follow(about);
        assertEquals("意见反馈", text(feedback, R.id.feedback_title));
        // With no text, the feedback is refused at once.
        feedback.findViewById(R.id.btn_report).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        for (int color : new int[]{Color.GREEN, Color.YELLOW}) {
            // Each pick starts from the last child of the last row in input_images, looked up
            // again on each pass because the rows change after a pick.
            ViewGroup rows = (ViewGroup) feedback.findViewById(R.id.input_images);
            ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
            // The file name comes from the color int, e.g. Color.GREEN, 0xFF00FF00, gives
            // "-16711936.png".
            File picture = png(new File(home.getCacheDir(), color + ".png"), 8, color);
            result(pick(feedback, last.getChildAt(last.getChildCount() - 1), picture), feedback);
        }
        ((EditText) feedback.findViewById(R.id.report_content)).setText("希望能按城市筛选");
        feedback.findViewById(R.id.btn_report).performClick();
        AppHost.idleUntil(feedback::isFinishing);
        JSONObject sent = lastFeedback();
        // A suggestion is stored with target 0.
        assertEquals("suggest 0 希望能按城市筛选", fields(sent, "type", "target", "content"));
        assertEquals(2, sent.getJSONArray("images").length());
        // The second stored image must be fetchable from the server and not empty.
        assertTrue(AppHost.get(sent.getJSONArray("images").getString(1)).length() > 0);

        about.findViewById(2131165207).performClick();
        Activity plain = AppHost.follow(about);
        ((EditText) plain.findViewById(R.id.report_content)).setText("再加个夜间模式");
        plain.findViewById(R.id.btn_report).performClick();
        AppHost.idleUntil(plain::isFinishing);
        // A later feedback with no picks sends an empty images array, so nothing carries over from
        // the first.
        assertEquals(0, lastFeedback().getJSONArray("images").length());
    }

    @Test
    public void pushClickOpensTheGoodsDetailWithTheAppClosedAndItsPicturesDoNotMultiplyOnRefresh() {
        int gid = AppHost.publishGoods(otherUser(), "推送的铜钱", 12, 1, "1");
        Context app = RuntimeEnvironment.getApplication();
        // Sends the push receiver a click whose custom content is, e.g.,
        // {"gid":12,"type":"goods"}, while no activity of the app is running.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_CLICKED).setClass(app, PushReceiver.class)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"gid\":" + gid + ",\"type\":\"goods\"}"));
        // Lets the broadcast be delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts the detail from the application context, so the intent is read off
        // the application's queue.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail is built from that intent by hand, since Robolectric does not launch started
        // activities.
        Activity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.goods_detail_top_title);
        AppHost.idleUntil(() -> title.getText().length() > 0);
        assertEquals("推送的铜钱", title.getText().toString());
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.images);
        assertEquals(1, pictures.getAdapter().getCount());
        // Moves the main clock on by 61 seconds so that a timed refresh of the detail runs; a
        // visit count above 1 shows that a refetch has landed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHost.idleUntil(() -> GoodsData.getInstance().getGoods(gid).getVisit() > 1);
        // After that refetch the pager must still hold one picture.
        assertEquals(1, pictures.getAdapter().getCount());
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.detail_middle);
        BrowseJobsTest.pull(detail, R.id.detail_middle, true);
        // A pull starts a refresh, and the test waits for that refresh to finish.
        assertTrue(scroll.isShown() && scroll.isRefreshing());
        AppHost.idleUntil(() -> !scroll.isRefreshing());
    }
}
