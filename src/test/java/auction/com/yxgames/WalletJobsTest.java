package auction.com.yxgames;

import static auction.com.yxgames.RefundJobsTest.PWD;
import static auction.com.yxgames.RefundJobsTest.confirm;
import static auction.com.yxgames.RefundJobsTest.open;
import static auction.com.yxgames.RefundJobsTest.returnTo;
import static auction.com.yxgames.RefundJobsTest.shown;
import static auction.com.yxgames.RefundJobsTest.text;
import static auction.com.yxgames.RefundJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.ModifyPaymentActivity;
import auction.com.yxgames.auction.PaymentActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.auction.SettingActivity;
import auction.com.yxgames.auction.WalletActivity;
import auction.com.yxgames.auction.WalletLogActivity;
import auction.com.yxgames.auction.WalletLogCheckService;
import auction.com.yxgames.auction.WithdrawActivity;
import auction.com.yxgames.constant.WalletLogConst;

/** J35-J38: the wallet's balance and history (and its check service), the Alipay account, and withdrawing to it. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private final String me = RefundJobsTest.account(), other = RefundJobsTest.account();
    private String[] mine, others;

    @Before
    public void sessions() {
        AppHost.resetApp();
        mine = AppHost.session(me, PWD);
        others = AppHost.session(other, PWD);
    }

    /** The login screen saved an account in the app's database singleton: no later test may start with it. */
    @After
    public void forgetTheApp() {
        AppHost.resetApp();
    }

    @Test
    public void walletShowsTheBalanceAndEveryKindOfEntryPageByPage() throws Exception {
        String bought = sale(others, mine, 100, false);
        AppHost.face(mine, "a", "order", "m", "refund", "oid", bought, "text", "不想要了");
        AppHost.face(others, "a", "order", "m", "agree", "oid", bought);
        receive(sale(mine, others, 80, false));
        sale(others, mine, 50, true);
        AppHost.face(mine, "a", "pay", "m", "set", "paynum", "me@example.com", "pwd", PWD);
        for (int i = 0; i < 17; i++) {
            AppHost.face(mine, "a", "wallet", "m", "withdraw", "amount", "1", "pwd", PWD);
        }
        Activity wallet = option(home(), 2, WalletActivity.class);
        assertEquals("113.0", shown(wallet, R.id.wallet_amount));
        Activity log = open(wallet, R.id.wallet_log, WalletLogActivity.class);
        AppHost.idleUntil(() -> rows(log).size() > 0);
        assertEquals(20, rows(log).size());
        assertEquals("提现 -1.0", rows(log).get(0));
        assertEquals(Arrays.asList("支付 -50.0", "充值 +80.0", "充值 +100.0"), rows(log).subList(17, 20));
        pullUp(log);
        AppHost.idleUntil(() -> rows(log).size() > 20);
        assertEquals(Arrays.asList("充值 +5.0"), rows(log).subList(20, 21));
    }

    @Test
    public void checkServiceMarksNewEntriesUntilTheHistoryIsSeen() throws Exception {
        AppHost.depositPaid(mine[0]);
        String sold = sale(mine, others, 80, false);
        AppHost.face(mine, "a", "order", "m", "express", "oid", sold, "eplat", "shunfeng", "enum", "SF1001");
        Activity home = home();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(WalletLogCheckService.class.getName()));
        assertNotNull(started);
        Robolectric.buildService(WalletLogCheckService.class, started).create();
        home.findViewById(R.id.user_setting).performClick();
        AppHost.idleUntil(() -> walletDot(home) == View.VISIBLE);
        Activity wallet = option(home, 2, WalletActivity.class);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.log_new_tip).getVisibility());
        Activity log = open(wallet, R.id.wallet_log, WalletLogActivity.class);
        assertEquals(Arrays.asList("充值 +5.0"), rows(log));
        log.finish();
        wallet.finish();
        assertEquals(View.GONE, option(home, 2, WalletActivity.class).findViewById(R.id.log_new_tip).getVisibility());

        AppHost.face(others, "a", "order", "m", "confirm", "oid", sold);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WalletLogConst.TIME_REFRESH_MISSECOND));
        home.findViewById(R.id.user_setting).performClick();
        AppHost.idleUntil(() -> walletDot(home) == View.VISIBLE);
        wallet = option(home, 2, WalletActivity.class);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.log_new_tip).getVisibility());
        Activity newer = open(wallet, R.id.wallet_log, WalletLogActivity.class);
        assertEquals("充值 +80.0", rows(newer).get(0));
        assertEquals(Arrays.asList("充值 +80.0", "充值 +5.0"), rows(newer)); // the new entry in front of the cached one
        pullUp(newer);
        AppHost.idleUntil(() -> rows(newer).size() > 1);
        assertEquals(Arrays.asList("充值 +80.0", "充值 +5.0"), rows(newer));
    }

    @Test
    public void bindThenChangeTheAlipayAccount() throws Exception {
        Activity setting = option(home(), 0, SettingActivity.class);
        Activity bind = open(setting, R.id.link_alipay, ModifyPaymentActivity.class);
        type(bind, R.id.input_pwd, "wrong123");
        bind.findViewById(R.id.link_alipay_ensure).performClick();
        assertEquals(text(R.string.error_pwd), ShadowToast.getTextOfLatestToast());
        bind(bind, "first@example.com");

        Activity payment = open(setting, R.id.link_alipay, PaymentActivity.class);
        assertEquals("first@example.com", shown(payment, R.id.alipay_account));
        Activity change = open(payment, R.id.link_alipay_modify, ModifyPaymentActivity.class);
        assertEquals(View.VISIBLE, change.findViewById(R.id.old_alipay).getVisibility());
        assertEquals("first@example.com", shown(change, R.id.alipay_account));
        bind(change, "second@example.com");
        returnTo(payment, change);
        assertEquals("second@example.com", shown(payment, R.id.alipay_account));
        JSONObject login = new JSONObject(AppHost.get("index.php?acount=" + me + "&pwd=" + PWD)).getJSONObject("data");
        assertEquals("second@example.com", login.getJSONObject("payment").getString("paynum"));
    }

    @Test
    public void withdrawToTheBoundAlipayAccount() throws Exception {
        receive(sale(mine, others, 80, false));
        Activity wallet = option(home(), 2, WalletActivity.class);
        assertEquals("80.0", shown(wallet, R.id.wallet_amount));
        Activity withdraw = open(wallet, R.id.wallet_withdraw, WithdrawActivity.class);
        type(withdraw, R.id.withdraw_input_pwd, "wrong123");
        withdraw.findViewById(R.id.withdraw_next_step).performClick();
        assertEquals(text(R.string.error_pwd), ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.withdraw_input_pwd, PWD);
        long before = System.currentTimeMillis();
        withdraw.findViewById(R.id.withdraw_next_step).performClick();
        long receive = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown(withdraw, R.id.withdraw_receive_time)).getTime();
        assertTrue(receive > before + 86340000 && receive <= System.currentTimeMillis() + 86400000);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.withdraw_second_step).getVisibility());
        assertEquals(text(R.string.withdraw_no_alipay_tip), shown(withdraw, R.id.alipay_account));
        assertEquals("80.0", ((EditText) withdraw.findViewById(R.id.withdraw_input_amount)).getHint().toString());

        assertEquals(text(R.string.error_withdraw_account), withdrawTip(withdraw, "100"));
        assertEquals(text(R.string.error_no_payment), withdrawTip(withdraw, "30"));
        Activity bind = open(withdraw, R.id.modify_alipay_account, ModifyPaymentActivity.class);
        bind(bind, "me@example.com");
        returnTo(withdraw, bind);
        assertEquals("me@example.com", shown(withdraw, R.id.alipay_account));
        // the amount was cleared: nothing may be withdrawn
        assertEquals(text(R.string.error_withdraw_account), withdrawTip(withdraw, ""));
        assertEquals(text(R.string.error_withdraw_account), withdrawTip(withdraw, "."));
        withdrawTip(withdraw, "30");
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        assertEquals(text(R.string.tip_withdraw_success), shown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
        confirm(R.id.dialog_ensure);
        returnTo(wallet, withdraw);
        assertEquals("50.0", shown(wallet, R.id.wallet_amount));
        Activity log = open(wallet, R.id.wallet_log, WalletLogActivity.class);
        AppHost.idleUntil(() -> rows(log).size() > 0);
        assertEquals(Arrays.asList("提现 -30.0", "充值 +80.0"), rows(log));
    }

    /** A goods the seller sells to the buyer: the buyer's deposit and bid, the auction's end, and the payment; its oid. */
    private static String sale(String[] seller, String[] buyer, int price, boolean wallet) throws Exception {
        int gid = AppHost.publishGoods(seller, "旧物" + price, price, 1, "1");
        RefundJobsTest.win(buyer, price, gid);
        AppHost.servers().advanceClock(86400 + 60);
        return RefundJobsTest.pay(buyer, gid, wallet);
    }

    /** I ship my sale and the other user confirms receipt: the price is my sale income. */
    private void receive(String oid) {
        AppHost.face(mine, "a", "order", "m", "express", "oid", oid, "eplat", "shunfeng", "enum", "SF1001");
        AppHost.face(others, "a", "order", "m", "confirm", "oid", oid);
    }

    private Activity home() {
        RefundJobsTest.login(me);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Home's user settings panel, and the option at that place in it. */
    private static Activity option(Activity home, int position, Class<? extends Activity> expected) {
        home.findViewById(R.id.user_setting).performClick();
        GridView grid = (GridView) home.findViewById(R.id.user_setting_middle);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Activity next = AppHost.follow(home);
        assertEquals(expected, next.getClass());
        AppHost.idleUntil(() -> true);
        return next;
    }

    private static int walletDot(Activity home) {
        GridView grid = (GridView) home.findViewById(R.id.user_setting_middle);
        return grid.getAdapter().getView(2, null, grid).findViewById(R.id.option_new_tip).getVisibility();
    }

    /** The account screen: the login password, then the new account and its confirm dialog; it closes. */
    private static void bind(Activity form, String account) {
        type(form, R.id.input_pwd, PWD);
        form.findViewById(R.id.link_alipay_ensure).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.input_payment_layout).getVisibility());
        type(form, R.id.input_new_alipay_account, account);
        form.findViewById(R.id.link_alipay_ensure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您将要绑定的支付宝账号为：\n" + account, shown(dialog.findViewById(R.id.dialog_title)));
        confirm(R.id.dialog_ensure);
        AppHost.idleUntil(form::isFinishing);
        assertFalse(dialog.isShowing());
    }

    private static String withdrawTip(Activity withdraw, String amount) {
        ShadowToast.reset();
        type(withdraw, R.id.withdraw_input_amount, amount);
        withdraw.findViewById(R.id.withdraw_ensure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the history's rows show: the kind and the amount. */
    private static List<String> rows(Activity log) {
        ListView list = ((PullToRefreshListView) log.findViewById(R.id.log_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(shown(row.findViewById(R.id.wallet_log_type)) + " " + shown(row.findViewById(R.id.wallet_log_amount)));
        }
        return rows;
    }

    /** The pull-up gesture's end: the list asks for its next page. */
    @SuppressWarnings("unchecked")
    private static void pullUp(Activity log) throws Exception {
        PullToRefreshListView view = (PullToRefreshListView) log.findViewById(R.id.log_listview);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view)).onPullUpToRefresh(view);
    }
}
