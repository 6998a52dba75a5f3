package auction.com.yxgames;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import auction.com.yxgames.auction.*;
import backend.BackendServer;

/**
 * Item 1: every screen starts, from the intent the app sends it (its callers' extras), as the user it is shown to
 * and with the data it reads, made on the backend as the auction goes: bid, won, paid, refund asked, refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void servers() {
        AppHost.servers();
        AppHost.resetApp();
    }

    /** The app's process ends: its screens go and its singletons are forgotten. */
    @After
    public void end() {
        for (ActivityController<?> screen : started) screen.pause().stop().destroy();
        started.clear();
        AppHost.resetApp();
    }

    /** The intent a caller sends: the screen and its extras as name, value pairs. */
    @SuppressWarnings("unchecked")
    private Intent to(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(home, screen);
        for (int i = 0; i < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) intent.putExtra(name, (int) value);
            else if (value instanceof Boolean) intent.putExtra(name, (boolean) value);
            else if (value instanceof ArrayList) intent.putStringArrayListExtra(name, (ArrayList<String>) value);
            else intent.putExtra(name, (String) value);
        }
        return intent;
    }

    /** Starts each screen as Android would, lets its requests come back, and checks it stays open. */
    @SuppressWarnings("unchecked")
    private void open(Intent... intents) throws Exception {
        for (Intent intent : intents) {
            String name = intent.getComponent().getShortClassName();
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                started.add(controller);
                Activity screen = controller.get();
                AppHost.idleUntil(() -> true);
                assertFalse(name + " closed at once", screen.isFinishing());
            } catch (RuntimeException e) {
                throw new AssertionError(name + " crashed", e);
            }
        }
    }

    /** A fresh app start with this user logged in (null: a guest) on Home. */
    private void as(String phone, String pwd) {
        end();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        home = controller.get();
        if (phone != null) AppHost.login(home, phone, pwd);
    }

    @Test
    public void everyScreenOpensFromTheIntentItsCallerSends() throws Exception {
        BackendServer backend = AppHost.servers();
        String sellerPhone = AppHost.newPhone(), buyerPhone = AppHost.newPhone();
        AppHost.registerUser(sellerPhone, "seller1");
        AppHost.registerUser(buyerPhone, "buyer12");
        String[] seller = AppHost.session(sellerPhone, "seller1"), buyer = AppHost.session(buyerPhone, "buyer12");
        int open = AppHost.publishGoods(seller, "相机", 100, 10, "1");
        int sold = AppHost.publishGoods(seller, "手表", 200, 10, "0.01");
        AppHost.depositPaid(buyer[0]);
        AppHost.face(buyer, "a", "log", "m", "new", "gid", "" + sold, "price", "200");
        AppHost.face(buyer, "a", "log", "m", "new", "gid", "" + open, "price", "100");
        AppHost.face(buyer, "a", "comment", "m", "new", "gid", "" + open, "content", "成色如何？");
        AppHost.face(buyer, "a", "address", "m", "new", "name", "王五", "phone", buyerPhone, "address", "北京市1号");
        AppHost.face(buyer, "a", "pay", "m", "set", "paynum", "wang@pay.cn", "pwd", "buyer12");
        String aid = ((JSONArray) AppHost.face(buyer, "a", "address", "m", "get")).getJSONObject(0).getString("aid");
        backend.advanceClock(1000);
        int sellerId = Integer.parseInt(seller[0]), buyerId = Integer.parseInt(buyer[0]);

        as(null, null);
        open(to(LaunchActivity.class), to(LoginActivity.class), to(RegisterActivity.class),
                to(ForgetPwdActivity.class, "acount", buyerPhone), to(CategoryActivity.class, "category", "3"),
                to(DetailActivity.class, "gid", open), to(DetailActivity.class, "gid", open, "type", "comment"),
                to(UserActivity.class, "userid", buyerId), to(NewAutionActivity.class), to(AboutUsActivity.class),
                to(FeedbackActivity.class, "type", "suggest"),
                to(ShowBigImageActivity.class, "position", 1, "images", new ArrayList<>(Arrays.asList("a.png", "b.png"))),
                to(ChooseImageActivity.class, "need_crop", true));
        as(buyerPhone, "buyer12");
        open(to(DetailActivity.class, "gid", sold), to(OrderActivity.class, "gid", sold),
                to(AddressActivity.class, "aid", Integer.parseInt(aid)), to(AddressEditActivity.class));
        buyer = AppHost.session(buyerPhone, "buyer12");
        AppHost.face(buyer, "a", "order", "m", "new", "gid", "" + sold, "aid", aid, "use_wallet", "0");
        AppHost.alipayNotify("notify_alipay.php", buyer[0] + "_" + sold, 200);
        as(sellerPhone, "seller1");
        open(to(DetailActivity.class, "gid", sold), to(ExpressActivity.class, "gid", sold),
                to(ChatActivity.class, "userid", buyerId));
        as(buyerPhone, "buyer12");
        open(to(DetailActivity.class, "gid", sold), to(RefundActivity.class, "gid", sold));
        buyer = AppHost.session(buyerPhone, "buyer12");
        JSONObject detail = (JSONObject) AppHost.face(buyer, "a", "goods", "m", "detail", "gid", "" + sold);
        String oid = detail.getJSONArray("order").getJSONObject(0).getString("oid");
        AppHost.face(buyer, "a", "order", "m", "refund", "oid", oid, "text", "表停了");
        as(sellerPhone, "seller1");
        open(to(DetailActivity.class, "gid", sold), to(ShowSellerRefundActivity.class, "gid", sold),
                to(RefuseRefundActivity.class, "gid", sold));
        AppHost.face(AppHost.session(sellerPhone, "seller1"), "a", "order", "m", "refuse", "oid", oid, "text", "好的");
        as(buyerPhone, "buyer12");
        open(to(DetailActivity.class, "gid", sold), to(ShowBuyerRefundActivity.class, "gid", sold),
                to(RefundAppealActivity.class, "gid", sold), to(DetailActivity.class, "gid", open, "make_price", true),
                to(ChatActivity.class, "userid", sellerId), to(UserActivity.class, "userid", sellerId),
                to(FeedbackActivity.class, "type", "goods", "target", sold),
                to(FeedbackActivity.class, "target", sellerId, "type", "user"), to(EditUserActivity.class),
                to(ReputationActivity.class), to(SettingActivity.class), to(PaymentActivity.class),
                to(ModifyPaymentActivity.class), to(ModifyPwdActivity.class), to(NotifyActivity.class),
                to(SystemNotifyActivity.class), to(WalletActivity.class), to(WalletLogActivity.class),
                to(WithdrawActivity.class), to(AddressEditActivity.class, "aid", Integer.parseInt(aid)));
    }
}
