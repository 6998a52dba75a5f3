/*
 * Exercises the goods detail screen end to end against the local backend: bidding behind a
 * deposit, follows, comments, sharing, reports and cancelling. Sellers, bidders, goods and rival
 * bids are made on the backend directly through AppHost. home() then launches the app through its
 * guide and logs a user in, and detail() opens a goods from the home grid and waits until that
 * screen's loading dialog is gone. Each test checks results twice: in the texts the screens show,
 * read through AppHost.shownText, and in what the backend holds, fetched by its own requests or
 * read by reflection.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.auction.FeedbackActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LaunchActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.util.WXUtils;

/** J14-J20: the deposit, bidding, follows, comments, sharing, reports and cancelling, on the goods detail screen. */
@RunWith(RobolectricTestRunner.class)
public class BidJobsTest {
    @Before
    public void setUp() {
        // The backend comes first so the app's settings point at it. Singletons and the latest
        // toast are then forgotten, since the tests compare the latest toast.
        AppHost.servers();
        AppHost.resetApp();
        ShadowToast.reset();
    }

    // ---- J14, J15 ----

    @Test
    public void unpaidDepositAllowsNoBid() {
        // A fresh seller publishes the goods with start price 100, step 10 and duration "1".
        int gid = AppHost.publishGoods(AppHost.session(user(), PWD), "相机", 100, 10, "1");
        String buyer = user();
        Activity detail = detail(home(buyer), gid, R.id.icon);
        // Runs twice to show the refusal repeats, leaving nothing changed between tries.
        for (int i = 0; i < 2; i++) {
            footer(detail, "出价");
            assertEquals("出价前须先缴纳保证金，现在去支付吗？\n取消\n确定\n", dialog());
            // Confirming the deposit prompt goes to payment, which ends in the failure toast
            // because no test has set the paid answer here.
            click(R.id.dialog_ensure);
            AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请求失败，支付未完成", ShadowToast.getTextOfLatestToast());
            // Reset so the next pass waits for a new toast instead of seeing this one.
            ShadowToast.reset();
            // Without a deposit the offer panel stays hidden.
            assertFalse(detail.findViewById(R.id.lable_offer).isShown());
        }
        // The backend's wallet for the buyer has no deposit entry.
        assertFalse(((JSONObject) AppHost.face(AppHost.session(buyer, PWD), "a", "wallet", "m", "get")).has("deposit"));
    }

    @Test
    public void bidBehindAPaidDepositThenAnOutbidShowsToTheFirstBidder() throws Exception {
        int gid = AppHost.publishGoods(AppHost.session(user(), PWD), "相机", 100, 10, "1");
        String buyer = user();
        HomeActivity home = home(buyer);
        // Read after home() returns, since AppHost.login waits until the user is in memory.
        String userid = String.valueOf(UserData.getInstance().getUserInfo().getUserid());
        // Opening through the cell's button view brings up the deposit prompt at once, with no
        // footer tap.
        Activity detail = detail(home, gid, R.id.button);
        assertTrue(dialog().startsWith("出价前须先缴纳保证金"));
        // The paid answer is set only for this payment. The finally block puts back the not-paid
        // answer, because the field is static and would reach later tests in the same sandbox.
        AppHost.alipayAnswers("9000");
        try {
            click(R.id.dialog_ensure);
            // The backend learns of the deposit through the payment notify, which AppHost sends
            // the way the payment server would.
            AppHost.depositPaid(userid);
            AppHost.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppHost.alipayAnswers("6001");
        }
        // Waits until the app's wallet in memory shows the deposit before bidding.
        AppHost.idleUntil(() -> UserData.getInstance().getWallet().has("deposit"));
        footer(detail, "出价");
        // With no bids the highest price shows 0.00, and the minimum offer is the start price,
        // 100.00.
        assertEquals("出价次数：\n1\n当前最高价：\n0.00\n最低出价：\n100.00\n我的出价：\n100\n确认出价\n",
                AppHost.shownText(detail.findViewById(R.id.lable_offer)));
        // 99 is below that minimum. The toast is checked without an idle pass and the backend
        // still counts no buyers, so the offer is refused before any request.
        offer(detail, "99");
        assertEquals("出价低于当前最低可出价", ShadowToast.getTextOfLatestToast());
        assertEquals("0", goods(gid).getJSONObject("data").getString("buyer_count"));
        offer(detail, "100");
        AppHost.idleUntil(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.findViewById(R.id.lable_offer).isShown());
        // The buyer's own bid becomes the highest price, and change_text shows the label for it.
        assertEquals("100.00\n", AppHost.shownText(detail.findViewById(R.id.current_highest_price)));
        assertEquals("当前最高价\n", AppHost.shownText(detail.findViewById(R.id.change_text)));
        assertEquals(nick(buyer) + "\n", rows(detail.findViewById(R.id.buyer_list)));

        String rival = user();
        // A rival pays the deposit and bids 110 on the backend directly, outside the app.
        String[] rivalSession = AppHost.session(rival, PWD);
        AppHost.depositPaid(rivalSession[0]);
        AppHost.face(rivalSession, "a", "log", "m", "new", "gid", "" + gid, "price", "110");
        // Advances the main looper's clock by 60 s so delayed tasks posted on it come due; the
        // wait that follows lasts until the new highest price shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.idleUntil(() -> AppHost.shownText(detail.findViewById(R.id.current_highest_price)).equals("110.00\n"));
        // The first bidder now sees their own 100.00 where the label stood, while the highest
        // price is the rival's 110.00.
        assertEquals("100.00\n", AppHost.shownText(detail.findViewById(R.id.change_text)));
        assertEquals("2\n", AppHost.shownText(detail.findViewById(R.id.buyer_count)));
        // The newest bidder is listed first.
        assertEquals(nick(rival) + "\n" + nick(buyer) + "\n", rows(detail.findViewById(R.id.buyer_list)));
        footer(detail, "出价");
        // The minimum offer is the highest price plus the step: 110 + 10 = 120.
        assertEquals("出价次数：\n2\n当前最高价：\n110.00\n最低出价：\n120.00\n我的出价：\n120\n确认出价\n",
                AppHost.shownText(detail.findViewById(R.id.lable_offer)));
    }

    @Test
    public void aCachedGoodsWhoseSellerAndTopBidderAreNotCachedShowsAndOffersABidAboveTheStart() throws Exception {
        String buyer = user();
        AppHost.depositPaid(AppHost.session(buyer, PWD)[0]);
        HomeActivity home = home(buyer);
        // A goods held only in the app's memory; its seller and top-bidder ids belong to no user
        // made in this test.
        GoodsModel cached = new GoodsModel();
        cached.saveModel(new JSONObject().put("gid", 990001).put("userid", 990002).put("title", "砚台").put("about", "端砚")
                .put("start_price", 40).put("step", 5).put("state", 0).put("highest_price_user", 990003)
                .put("end_time", "2099-01-01 00:00:00"));
        GoodsData.getInstance().setGoods(cached);
        // Built straight from an intent carrying the gid, with no grid tap, so the screen shows
        // the goods set in GoodsData.
        Activity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(home, DetailActivity.class).putExtra("gid", 990001)).setup().get();
        assertEquals("砚台\n", AppHost.shownText(detail.findViewById(R.id.goods_detail_top_title)));
        footer(detail, "出价");
        // A top bidder is set and the highest price shows the start price, 40.00, so the minimum
        // offer is one step above it: 40 + 5 = 45.
        assertEquals("出价次数：\n1\n当前最高价：\n40.00\n最低出价：\n45.00\n我的出价：\n45\n确认出价\n",
                AppHost.shownText(detail.findViewById(R.id.lable_offer)));
    }

    // ---- J16 ----

    @Test
    public void followedGoodsShowInMyFollowsUntilUnfollowed() throws Exception {
        String seller = user();
        // Two goods from one seller: one is followed on its own screen, the other through the
        // option panel.
        int watch = AppHost.publishGoods(AppHost.session(seller, PWD), "手表", 50, 5, "1");
        int phones = AppHost.publishGoods(AppHost.session(seller, PWD), "耳机", 30, 5, "1");
        HomeActivity home = home(user());
        Activity detail = detail(home, watch, R.id.icon);
        detail.findViewById(R.id.follow_btn).performClick();
        AppHost.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow count and the focused follow icon both change on the reply.
        assertEquals("1\n", AppHost.shownText(detail.findViewById(R.id.follow_count)));
        assertEquals(R.drawable.goods_follow_focus,
                shadowOf(((ImageView) detail.findViewById(R.id.follow_btn)).getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.goods_detail_setting).performClick();
        // With the goods followed, option 6 reads as unfollow; false only reads the label.
        assertEquals("取消关注", option(detail, 6, false));
        detail.finish();
        Activity other = detail(home, phones, R.id.icon);
        other.findViewById(R.id.goods_detail_setting).performClick();
        ShadowToast.reset();
        // On the other goods option 6 reads as follow, and tapping it follows.
        assertEquals("关注", option(other, 6, true));
        AppHost.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        other.finish();
        // The backend counts one follower for the second goods.
        assertEquals("1", goods(phones).getJSONObject("data").getString("fcount"));

        ListView follows = myFollows(home);
        // Waits until both followed goods are listed, one row each, starting with the seller's
        // nick and the title.
        AppHost.idleUntil(() -> rows(follows).split("\n").length == 2);
        assertTrue(rows(follows), rows(follows).startsWith(nick(seller) + "|手表|"));
        assertTrue(rows(follows), rows(follows).contains("\n" + nick(seller) + "|耳机|"));
        // Position getHeaderViewsCount() is the first data row, the watch, since header rows come
        // first.
        follows.performItemClick(null, follows.getHeaderViewsCount(), 0);
        Activity again = AppHost.follow(home);
        AppHost.idleUntil(() -> loaded(again));
        ShadowToast.reset();
        again.findViewById(R.id.follow_btn).performClick();
        AppHost.idleUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0\n", AppHost.shownText(again.findViewById(R.id.follow_count)));
        assertEquals(R.drawable.goods_follow,
                shadowOf(((ImageView) again.findViewById(R.id.follow_btn)).getDrawable()).getCreatedFromResId());
        // back hands the detail's result to Home, so the list read next reflects the unfollow.
        back(home, again);
        assertEquals("0", goods(watch).getJSONObject("data").getString("fcount"));
        String left = rows(myFollows(home));
        // Only the other goods remains.
        assertTrue(left, left.startsWith(nick(seller) + "|耳机|") && left.split("\n").length == 1);
    }

    /** Closes the screen and hands its result to the home screen, as Android does on leaving it. */
    static void back(HomeActivity home, Activity screen) {
        screen.finish();
        // The result code and intent the screen set are delivered to Home's result callback, after
        // finish.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static ListView myFollows(HomeActivity home) {
        home.findViewById(R.id.tab_user).performClick();
        // a user reads "my auctions" before tapping on: its late reply would take the list (Home's UpdateUI)
        AppHost.idleUntil(() -> loaded(home));
        home.findViewById(R.id.btn_my_follow).performClick();
        // The follows show in the list under R.id.user.
        return ((PullToRefreshListView) home.findViewById(R.id.user)).getRefreshableView();
    }

    // ---- J17 ----

    @Test
    public void commentAndReplyToAComment() throws Exception {
        int gid = AppHost.publishGoods(AppHost.session(user(), PWD), "手表", 50, 5, "1");
        String asker = user();
        String[] askerSession = AppHost.session(asker, PWD);
        // The asker's comment is made directly on the backend, with reply 0.
        AppHost.face(askerSession, "a", "comment", "m", "new", "gid", "" + gid, "content", "包邮吗", "reply", "0");
        String buyer = user();
        Activity detail = detail(home(buyer), gid, R.id.icon);
        detail.findViewById(R.id.follow_btn).performClick();
        AppHost.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2\n", AppHost.shownText(detail.findViewById(R.id.follow_count)));
        ListView comments = detail.findViewById(R.id.comment_listview);
        // One row: the asker's nick, any middle field, then the content.
        assertTrue(rows(comments), rows(comments).matches(Pattern.quote(nick(asker)) + "\\|[^|]+\\|包邮吗\n"));

        // Tapping a comment row fills the box with a reply prefix naming its author.
        comments.performItemClick(null, 0, 0);
        EditText box = detail.findViewById(R.id.comment_text);
        assertEquals("回复" + nick(asker) + ":", box.getText().toString());
        // Submitting only the prefix counts as empty and is refused with a toast.
        detail.findViewById(R.id.comment_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        box.append("包邮");
        detail.findViewById(R.id.comment_submit).performClick();
        AppHost.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());
        // A reply row reads the replier's nick, " 回复 ", then the first two digits of the asker's
        // phone and "...", e.g. 138****0003| 回复 |13...|.
        assertTrue(rows(comments), rows(comments).startsWith(nick(buyer) + "| 回复 |" + asker.substring(0, 2) + "...|"));
        // Commenting leaves the follow count unchanged.
        assertEquals("2\n", AppHost.shownText(detail.findViewById(R.id.follow_count)));

        // The add button clears the reply prefix, so a plain comment follows.
        detail.findViewById(R.id.btn_add_comment).performClick();
        assertEquals("", box.getText().toString());
        box.setText("还能便宜吗");
        ShadowToast.reset();
        detail.findViewById(R.id.comment_submit).performClick();
        AppHost.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Three rows: the new comment on top, then the reply, then the asker's comment.
        assertEquals(3, rows(comments).split("\n").length);
        assertTrue(rows(comments), rows(comments).matches(Pattern.quote(nick(buyer)) + "\\|[^|]+\\|还能便宜吗\n(.*\n){2}"));
        // The backend returns comments newest first.
        JSONArray held = new JSONObject(AppHost.get("face.php?a=comment&m=get&gid=" + gid))
                .getJSONObject("data").getJSONArray("comment");
        assertEquals("还能便宜吗", held.getJSONObject(0).getString("content"));
        // A plain comment has reply 0, while the reply stores the asker's user id.
        assertEquals(0, held.getJSONObject(0).getInt("reply"));
        assertEquals("包邮", held.getJSONObject(1).getString("content"));
        assertEquals(Integer.parseInt(askerSession[0]), held.getJSONObject(1).getInt("reply"));
        assertEquals("2", goods(gid).getJSONObject("data").getString("fcount"));
    }

    // ---- J18 ----

    @Test
    public void shareToWeChatFriendsAndTimelineAndCopyTheLinkAsAGuest() throws Exception {
        int gid = AppHost.publishGoods(AppHost.session(user(), PWD), "复古相机胶片机，九成新，附带原装皮套和说明书", 80, 5, "1");
        // home(null) launches without logging in, so sharing is tried as a guest.
        Activity detail = detail(home(null), gid, R.id.icon);
        // The WeChat API object the app holds; home() cleared the field first, so this one was
        // made after that.
        Object wechat = field(WXUtils.class, "iwxapi");
        for (int scene : new int[]{SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline}) {
            detail.findViewById(R.id.share_btn).performClick();
            // Options 7 and 8 share to a chat and to the timeline.
            option(detail, scene == SendMessageToWX.Req.WXSceneSession ? 7 : 8, true);
            // The option panel closes after the tap.
            assertFalse(detail.findViewById(R.id.detail_function_lable).isShown());
            SendMessageToWX.Req req = (SendMessageToWX.Req) field(wechat, "lastReq");
            assertEquals(scene, req.scene);
            assertEquals("复古相机胶片机，九成新，附带原装皮套和说明书", req.message.title);
            // The description is the goods' description (the title plus "。") cut to its first 20
            // characters, with "..." added.
            assertEquals("复古相机胶片机，九成新，附带原装皮套和说明书。".substring(0, 20) + "...", req.message.description);
            assertEquals(AppHost.servers().baseUrl() + "web.php?gid=" + gid, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        detail.findViewById(R.id.goods_detail_setting).performClick();
        // Option 9 copies the link.
        option(detail, 9, true);
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        String link = ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertEquals(AppHost.servers().baseUrl() + "web.php?gid=" + gid, link);
        // The link's path, fetched from the backend, serves a page containing the title.
        assertTrue(AppHost.get(link.substring(AppHost.servers().baseUrl().length())).contains("复古相机胶片机"));
    }

    // ---- J19 ----

    @Test
    public void reportGoodsWithAndWithoutAPicture() throws Exception {
        String[] seller = AppHost.session(user(), PWD);
        // Two goods from one seller, each reported once.
        int fake = AppHost.publishGoods(seller, "名牌包", 500, 50, "1");
        int other = AppHost.publishGoods(seller, "名牌表", 900, 50, "1");
        HomeActivity home = home(user());
        Activity first = report(detail(home, fake, R.id.icon));
        // A new report screen shows an empty reason.
        assertEquals("返回\n举报\n请填写举报原因\n提交\n", AppHost.shownText(first.getWindow().getDecorView()));
        first.findViewById(R.id.btn_report).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // An empty reason is refused before anything reaches the backend.
        assertEquals(0, feedbacks().size());
        ((EditText) first.findViewById(R.id.report_content)).setText("图片与实物不符");
        File picture = new File(first.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the add tile opens the picture chooser (request 5), which hands back the picture's path
        ((ViewGroup) ((ViewGroup) first.findViewById(R.id.input_images)).getChildAt(0)).getChildAt(0).performClick();
        // The chooser's intent is answered with the cached picture's path, as the chooser would
        // answer.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("image_realpath", picture.getPath()));
        first.findViewById(R.id.btn_report).performClick();
        AppHost.idleUntil(first::isFinishing);

        Activity second = report(detail(home, other, R.id.icon));
        ((EditText) second.findViewById(R.id.report_content)).setText("疑似假货");
        second.findViewById(R.id.btn_report).performClick();
        AppHost.idleUntil(second::isFinishing);
        List<JSONObject> held = feedbacks();
        // Both reports arrive in order, each with type goods, the gid as target, the reason, and
        // its picture count: 1, then 0.
        assertEquals(2, held.size());
        assertEquals("goods " + fake + " 图片与实物不符 1", held.get(0).getString("type") + " " + held.get(0).getInt("target")
                + " " + held.get(0).getString("content") + " " + held.get(0).getJSONArray("images").length());
        assertEquals("goods " + other + " 疑似假货 0", held.get(1).getString("type") + " " + held.get(1).getInt("target")
                + " " + held.get(1).getString("content") + " " + held.get(1).getJSONArray("images").length());
    }

    static Activity report(Activity detail) {
        detail.findViewById(R.id.goods_detail_setting).performClick();
        // Option 5 is labelled as the report option and opens the feedback screen.
        assertEquals("举报", option(detail, 5, true));
        Activity report = AppHost.follow(detail);
        assertTrue(report instanceof FeedbackActivity);
        return report;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> feedbacks() throws Exception {
        // The backend's list of reports, declared in backend.BackendState and read off the server
        // object by reflection.
        return (List<JSONObject>) field(AppHost.servers(), Class.forName("backend.BackendState"), "feedbacks");
    }

    // ---- J20 ----

    @Test
    public void sellerCancelsRunningAuctionsWithAndWithoutBids() throws Exception {
        String seller = user();
        String[] sellerSession = AppHost.session(seller, PWD);
        // Two goods: one with no bids, one with a 200 bid from another user who paid the deposit.
        int quiet = AppHost.publishGoods(sellerSession, "台灯", 20, 2, "1");
        int wanted = AppHost.publishGoods(sellerSession, "球鞋", 200, 10, "1");
        String[] bidder = AppHost.session(user(), PWD);
        AppHost.depositPaid(bidder[0]);
        AppHost.face(bidder, "a", "log", "m", "new", "gid", "" + wanted, "price", "200");
        HomeActivity home = home(seller);
        for (int gid : new int[]{quiet, wanted}) {
            Activity detail = detail(home, gid, R.id.icon);
            footer(detail, "取消拍卖");
            // The prompt warns about credit only when someone has bid.
            assertEquals((gid == quiet ? "确定取消这次拍卖吗？" : "已有人出价，取消拍卖会扣信誉，确定取消吗？") + "\n取消\n确定\n", dialog());
            click(R.id.dialog_ensure);
            AppHost.idleUntil(() -> "拍卖已取消".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            // After cancelling, the screen shows the auction ended by the seller, no time left,
            // and a republish footer.
            assertEquals("已结束\n", AppHost.shownText(detail.findViewById(R.id.goods_state)));
            assertEquals("卖家已取消本次拍卖\n", AppHost.shownText(detail.findViewById(R.id.goods_state_explain)));
            assertEquals("——\n", AppHost.shownText(detail.findViewById(R.id.last_time)));
            assertEquals("重新发布\n", AppHost.shownText(detail.findViewById(R.id.detail_bottom)));
            // The backend's goods state becomes 3.
            assertEquals(3, goods(gid).getInt("state"));
            // Each detail screen is closed before the next one opens from the same Home.
            detail.finish();
        }
    }

    // ---- helpers ----

    static final String PWD = "pwd123";

    /**
     * Each call registers a fresh account with the shared password PWD.
     */
    static String user() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        return phone;
    }

    static String nick(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Launches the app as on a first start (through the guide) and logs the user in; the home screen. */
    static HomeActivity home(String phone) {
        set(WXUtils.class, null, "iwxapi", null);
        // Each call builds a new launch screen, pages its guide to index 3 and clicks the button.
        // The WeChat field was cleared just before, so the share test reads an object made after
        // this point.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((ViewPager) launch.findViewById(R.id.viewpager)).setCurrentItem(3);
        launch.findViewById(R.id.launch_button).performClick();
        // Assumes the launch asked for Home as soon as the button was clicked.
        HomeActivity home = (HomeActivity) AppHost.follow(launch);
        // A null phone leaves the app as a guest.
        if (phone != null) AppHost.login(home, phone, PWD);
        return home;
    }

    /** Taps the given view of the goods' cell in the home grid; the detail screen it opens, loaded. */
    static Activity detail(HomeActivity home, int gid, int view) {
        GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.goods)).getRefreshableView();
        // Waits until the grid holds goods.
        AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid adapter's items are goods ids.
            if (((Integer) grid.getAdapter().getItem(i)) == gid) {
                // getView with no recycled view builds a new cell for that goods; clicking the
                // given child starts the detail screen as the shown cell would.
                grid.getAdapter().getView(i, null, grid).findViewById(view).performClick();
                Activity detail = AppHost.follow(home);
                AppHost.idleUntil(() -> loaded(detail));
                return detail;
            }
        }
        // Fails when the goods is not among the grid's items.
        throw new AssertionError("goods not shown: " + gid);
    }

    /** No request of this screen in flight: its loading dialog is gone. */
    static boolean loaded(Activity screen) {
        try {
            // Reads the private dialog field declared on AuctionBaseActivity; null means no
            // loading dialog is up.
            return field(screen, AuctionBaseActivity.class, "dialog") == null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void footer(Activity detail, String shown) {
        // The footer label is asserted first, so a tap never lands on a footer in another state.
        assertEquals(shown + "\n", AppHost.shownText(detail.findViewById(R.id.detail_bottom)));
        detail.findViewById(R.id.detail_bottom).performClick();
    }

    static void offer(Activity detail, String price) {
        ((EditText) detail.findViewById(R.id.my_price)).setText(price);
        detail.findViewById(R.id.ensure_offer).performClick();
        // Every offer asks for confirmation before it is sent.
        assertEquals("确定以这个价格出价吗？\n取消\n确定\n", dialog());
        click(R.id.dialog_ensure);
    }

    /** The texts of the ensure dialog shown last (a loading dialog may have come after it). */
    static String dialog() {
        return AppHost.shownText(ensureDialog().getWindow().getDecorView());
    }

    static void click(int id) {
        ensureDialog().findViewById(id).performClick();
    }

    static android.app.Dialog ensureDialog() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest dialog, skipping ones that are closed or lack a title view,
        // such as a loading dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_title) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog shown");
    }

    /** The label of an option in the detail's option panel; taps it when asked. */
    static String option(Activity detail, int optionId, boolean tap) {
        GridView grid = detail.findViewById(R.id.detail_function_middle);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are maps; equals against the boxed optionId matches an Integer value.
            if (((Map<?, ?>) grid.getAdapter().getItem(i)).get("optionId").equals(optionId)) {
                View cell = grid.getAdapter().getView(i, null, grid);
                // The cell just built is passed as the clicked view.
                if (tap) grid.performItemClick(cell, i, i);
                return AppHost.shownText(cell).trim();
            }
        }
        throw new AssertionError("no option " + optionId);
    }

    /** The shown texts of a list's rows, a row a line, its lines joined by '|'. */
    static String rows(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwrapping drops the list's header and footer views, leaving only data rows.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        StringBuilder out = new StringBuilder();
        // A null adapter gives an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A row showing the texts a, b and c becomes the line a|b|c.
            out.append(AppHost.shownText(adapter.getView(i, null, list)).trim().replace('\n', '|')).append('\n');
        }
        return out.toString();
    }

    static JSONObject goods(int gid) throws Exception {
        // The first goods in the backend's detail reply.
        return new JSONObject(AppHost.get("face.php?a=goods&m=detail&gid=" + gid)).getJSONObject("data")
                .getJSONArray("goods").getJSONObject(0);
    }

    static Object field(Object on, String name) throws Exception {
        // A Class argument reads a static field of that class; any other object reads an instance
        // field declared on its own class.
        return field(on, on instanceof Class ? (Class<?>) on : on.getClass(), name);
    }

    static Object field(Object on, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields are read with a null receiver.
        return field.get(on instanceof Class ? null : on);
    }

    static Object set(Class<?> type, Object on, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // on is null for a static field.
            field.set(on, value);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
