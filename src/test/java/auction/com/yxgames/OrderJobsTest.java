/*
 * Runs the buyer and seller sides of a won auction end to end. Helper methods build server state
 * through AppHost.face actions (accounts, addresses, goods, bids, orders) and move the server
 * clock past the end of a one-day auction. The tests then drive the screens as a user does,
 * handing activity results back by hand. What the server holds is read back through heldOrder and
 * the wallet and user queries. The deal helper fixes the order of steps: win, settle, pay, then
 * optionally ship and confirm receipt, so each later stage rests on the earlier ones.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONException;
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
import java.time.Duration;

import auction.com.yxgames.auction.AddressActivity;
import auction.com.yxgames.auction.AddressEditActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.auction.ExpressActivity;
import auction.com.yxgames.auction.OrderActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.auction.SettingActivity;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.view.WheelView;

/** Addresses, paying for a won auction, shipping, receipt, tracking and rating (J23-J28, J39-J42). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Every account here is registered with this password, and the wallet payments in j23 type it
     * as the pay password, so it serves both roles.
     */
    private static final String PWD = "secret88";

    @Before
    public void start() {
        AppHost.servers();
        AppHost.resetApp();
    }

    /** Leaves no logged-in user behind for the next test class in this sandbox. */
    @After
    public void forget() {
        AppHost.resetApp();
    }

    @Test
    public void j39AddressListShowsEveryAddressAndEditMode() {
        // Both addresses are created on the server before the screen opens, so the list's first
        // load already holds two rows.
        String phone = account();
        String[] user = AppHost.session(phone, PWD);
        addresses(user, 2);
        AddressActivity list = addressList(phone);
        ListView rows = list.findViewById(R.id.address_list);
        String shown = AppHost.shownText(rows);
        assertTrue(shown, shown.contains("张三\n13900000001\n北京市海淀区1号") && shown.contains("李四\n13900000002\n上海市浦东新区2号"));
        // Rows start in browse mode with their edit marker hidden; the edit button switches the
        // rows into edit mode and swaps itself for the done button.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.address_item_edit).getVisibility());
        list.findViewById(R.id.address_edit).performClick();
        // An always-true condition is used to let pending work run, so the rebuilt rows are laid
        // out before they are read again.
        AppHost.idleUntil(() -> true);
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.address_item_edit).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.address_edit_done).getVisibility());
        list.findViewById(R.id.address_edit_done).performClick();
        AppHost.idleUntil(() -> true);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.address_item_edit).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.address_edit).getVisibility());
    }

    @Test
    public void j39EditModeChangesBeforeTheListArrives() {
        SettingActivity setting = login(account());
        // With the connectivity service reporting no active network, the list has not arrived when
        // edit mode is toggled, and the two buttons must still swap.
        shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setting.findViewById(R.id.manage_address).performClick();
        AddressActivity list = (AddressActivity) AppHost.follow(setting);
        list.findViewById(R.id.address_edit).performClick();
        assertTrue(list.findViewById(R.id.address_edit_done).isShown());
        list.findViewById(R.id.address_edit_done).performClick();
        assertTrue(list.findViewById(R.id.address_edit).isShown());
    }

    @Test
    public void j40AddAnAddressOnceWithAnEmptyPhone() throws JSONException {
        String phone = account();
        String[] user = AppHost.session(phone, PWD);
        addresses(user, 1);
        AddressActivity list = addressList(phone);
        list.findViewById(R.id.address_new).performClick();
        AddressEditActivity edit = (AddressEditActivity) AppHost.follow(list);
        // Name and address without a phone are refused with the incomplete-input toast, and
        // nothing is saved: the server holds exactly one new address after the phone is added.
        type(edit, R.id.address_name, "王五");
        type(edit, R.id.address_content, "广州市天河区3号");
        edit.findViewById(R.id.save_button).performClick();
        assertEquals(edit.getString(R.string.error_input_not_complete), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.address_phone, "13900000003");
        edit.findViewById(R.id.save_button).performClick();
        AppHost.idleUntil(edit::isFinishing);
        // A fresh session reads the server's list. The new address is second, and because it is
        // saved as the default, its aid is now the user's def_addr in UserData.
        JSONArray held = (JSONArray) AppHost.face(AppHost.session(phone, PWD), "a", "address", "m", "get");
        assertEquals(2, held.length());
        assertEquals("王五", held.getJSONObject(1).getString("name"));
        assertEquals(held.getJSONObject(1).getString("aid"), UserData.getInstance().getUserInfo().getData("def_addr"));
        // The editor has finished; passing its result back to the list makes the new row appear
        // beside 张三.
        returnResult(list, edit);
        String shown = AppHost.shownText(list.findViewById(R.id.address_list));
        assertTrue(shown, shown.contains("张三") && shown.contains("王五\n13900000003\n广州市天河区3号"));
    }

    @Test
    public void j41EditAnAddressFromEditMode() throws JSONException {
        String phone = account();
        String[] user = AppHost.session(phone, PWD);
        addresses(user, 2);
        AddressActivity list = addressList(phone);
        ListView rows = list.findViewById(R.id.address_list);
        list.findViewById(R.id.address_edit).performClick();
        // In edit mode, a tap on a row opens the editor for that row, prefilled with its name,
        // phone and address.
        tap(rows.getChildAt(1));
        AddressEditActivity edit = (AddressEditActivity) AppHost.follow(list);
        assertEquals("李四|13900000002|上海市浦东新区2号", text(edit, R.id.address_name) + "|"
                + text(edit, R.id.address_phone) + "|" + text(edit, R.id.address_content));
        type(edit, R.id.address_content, "上海市徐汇区5号");
        edit.findViewById(R.id.save_button).performClick();
        AppHost.idleUntil(edit::isFinishing);
        JSONArray held = (JSONArray) AppHost.face(AppHost.session(phone, PWD), "a", "address", "m", "get");
        // Only the second address changed on the server; the first keeps its text.
        assertEquals("上海市徐汇区5号", held.getJSONObject(1).getString("address"));
        assertEquals("北京市海淀区1号", held.getJSONObject(0).getString("address"));
        returnResult(list, edit);
        String shown = AppHost.shownText(rows);
        assertTrue(shown, shown.contains("李四\n13900000002\n上海市徐汇区5号") && !shown.contains("浦东"));
    }

    @Test
    public void j42ChooseTheDeliveryAddressOfAnOrder() throws JSONException {
        String[] seller = AppHost.session(account(), PWD);
        String buyerPhone = account();
        String[] buyer = AppHost.session(buyerPhone, PWD);
        addresses(buyer, 2);
        // This makes the buyer the winner of the seller's goods at 60; settle then ends the
        // one-day auction.
        int gid = won(seller, buyer, 60);
        settle();
        login(buyerPhone);
        OrderActivity order = openOrder(gid);
        // The order screen starts on the default address, which addresses() makes the last one
        // added, 李四.
        assertEquals("李四", text(order, R.id.order_address_name));
        order.findViewById(R.id.order_address_list).performClick();
        AddressActivity list = (AddressActivity) AppHost.follow(order);
        ListView rows = list.findViewById(R.id.address_list);
        // Waits until both rows are laid out. The checked marker sits on the address the order
        // currently uses, row 1.
        AppHost.idleUntil(() -> rows.getChildCount() == 2);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.address_item_checked).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.address_item_checked).getVisibility());
        // Entering and leaving edit mode returns the list to choosing. A tap on a row then picks
        // it instead of opening the editor, so no activity is started.
        list.findViewById(R.id.address_edit).performClick();
        AppHost.idleUntil(() -> true);
        list.findViewById(R.id.address_edit_done).performClick();
        tap(rows.getChildAt(0));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.address_item_checked).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.address_item_checked).getVisibility());
        // Back hands the picked address to the order screen through the activity result.
        list.findViewById(R.id.address_top_back).performClick();
        returnResult(order, list);
        assertEquals("张三|13900000001|北京市海淀区1号", text(order, R.id.order_address_name) + "|"
                + text(order, R.id.order_address_phone) + "|" + text(order, R.id.order_address_content));
        // Submitting without the wallet goes to Alipay, and under the default answer it ends in
        // the request-error toast. The order is still created on the server, unpaid (state 0),
        // with the chosen address.
        order.findViewById(R.id.order_submit).performClick();
        AppHost.idleUntil(() -> order.getString(R.string.error_request_error).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject held = heldOrder(seller, gid);
        assertEquals(0, held.getInt("state"));
        assertEquals("张三", held.getJSONObject("data").getJSONObject("address").getString("name"));
    }

    @Test
    public void j23WinnerPaysFromTheWalletAndThroughAlipayOnceWithoutAnAddress() throws Exception {
        // An order screen opened for gid 0 closes at once with the goods-not-exist toast.
        OrderActivity none = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra(GoodsConst.GID, 0)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.error_goods_not_exist), ShadowToast.getTextOfLatestToast());
        String sellerPhone = account(), buyerPhone = account();
        String[] seller = AppHost.session(sellerPhone, PWD), buyer = AppHost.session(buyerPhone, PWD);
        // This is the wallet setup. The buyer first sells a goods to the seller at 150, and the
        // seller pays it through Alipay. The buyer then ships and the seller confirms receipt,
        // which puts 150 in the buyer's wallet, shown as 150.0.
        int sold = won(buyer, seller, 150);
        int first = won(seller, buyer, 120), second = won(seller, buyer, 100);
        settle();
        String oid = pay(seller, sold, 150);
        AppHost.face(buyer, "a", "order", "m", "express", "oid", oid, "enum", "SF100", "eplat", "shunfeng");
        AppHost.face(seller, "a", "order", "m", "confirm", "oid", oid);
        login(buyerPhone);
        OrderActivity order = openOrder(first);
        // A price of 120 against a wallet of 150: with the wallet off, the whole 120.00 is still
        // due.
        assertEquals("120.00|150.0|120.00", text(order, R.id.order_price) + "|" + text(order, R.id.wallet_money) + "|"
                + text(order, R.id.order_last_pay));
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_add_address).getVisibility());
        order.findViewById(R.id.order_submit).performClick();
        // Submitting with no address is refused before any payment starts.
        assertEquals(order.getString(R.string.error_no_address), ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.order_add_address).performClick();
        AddressEditActivity edit = (AddressEditActivity) AppHost.follow(order);
        // Backing out of the editor returns no address, so the add-address entry stays.
        edit.findViewById(R.id.top_back).performClick();
        returnResult(order, edit);
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_add_address).getVisibility());
        order.findViewById(R.id.order_add_address).performClick();
        edit = (AddressEditActivity) AppHost.follow(order);
        type(edit, R.id.address_name, "王五");
        type(edit, R.id.address_phone, "13900000003");
        type(edit, R.id.address_content, "广州市天河区3号");
        edit.findViewById(R.id.save_button).performClick();
        AppHost.idleUntil(edit::isFinishing);
        returnResult(order, edit);
        assertEquals("王五", text(order, R.id.order_address_name));
        // Using the wallet covers all 120 out of 150, leaving 0.00 to pay, so submitting asks for
        // the pay password.
        order.findViewById(R.id.use_wallet).performClick();
        assertEquals("0.00", text(order, R.id.order_last_pay));
        // A wrong password shows the server's message as the toast and leaves the order unpaid at
        // state 0.
        payWithPassword(order, "wrong999");
        AppHost.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, heldOrder(seller, first).getInt("state"));
        payWithPassword(order, PWD);
        AppHost.idleUntil(order::isFinishing);
        // Paid wholly from the wallet: state 1, and 150 - 120 = 30 left, which the next order
        // screen shows as 30.0.
        assertEquals(1, heldOrder(seller, first).getInt("state"));

        OrderActivity next = openOrder(second);
        assertEquals("王五|30.0", text(next, R.id.order_address_name) + "|" + text(next, R.id.wallet_money));
        next.findViewById(R.id.order_submit).performClick(); // the whole price through Alipay, not paid
        AppHost.idleUntil(() -> next.getString(R.string.error_request_error).equals(ShadowToast.getTextOfLatestToast()));
        // orderLastPrice is private. Reading it by reflection checks that, without the wallet, the
        // amount due stays the full 100 after the failed Alipay attempt.
        Field due = OrderActivity.class.getDeclaredField("orderLastPrice");
        due.setAccessible(true);
        assertEquals(100.0, due.getDouble(next), 0.001);
        // Cleared so that the next wait cannot be met by the toast the failed attempt left.
        ShadowToast.reset();
        // With the wallet on, 30 comes from the wallet, leaving 100 - 30 = 70.00 for Alipay.
        next.findViewById(R.id.use_wallet).performClick();
        assertEquals("70.00", text(next, R.id.order_last_pay));
        payWithPassword(next, PWD);
        // Even with the right password, the part left for Alipay fails under the current answer.
        // The screen stays open and the order stays at state 0.
        AppHost.idleUntil(() -> next.getString(R.string.error_request_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!next.isFinishing());
        assertEquals(0, heldOrder(seller, second).getInt("state"));
        // With the Alipay answer set to 9000, the same submit ends in the success tip. The finally
        // restores 6001 even if an assertion throws, so the changed answer does not reach later
        // tests.
        AppHost.alipayAnswers("9000");
        try {
            next.findViewById(R.id.order_submit).performClick();
            AppHost.idleUntil(next::isFinishing);
            assertEquals(next.getString(R.string.tip_pay_success), ShadowToast.getTextOfLatestToast());
            // The notify carries the buyer's id joined to the gid by an underscore, and the 70
            // that went through Alipay. It is sent before state 1 is checked.
            AppHost.alipayNotify("notify_alipay.php", buyer[0] + "_" + second, 70);
        } finally {
            AppHost.alipayAnswers("6001");
        }
        assertEquals(1, heldOrder(seller, second).getInt("state"));
    }

    @Test
    public void j24SellerPicksTheCourierFromTheWheelAndEntersTheNumber() throws JSONException {
        // Stage 0 means paid but not shipped, so the seller's footer offers the shipping action.
        String[] deal = deal(0);
        login(deal[0]);
        DetailActivity detail = detail(Integer.parseInt(deal[2]));
        assertEquals(detail.getString(R.string.expression), footer(detail));
        detail.findViewById(R.id.detail_bottom).performClick();
        ExpressActivity express = (ExpressActivity) AppHost.follow(detail);
        // The express screen shows the address the buyer ordered to in pay(), 赵六.
        assertEquals("赵六|13900000009|杭州市西湖区9号", text(express, R.id.express_name) + "|"
                + text(express, R.id.express_phone) + "|" + text(express, R.id.express_address));
        // Opening the courier panel and closing it untouched keeps the wheel's first entry, 顺丰速运.
        express.findViewById(R.id.check_express).performClick();
        AppHost.idleUntil(() -> true);
        assertEquals(View.VISIBLE, express.findViewById(R.id.panel_express).getVisibility());
        express.findViewById(R.id.express_done).performClick();
        assertEquals("顺丰速运", text(express, R.id.check_express));
        express.findViewById(R.id.check_express).performClick();
        WheelView wheel = express.findViewById(R.id.select_express);
        // Scrolling the wheel by one item's height moves the choice to the next courier. Idling
        // 500 ms lets the wheel settle before done reads it.
        AppHost.idleUntil(() -> wheel.getHeight() > 0);
        wheel.scrollTo(0, ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        express.findViewById(R.id.express_done).performClick();
        assertEquals("圆通速递", text(express, R.id.check_express));
        // Confirming without a tracking number is refused.
        express.findViewById(R.id.express_ensure).performClick();
        assertEquals(express.getString(R.string.error_no_express_no), ShadowToast.getTextOfLatestToast());
        type(express, R.id.express_no, "YT9876543210");
        express.findViewById(R.id.express_ensure).performClick();
        AppHost.idleUntil(express::isFinishing);
        assertEquals(express.getString(R.string.tip_express_success), ShadowToast.getTextOfLatestToast());
        // After shipping, the server holds the number, the courier's code yuantong and an express
        // state of 1.
        JSONObject held = heldOrder(AppHost.session(deal[1], PWD), Integer.parseInt(deal[2]));
        assertEquals("YT9876543210|yuantong|1", held.getString("expression") + "|" + held.getString("expression_plat")
                + "|" + held.getInt("expression_state"));
    }

    @Test
    public void j25BuyerRemindsTheSellerOnceADayAfterPaying() throws JSONException {
        String[] deal = deal(0);
        login(deal[1]);
        DetailActivity detail = detail(Integer.parseInt(deal[2]));
        // Right after paying, the buyer's footer is the remind-to-ship action, and pressing it at
        // once answers with remind-later.
        assertEquals(detail.getString(R.string.goods_state_remind_express), footer(detail));
        detail.findViewById(R.id.detail_bottom).performClick();
        assertEquals(detail.getString(R.string.error_remind_later), ShadowToast.getTextOfLatestToast());
        // A day and a minute later the reminder is accepted and recorded in the order's data as
        // remin_express; a second press is then refused.
        AppHost.servers().advanceClock(86400 + 60);
        DetailActivity later = detail(Integer.parseInt(deal[2]));
        later.findViewById(R.id.detail_bottom).performClick();
        AppHost.idleUntil(() -> later.getString(R.string.tip_remind_express).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heldOrder(AppHost.session(deal[1], PWD), Integer.parseInt(deal[2])).getJSONObject("data").has("remin_express"));
        later.findViewById(R.id.detail_bottom).performClick();
        assertEquals(later.getString(R.string.error_remint_once), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j26BuyerConfirmsReceiptAndTheSellerIsPaid() throws JSONException {
        // Stage 1 means shipped, so the buyer's footer is confirm, which asks in a dialog first.
        String[] deal = deal(1);
        login(deal[1]);
        DetailActivity detail = detail(Integer.parseInt(deal[2]));
        assertEquals(detail.getString(R.string.confirm), footer(detail));
        detail.findViewById(R.id.detail_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.express_confirm_tip), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_ensure).performClick();
        AppHost.idleUntil(() -> detail.getString(R.string.tip_confirm_success).equals(ShadowToast.getTextOfLatestToast()));
        // After confirming, the footer turns to rating, and the seller's wallet holds the 80 the
        // auction was won at.
        assertEquals(detail.getString(R.string.evaluate), footer(detail));
        assertEquals(80.0, ((JSONObject) AppHost.face(AppHost.session(deal[0], PWD), "a", "wallet", "m", "get")).getDouble("amount"), 0.001);
    }

    @Test
    public void j27TrackTheShipmentOpensTheTrackingPage() {
        String[] deal = deal(1);
        login(deal[1]);
        DetailActivity detail = detail(Integer.parseInt(deal[2]));
        // The tracking button sends a VIEW intent for the server's express page for this oid.
        // Fetching that page checks that it names the courier and number set in deal(1).
        assertEquals(View.VISIBLE, detail.findViewById(R.id.goods_expression).getVisibility());
        assertEquals("顺丰速运|SF1234567890", text(detail, R.id.express_plat) + "|" + text(detail, R.id.express_no));
        detail.findViewById(R.id.check_express_button).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppHost.servers().baseUrl() + "express.php?oid=" + deal[3], view.getDataString());
        String page = AppHost.get("express.php?oid=" + deal[3]);
        assertTrue(page, page.contains("顺丰速运") && page.contains("SF1234567890"));
    }

    @Test
    public void j28BothSidesRateEachOtherAndTheOthersReputationRises() throws JSONException {
        String[] deal = deal(2);
        // ids holds the server user ids of the seller (index 0) and the buyer (index 1).
        String[] ids = {AppHost.session(deal[0], PWD)[0], AppHost.session(deal[1], PWD)[0]};
        // side runs 1 then 0, so the buyer rates first and then the seller. Each time, the other
        // party's reputation must read 1 afterwards.
        for (int side = 1; side >= 0; side--) {
            // Reset between sides so the second login does not find the first user still logged
            // in.
            AppHost.resetApp();
            login(deal[side]);
            DetailActivity detail = detail(Integer.parseInt(deal[2]));
            assertEquals(detail.getString(R.string.evaluate), footer(detail));
            detail.findViewById(R.id.detail_bottom).performClick();
            assertEquals(View.VISIBLE, detail.findViewById(R.id.panel_impress).getVisibility());
            // Confirming the rating panel without a choice is refused.
            detail.findViewById(R.id.panel_impress_ensure).performClick();
            assertEquals(detail.getString(R.string.error_no_impress), ShadowToast.getTextOfLatestToast());
            detail.findViewById(R.id.impress_good).performClick();
            detail.findViewById(R.id.panel_impress_ensure).performClick();
            AppHost.idleUntil(() -> detail.getString(R.string.tip_impress_success).equals(ShadowToast.getTextOfLatestToast()));
            // Once this side has rated, the footer shows nothing.
            assertEquals("", footer(detail));
            assertEquals(1, reputation(ids[1 - side]));
        }
    }

    // ---- helpers ----

    private static String account() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        return phone;
    }

    /** 张三 (13900000001, 北京市海淀区1号), then 李四 (13900000002, 上海市浦东新区2号), the last one the default. */
    private static void addresses(String[] user, int count) {
        // These are name and address pairs: index 2*i is the name and 2*i+1 the address, so count
        // can be at most 2.
        String[] held = {"张三", "北京市海淀区1号", "李四", "上海市浦东新区2号"};
        for (int i = 0; i < count; i++) {
            // The phone 1390000000 + (i + 1) gives 13900000001 and 13900000002. def_addr 1 on each
            // call makes the later one the default.
            AppHost.face(user, "a", "address", "m", "new", "def_addr", "1", "name", held[2 * i], "phone", "1390000000" + (i + 1),
                    "address", held[2 * i + 1]);
        }
    }

    private static SettingActivity login(String phone) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.login(setting, phone, PWD);
        return setting;
    }

    /** Logs in and opens the address list from the settings, as the user does (J39). */
    private static AddressActivity addressList(String phone) {
        SettingActivity setting = login(phone);
        setting.findViewById(R.id.manage_address).performClick();
        AddressActivity list = (AddressActivity) AppHost.follow(setting);
        ListView rows = list.findViewById(R.id.address_list);
        // Waits until every adapter row has a child view, so callers can index rows with
        // getChildAt.
        AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
        return list;
    }

    /** A goods of seller that buyer won at price: the deposit paid through the Alipay notify, then one bid. */
    private static int won(String[] seller, String[] buyer, int price) {
        // The start price is the winning price, with a step of 5 and a run of "1". settle() moves
        // the clock one day past the start to end the auction.
        int gid = AppHost.publishGoods(seller, "拍品" + price, price, 5, "1");
        // The deposit is paid before the bid, and the single bid at the start price is the one
        // standing when the auction ends.
        AppHost.depositPaid(buyer[0]);
        AppHost.face(buyer, "a", "log", "m", "new", "gid", "" + gid, "price", "" + price);
        return gid;
    }

    /** Moves the server past the end of the auctions (one day) so it settles them. */
    private static void settle() {
        // 86400 + 60 seconds is one day and a minute, just past the end of a one-day run.
        AppHost.servers().advanceClock(86400 + 60);
    }

    /** The buyer orders to a new address and pays it all through Alipay (its notify); the oid. */
    private static String pay(String[] buyer, int gid, int price) {
        try {
            // The new address is made the default and given to the order; the express screen later
            // shows these fields.
            String aid = ((JSONObject) AppHost.face(buyer, "a", "address", "m", "new", "def_addr", "1", "name", "赵六",
                    "phone", "13900000009", "address", "杭州市西湖区9号")).getString("aid");
            // use_wallet 0 with an empty pwd puts the whole price on Alipay, and the notify below
            // is sent for that full price.
            JSONObject order = (JSONObject) AppHost.face(buyer, "a", "order", "m", "new", "gid", "" + gid, "aid", aid,
                    "use_wallet", "0", "pwd", "");
            AppHost.alipayNotify("notify_alipay.php", buyer[0] + "_" + gid, price);
            return order.getJSONObject("order").getString("oid");
        } catch (JSONException e) {
            // A malformed reply fails the test instead of making every caller declare
            // JSONException.
            throw new AssertionError(e);
        }
    }

    /** {seller phone, buyer phone, gid, oid} of an auction won at 80 and paid; shipped from stage 1, received at 2. */
    private static String[] deal(int stage) {
        // Each call makes a new pair of accounts, so no two tests share an order.
        String sellerPhone = account(), buyerPhone = account();
        String[] seller = AppHost.session(sellerPhone, PWD), buyer = AppHost.session(buyerPhone, PWD);
        int gid = won(seller, buyer, 80);
        settle();
        String oid = pay(buyer, gid, 80);
        // Stage 1 ships through shunfeng with number SF1234567890; stage 2 also confirms receipt,
        // which pays the seller.
        if (stage > 0) AppHost.face(seller, "a", "order", "m", "express", "oid", oid, "enum", "SF1234567890", "eplat", "shunfeng");
        if (stage > 1) AppHost.face(buyer, "a", "order", "m", "confirm", "oid", oid);
        return new String[]{sellerPhone, buyerPhone, "" + gid, oid};
    }

    /** Alipay's server reporting a paid trade to the backend: the only way a deposit or an order gets paid. */
    private static JSONObject heldOrder(String[] user, int gid) throws JSONException {
        // The goods' detail carries its orders, and the first entry is read. Tests call this with
        // either party's session.
        return ((JSONObject) AppHost.face(user, "a", "goods", "m", "detail", "gid", "" + gid)).getJSONArray("order").getJSONObject(0);
    }

    private static int reputation(String userid) throws JSONException {
        // A fresh account's session is used to look up the user by id.
        return ((JSONArray) AppHost.face(AppHost.session(account(), PWD), "a", "user", "m", "get", "userids", userid))
                .getJSONObject(0).getInt("reputation");
    }

    /** The goods' detail as the app opens it from its lists, after the server's reply is shown. */
    private static DetailActivity detail(int gid) {
        // The wait compares by identity. It ends once GoodsData holds a different goods object for
        // gid than before the screen opened. With nothing cached before, it waits for any object
        // at all.
        Object cached = GoodsData.getInstance().getGoods(gid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra(GoodsConst.GID, gid);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> GoodsData.getInstance().getGoods(gid) != cached);
        return detail;
    }

    /** The winner's order screen, through the detail's pay button (J23). */
    private static OrderActivity openOrder(int gid) {
        DetailActivity detail = detail(gid);
        // The footer must read pay before it is pressed to reach the order screen.
        assertEquals(detail.getString(R.string.pay), footer(detail));
        detail.findViewById(R.id.detail_bottom).performClick();
        return (OrderActivity) AppHost.follow(detail);
    }

    private static void payWithPassword(OrderActivity order, String pwd) {
        // Submitting with the wallet in use shows the pay-password panel; the password is typed
        // there and ensure sends the payment.
        order.findViewById(R.id.order_submit).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_input_wallet_pwd).getVisibility());
        type(order, R.id.input_pwd, pwd);
        order.findViewById(R.id.ensure_pay).performClick();
    }

    private static String footer(DetailActivity detail) {
        // trim drops the surrounding line breaks from the shown text, so an empty footer compares
        // equal to "".
        return AppHost.shownText(detail.findViewById(R.id.detail_bottom)).trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap at the middle of a view, through the window's touch dispatch. */
    private static void tap(View view) {
        // Pending work runs first so the row has its final position and size.
        AppHost.idleUntil(() -> true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // This is the centre of the view in window coordinates; for example, a row at (0, 200)
        // sized 480 by 100 is tapped at (240, 250).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // DOWN at time 0 and UP 50 ms later, at the same point, make a short tap rather than a
        // long press.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms of main-looper time lets the work the tap posts run before the caller checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands the finished callee's result to its caller, as Android does. */
    private static void returnResult(Activity caller, Activity callee) {
        // The callee's own intent is passed as the request intent, together with the result code
        // and data it set before finishing; the idle lets the caller react.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppHost.idleUntil(() -> true);
    }
}
