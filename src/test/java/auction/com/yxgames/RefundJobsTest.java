/*
 * Tests the refund flows on one paid order between a seller and a buyer, driving the app's
 * activities under Robolectric and checking both the screens and what the servers reached through
 * AppHost hold. Before each test, two fresh accounts are registered, the seller publishes goods,
 * the buyer bids on them, the server clock moves on, and the buyer pays through a simulated Alipay
 * notify. Each test then logs the app in as one side, opens the goods' detail screen and follows
 * buttons from screen to screen. The static helpers stand in for Android by starting the requested
 * activity and handing results back. The app's singletons are reset before and after each test.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;

import auction.com.yxgames.auction.ChooseImageActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.auction.LoginActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.auction.RefundActivity;
import auction.com.yxgames.auction.RefundAppealActivity;
import auction.com.yxgames.auction.RefuseRefundActivity;
import auction.com.yxgames.auction.ShowBuyerRefundActivity;
import auction.com.yxgames.auction.ShowSellerRefundActivity;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.RefundModel;

/** J29-J34: refunds on a paid order between two users, each side driven through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class RefundJobsTest {
    /**
     * One password for every account, used both for the app's login screen and for the sessions
     * that call the server directly.
     */
    static final String PWD = "secret12";
    /**
     * Phone numbers returned by account(); they serve as the login names.
     */
    private String seller, buyer;
    /**
     * Kept so requestRefund can act as the buyer without the app; the seller's session is not
     * stored because only publishGoods needs it.
     */
    private String[] buyerSession;
    /**
     * Goods id from publishGoods; the detail screen, held() and requestRefund all address the
     * order through it.
     */
    private int gid;
    /**
     * Order id returned by pay(); requestRefund needs it for the order refund call.
     */
    private String oid;

    /**
     * Order matters here: accounts must exist before sessions, goods before the bid, and the bid
     * before payment.
     */
    @Before
    public void paidOrder() throws Exception {
        AppHost.servers();
        AppHost.resetApp();
        seller = account();
        buyer = account();
        buyerSession = AppHost.session(buyer, PWD);
        gid = AppHost.publishGoods(AppHost.session(seller, PWD), "旧相机", 100, 10, "1");
        win(buyerSession, 120, gid);
        // Moves the server clock one day (86400 s) plus a minute ahead before the order is created
        // and paid.
        AppHost.servers().advanceClock(86400 + 60);
        // false means Alipay pays the whole price, so the buyer's wallet holds none of the order
        // money before a refund.
        oid = pay(buyerSession, gid, false);
    }

    /** The login screen saved an account in the app's database singleton: no later test may start with it. */
    @After
    public void forgetTheApp() {
        AppHost.resetApp();
    }

    @Test
    public void buyerRequestsRefundWithPicturesThenCancelsIt() throws Exception {
        // The buyer sees the request-refund tip while no refund exists yet.
        Activity detail = loginAndOpen(buyer, gid);
        assertEquals(text(R.string.tip_buyer_refund), shown(detail, R.id.refund_text));
        Activity refund = open(detail, R.id.refund_right_button, RefundActivity.class);
        assertEquals(text(R.string.title_refund), shown(refund, R.id.feedback_title));
        // Submitting with an empty reason still reaches the server, which answers with the toast
        // below.
        submit(refund, R.id.btn_report);
        // confirm() reset the toasts, so any non-null text here was raised by this submit.
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast()); // the server's rule; the app checks none
        // A rejected request keeps the form open, so pictures and a reason can still be added to
        // it.
        assertTrue(!refund.isFinishing());

        pickPicture(refund, "a.png");
        pickPicture(refund, "b.png");
        send(refund, "镜头有划痕");
        assertEquals(text(R.string.tip_refund_submit_success), ShadowToast.getTextOfLatestToast());
        returnTo(detail, refund);
        assertEquals(text(R.string.refund_processing), shown(detail, R.id.refund_text));
        // Read through the seller's own session, so the check does not depend on the buyer's
        // cached state.
        JSONObject held = held(seller).getJSONObject("refund");
        assertEquals("镜头有划痕", held.getString("buyer_reason"));
        assertEquals(2, held.getJSONArray("buyer_images").length());
        // kept is the app's own cached refund for the goods; copy starts empty and is filled only
        // from kept's JSON text.
        RefundModel kept = GoodsData.getInstance().getRefund(gid), copy = new RefundModel();
        copy.saveModel(new JSONObject(kept.toString())); // the app's refund, written out, reads back whole
        assertEquals(2, copy.getBuyerImages().size());
        assertEquals(kept.getMtime(), copy.getMtime());

        // While a request is pending, the same right button offers to cancel it, and ensure
        // confirms the cancel.
        detail.findViewById(R.id.refund_right_button).performClick();
        confirm(R.id.dialog_ensure);
        AppHost.idleUntil(() -> text(R.string.tip_refund_cancle_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text(R.string.tip_buyer_refund), shown(detail, R.id.refund_text));
        // After the cancel, the test expects the order's state field back at "1".
        assertEquals("1", held(seller).getJSONArray("order").getJSONObject(0).getString("state"));

        // a second request without pictures must not resend the first request's pictures
        refund = open(detail, R.id.refund_right_button, RefundActivity.class);
        // This second form gets only a reason; the first request had two pictures.
        send(refund, "不想要了");
        assertEquals(0, held(seller).getJSONObject("refund").getJSONArray("buyer_images").length());
    }

    @Test
    public void sellerAgreesAndTheBuyerGetsTheMoneyBack() throws Exception {
        // The request is made straight on the server, so the seller's screens are the only app
        // code this test drives.
        requestRefund("颜色不符");
        Activity detail = loginAndOpen(seller, gid);
        // The new-refund marker shows to the seller on the detail screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.new_refund_tip).getVisibility());
        assertEquals(text(R.string.tip_new_refund), shown(detail, R.id.refund_text));
        Activity review = open(detail, R.id.refund_right_button, ShowSellerRefundActivity.class);
        assertEquals("颜色不符", shown(review, R.id.reason));
        // One child, matching the single goods picture sent by requestRefund.
        assertEquals(1, ((ViewGroup) review.findViewById(R.id.images)).getChildCount());
        review.findViewById(R.id.left_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.tip_agree_refund), shown(dialog.findViewById(R.id.dialog_title)));
        // The agree dialog puts the "yes" label on the view with the dialog_cancle id, so the
        // label is checked before that view is clicked.
        View yes = dialog.findViewById(R.id.dialog_cancle);
        assertEquals(text(R.string.yes), ((TextView) yes).getText().toString());
        yes.performClick();
        // Agreeing closes the review screen once the server has answered.
        AppHost.idleUntil(review::isFinishing);
        returnTo(detail, review);
        // With the refund agreed, the detail screen hides the whole refund section.
        assertEquals(View.GONE, detail.findViewById(R.id.refund_layout).getVisibility());
        // A plain login call returns the buyer's wallet; 120.0 is the winning bid from paidOrder,
        // paid by Alipay and now refunded into the wallet.
        JSONObject login = new JSONObject(AppHost.get("index.php?acount=" + buyer + "&pwd=" + PWD)).getJSONObject("data");
        assertEquals(120.0, login.getJSONObject("wallet").getDouble("amount"), 0.001);
        assertEquals("3", held(buyer).getJSONArray("order").getJSONObject(0).getString("state"));
    }

    @Test
    public void sellerRefusesWithPicturesAndTheBuyerSeesItAndAppeals() throws Exception {
        requestRefund("尺寸不对");
        Activity detail = loginAndOpen(seller, gid);
        Activity review = open(detail, R.id.refund_right_button, ShowSellerRefundActivity.class);
        // The middle button on the seller's review screen leads to refusing.
        Activity refuse = open(review, R.id.middle_button, RefuseRefundActivity.class);
        assertEquals(text(R.string.title_refuse_refund), shown(refuse, R.id.feedback_title));
        pickPicture(refuse, "c.png");
        pickPicture(refuse, "d.png");
        send(refuse, "发货前已验货");
        returnTo(review, refuse);
        // Once the refuse form returns, the review screen closes as well.
        assertTrue(review.isFinishing());
        returnTo(detail, review);
        assertEquals(View.GONE, detail.findViewById(R.id.refund_layout).getVisibility());

        // loginAndOpen resets the app, so this detail screen belongs to the buyer.
        detail = loginAndOpen(buyer, gid);
        assertEquals(text(R.string.tip_refund_refused), shown(detail, R.id.refund_text));
        Activity answer = open(detail, R.id.refund_right_button, ShowBuyerRefundActivity.class);
        assertEquals("发货前已验货", shown(answer, R.id.reason));
        // Pictures are laid out in rows; both of the seller's pictures fit in the first row.
        ViewGroup row = (ViewGroup) ((ViewGroup) answer.findViewById(R.id.images)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        // Tapping a picture opens the full-size view; back then closes only that view and leaves
        // the screen open.
        row.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, answer.findViewById(R.id.show_big_pic).getVisibility());
        answer.onBackPressed();
        assertEquals(View.GONE, answer.findViewById(R.id.show_big_pic).getVisibility());

        Activity appeal = open(answer, R.id.middle_button, RefundAppealActivity.class);
        assertEquals(text(R.string.tip_refund_appeal), shown(appeal, R.id.feedback_title));
        send(appeal, "卖家未说明划痕");
        assertEquals(text(R.string.tip_refund_appeal_success), ShadowToast.getTextOfLatestToast());
        returnTo(answer, appeal);
        returnTo(detail, answer);
        assertEquals(text(R.string.tip_refund_appeal_processing), shown(detail, R.id.refund_text));
        // A buyer's appeal is stored as 1; the seller's appeal in the next test is stored as 2.
        assertEquals(1, held(seller).getJSONObject("refund").getInt("appeal"));
    }

    @Test
    public void sellerAppealsAPendingRefund() throws Exception {
        requestRefund("不想要了");
        Activity detail = loginAndOpen(seller, gid);
        Activity review = open(detail, R.id.refund_right_button, ShowSellerRefundActivity.class);
        // The seller can appeal straight from the review through the right button, without
        // refusing first.
        Activity appeal = open(review, R.id.right_button, RefundAppealActivity.class);
        send(appeal, "买家恶意退款");
        returnTo(review, appeal);
        returnTo(detail, review);
        assertEquals(text(R.string.tip_refund_appeal_processing), shown(detail, R.id.refund_text));
        assertEquals(2, held(buyer).getJSONObject("refund").getInt("appeal"));
    }

    @Test
    public void afterTheSellersSilenceTheBuyerRequestsAgain() throws Exception {
        requestRefund("没有收到货");
        // 168 h is seven days; one extra minute pushes past that span while the seller has not
        // answered.
        AppHost.servers().advanceClock(168 * 3600 + 60);
        Activity detail = loginAndOpen(buyer, gid);
        assertEquals(text(R.string.tip_refund_timeout), shown(detail, R.id.refund_text));
        // After the timeout the right button becomes an appeal, and the left button starts a new
        // request.
        assertEquals(text(R.string.refund_appeal), shown(detail, R.id.refund_right_button));
        Activity refund = open(detail, R.id.refund_left_button, RefundActivity.class);
        send(refund, "仍未收到货");
        returnTo(detail, refund);
        assertEquals(text(R.string.refund_processing), shown(detail, R.id.refund_text));
        // The new reason replaces the first one on the server.
        assertEquals("仍未收到货", held(seller).getJSONObject("refund").getString("buyer_reason"));
    }

    // ---- the order between the two users, and the app's screens ----

    static String account() {
        // newPhone gives a number not yet registered, so each test runs on its own pair of
        // accounts.
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        return phone;
    }

    /** The buyer's deposit (as Alipay's notify), then a bid at that price on the goods. */
    static void win(String[] buyer, int price, int gid) {
        // The deposit is settled before bidding; the bid goes through the buyer's session with the
        // given price.
        AppHost.depositPaid(buyer[0]);
        AppHost.face(buyer, "a", "log", "m", "new", "gid", "" + gid, "price", "" + price);
    }

    /** An address and the order, paid from the wallet or else by Alipay's notify for the whole price; its oid. */
    static String pay(String[] buyer, int gid, boolean wallet) throws Exception {
        // Each order needs an address id, so an address is created first.
        JSONObject address = (JSONObject) AppHost.face(buyer, "a", "address", "m", "new", "name", "张三",
                "phone", "13900000000", "address", "北京市海淀区中关村大街1号");
        JSONObject order = ((JSONObject) AppHost.face(buyer, "a", "order", "m", "new", "gid", "" + gid,
                "aid", address.getString("aid"), "use_wallet", wallet ? "1" : "0", "pwd", PWD)).getJSONObject("order");
        // With the wallet off, the payment is completed by a notify keyed by the first session
        // element and gid joined by an underscore, for the order's price.
        if (!wallet) {
            AppHost.alipayNotify("notify_alipay.php", buyer[0] + "_" + gid, order.getDouble("price"));
        }
        return order.getString("oid");
    }

    /** The buyer's refund request as the app sends it (reason and one uploaded goods picture). */
    private void requestRefund(String reason) throws Exception {
        // The pictures are the goods' own uploaded images, reused so the request carries one
        // picture without the app's upload path.
        JSONObject goods = ((JSONObject) AppHost.face(buyerSession, "a", "goods", "m", "detail", "gid", "" + gid))
                .getJSONArray("goods").getJSONObject(0);
        AppHost.face(buyerSession, "a", "order", "m", "refund", "oid", oid, "text", reason, "images",
                goods.getJSONArray("images").toString());
    }

    /** The goods' detail as the server holds it for that user (a new session: only for the user the app is not). */
    private JSONObject held(String phone) {
        // A fresh session each call, so the app's stored login is left alone.
        return (JSONObject) AppHost.face(AppHost.session(phone, PWD), "a", "goods", "m", "detail", "gid", "" + gid);
    }

    /** Logs the app in as that user through its login screen (which keeps the password), then opens the goods. */
    private Activity loginAndOpen(String phone, int gid) {
        // The login must come first: the detail screen loads its order for whichever user the app
        // holds.
        login(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra(GoodsConst.GID, gid);
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Returns only once the order for this goods sits in the OrderData singleton, so the
        // caller can read the refund section right away.
        AppHost.idleUntil(() -> OrderData.getInstance().getOrder(gid) != null);
        return detail;
    }

    static void login(String phone) {
        // Clears any stored user, so each call starts the login screen from scratch.
        AppHost.resetApp();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.acount_input, phone);
        type(login, R.id.pwd_input, PWD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself once the server accepts the account.
        AppHost.idleUntil(login::isFinishing);
    }

    /** Clicks the button and starts, as Android would, the screen it asked for. */
    static Activity open(Activity from, int button, Class<? extends Activity> expected) {
        from.findViewById(button).performClick();
        // AppHost.follow builds the activity that the click asked to start; the class check fails
        // fast if a button leads elsewhere.
        Activity next = AppHost.follow(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnTo(Activity caller, Activity done) {
        // The original intent, result code and result intent of the finished screen go to the
        // caller's onActivityResult, as Android would deliver them.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The condition is already true, so the wait ends at once.
        AppHost.idleUntil(() -> true);
    }

    /** Types the reason into the form, submits it and waits until it closes. */
    static void send(Activity form, String reason) {
        type(form, R.id.report_content, reason);
        submit(form, R.id.btn_report);
        // The form closes only after the server accepts, so returning means the request is stored.
        AppHost.idleUntil(form::isFinishing);
    }

    /** Submits the form and answers its confirm dialog with "ensure". */
    static void submit(Activity form, int button) {
        form.findViewById(button).performClick();
        // Every form here asks for confirmation first, and nothing is sent until ensure is
        // clicked.
        confirm(R.id.dialog_ensure);
    }

    static void confirm(int button) {
        // Cleared before the click so that later toast checks see only toasts from this action.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHost.idleUntil(() -> true);
    }

    /** Taps the add-picture slot, chooses from the gallery, and the gallery answers with a PNG in the cache dir. */
    static void pickPicture(Activity form, String name) throws Exception {
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.input_images);
        // The add-picture slot is the last child of the last row; after each picture it moves
        // along, so the lookup is repeated on every call.
        ViewGroup lastRow = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        Activity choose = AppHost.follow(form);
        assertEquals(ChooseImageActivity.class, choose.getClass());
        choose.findViewById(R.id.choose_photo).performClick();
        // The chooser asks for a GET_CONTENT result, which is answered by hand below.
        Intent gallery = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", gallery.getAction());
        File png = new File(choose.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 16×16 PNG is enough to serve as a picture that the form can load from the cache
            // dir.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the gallery's answer in, the chooser finishes and its result is passed back to the
        // form.
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(choose.isFinishing());
        returnTo(form, choose);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(int id) {
        // Reads strings from the app's resources, so the assertions follow the app's own wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String shown(Activity screen, int id) {
        return shown(screen.findViewById(id));
    }

    static String shown(View view) {
        // Throws ClassCastException when the view is not a TextView; buttons pass, since Button
        // extends TextView.
        return ((TextView) view).getText().toString();
    }
}
