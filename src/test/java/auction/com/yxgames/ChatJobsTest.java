/*
 * These tests run the app's screens under Robolectric as one logged-in user, while separate Smack
 * connections with the same server settings act as other users. They check that text and picture
 * messages travel both ways, that offline messages arrive at login, that older history loads page
 * by page, and that chat reconnects after a dropped link, a lost network or a refused login.
 * ChatService's private fields are read through reflection to reach the app's live connection and
 * chat manager. A test creates its accounts, then its peers, then opens Home logged in, and for
 * seller tests opens the chat from the won goods' row. Message bodies are JSON objects whose "key"
 * is "0" for text and "1" for an image path.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.MD5;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import auction.com.yxgames.auction.ChatActivity;
import auction.com.yxgames.auction.ChooseImageActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LoginActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.data.GoodsFollowData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.service.ChatDBService;
import auction.com.yxgames.service.ChatService;
import auction.com.yxgames.service.UserService;

/** Chat (J45-J47): the app is user A, a plain Smack client with the app's configuration is the peer device. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * One password for every account, because home() always logs in with it.
     */
    private static final String PWD = "secret88";
    /**
     * Every Peer made by peer() is kept here so close() can disconnect its link after each test.
     */
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void start() {
        AppHost.servers();
        AppHost.resetApp();
        // Gives Smack replies 30000 ms before a wait times out, for the app's connection and the
        // peers alike.
        SmackConfiguration.setDefaultPacketReplyTimeout(30000);
    }

    @After
    public void close() {
        // The app's chat link goes down first and the peers after it, then the app state is reset
        // so the next test starts without a session.
        ChatService.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        for (Peer peer : peers) peer.link.disconnect();
        AppHost.resetApp();
    }

    @Test
    public void chatConnectsByItselfAfterLogin() {
        String phone = account("甲");
        home(phone);
        XMPPTCPConnection link = appLink();
        String uid = "" + UserData.getInstance().getUserInfo().getUserid();
        assertTrue(link.isAuthenticated() && link.isSecureConnection());
        // The full address must be the user id at localhost followed by a resource, and the
        // assertion message shows the actual address.
        assertTrue(link.getUser(), link.getUser().startsWith(uid + "@localhost/"));
    }

    @Test
    public void j46TextBothWaysAndAnEmptyMessage() throws Exception {
        String a = account("买家甲"), b = account("卖家乙");
        Peer seller = peer(b);
        HomeActivity home = home(a, seller.user);
        ChatActivity chat = chatWithSeller(home);
        assertEquals("卖家乙", AppHost.shownText(chat.findViewById(R.id.chat_to)).trim());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_submit).getVisibility());
        // The peer must end up with exactly one body, so this click must send nothing.
        chat.findViewById(R.id.chat_submit).performClick(); // empty input: not sent
        type(chat, "你好，还在吗");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_submit).getVisibility());
        chat.findViewById(R.id.chat_submit).performClick();
        AppHost.idleUntil(() -> !seller.got.isEmpty());
        assertEquals(Collections.singletonList(body("0", "你好，还在吗")), seller.got);
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_text)).getText().toString());
        String me = "" + UserData.getInstance().getUserInfo().getUserid();
        seller.send(me, "0", "在的");
        seller.send(me, "0", "明天发货，顺丰");
        // rows() ends each row's text with a newline, so waiting for the last reply at the end
        // means all three rows are in place.
        AppHost.idleUntil(() -> rows(list(chat)).endsWith("明天发货，顺丰\n"));
        assertEquals("你好，还在吗\n在的\n明天发货，顺丰\n", rows(list(chat)));
        XMPPTCPConnection dropped = appLink();
        dropped.instantShutdown(); // the chat link drops: a send finds no connection, tips and keeps the text
        type(chat, "还有别的款式吗");
        View input = chat.findViewById(R.id.chat_text), send = chat.findViewById(R.id.chat_submit);
        assertTrue(input.isShown() && send.isShown());
        send.performClick();
        assertEquals(chat.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("还有别的款式吗", ((EditText) input).getText().toString());
        // The app must replace the dropped connection with a new, authenticated one before sending
        // can succeed.
        AppHost.idleUntil(() -> appLink() != dropped && appLink().isAuthenticated());
        send.performClick(); // the chat of the dropped link fails and is made again on the new one
        send.performClick();
        // Two bodies in total: the first text and the text kept after the failed send.
        AppHost.idleUntil(() -> seller.got.size() == 2);
        assertEquals(body("0", "还有别的款式吗"), seller.got.get(1));
        chat.onBackPressed();
        home.findViewById(R.id.btn_my_chat).performClick();
        AppHost.idleUntil(() -> rows(list(home, R.id.user)).contains("卖家乙"));
        String row = rows(list(home, R.id.user));
        // The chat sub-tab lists the peer's nickname followed by the last message exchanged.
        assertTrue(row, row.startsWith("卖家乙\n还有别的款式吗\n"));
    }

    @Test
    public void j45OfflineMessagesArriveAtLoginAndListTheirSenders() throws Exception {
        String a = account("甲");
        // The first element of the session array is the user id, used as the receiver's address.
        String me = AppHost.session(a, PWD)[0];
        Peer b = peer(account("乙")), c = peer(account("丙"));
        // These are sent while the app is not logged in, so the server holds them until the app
        // connects; the third one is an image path, sent with key "1".
        b.send(me, "0", "第一条");
        b.send(me, "0", "第二条：很长的一句话要截短");
        c.send(me, "1", "chat/1_ab.png");
        HomeActivity home = home(a);
        // Three messages from two senders produce two chat log entries, one per sender.
        AppHost.idleUntil(() -> ChatDBService.getInstance(home).getChatLogList().size() == 2);
        ListView users = list(home, R.id.user);
        home.findViewById(R.id.btn_my_follow).performClick(); // loaded once, then shown from the cache
        AppHost.idleUntil(() -> GoodsFollowData.getInstance().isRequestFollow());
        home.findViewById(R.id.btn_my_chat).performClick(); // asks for the senders' records
        home.findViewById(R.id.btn_my_follow).performClick(); // another sub-tab before they come
        AppHost.idleUntil(() -> UserData.getInstance().getUser(Integer.parseInt(c.user[0])) != null);
        // While the follow sub-tab is active, the records arriving for the chat senders must not
        // put chat rows into the shown list.
        assertTrue(users.isShown() && !rows(users).contains("乙\n"));
        home.findViewById(R.id.btn_my_chat).performClick();
        AppHost.idleUntil(() -> rows(users).contains("乙\n") && rows(users).contains("丙\n"));
        String shown = rows(users);
        // The long last message is cut short with "..." and an image message shows the chat_image
        // text in place of its path.
        assertTrue(shown, shown.contains("乙\n第二条：很长的一句话...") && shown.contains("丙\n" + home.getString(R.string.chat_image)));
        // The header count is skipped, and the row is moved by one when the second sender is
        // listed first.
        int row = users.getHeaderViewsCount() + (shown.startsWith("乙") ? 0 : 1);
        users.performItemClick(null, row, row);
        ChatActivity chat = (ChatActivity) AppHost.follow(home);
        assertEquals("乙", AppHost.shownText(chat.findViewById(R.id.chat_to)).trim());
        assertEquals("第一条\n第二条：很长的一句话要截短\n", rows(list(chat)));
        // The chat manager from this login is kept, so a new one after the next login shows that
        // chat connected again.
        Object fetched = field("chatManager");
        UserService.getInstance().logOut(chat); // forgets the chat locally; the server purged them after the fetch
        AppHost.login(home, a, PWD);
        AppHost.idleUntil(() -> field("chatManager") != fetched);
        // Nothing is delivered again after the new login, so the local chat log stays empty.
        assertTrue(ChatDBService.getInstance(home).getChatLogList().isEmpty());
    }

    @Test
    public void j47PictureFromTheGalleryIsUploadedAndSent() throws Exception {
        String a = account("买家甲");
        Peer seller = peer(account("卖家乙"));
        ChatActivity chat = chatWithSeller(home(a, seller.user));
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // A 6 by 4 PNG in the cache directory acts as the picture chosen in the gallery.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        chat.findViewById(R.id.send_image).performClick();
        ChooseImageActivity choose = (ChooseImageActivity) AppHost.follow(chat);
        choose.findViewById(R.id.choose_photo).performClick();
        Intent gallery = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's result carries the file's Uri back to ChooseImageActivity, which must then
        // finish.
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(choose.isFinishing());
        // The chooser's result code and intent are handed to the chat screen by hand.
        shadowOf(chat).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppHost.idleUntil(() -> !seller.got.isEmpty());
        JSONObject sent = new JSONObject(seller.got.get(0));
        assertEquals("1", sent.getString("key"));
        // The value is a server path, and the bytes downloaded from the image base URL plus that
        // path must equal the PNG written above.
        try (InputStream in = new URL(AuctionBaseConst.BASE_IMAGE_URL + sent.getString("value")).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        View row = list(chat).getAdapter().getView(list(chat).getHeaderViewsCount(), null, list(chat));
        assertEquals(View.VISIBLE, row.findViewById(R.id.sender_image).getVisibility());
    }

    @Test
    public void pullingDownLoadsOlderHistoryPageByPage() throws Exception {
        String a = account("买家甲");
        // mine is a second client logged in as the app's own account, used to fill the shared
        // history.
        Peer mine = peer(a), seller = peer(account("卖家乙"));
        // For odd i, mine sends to the seller, and for even i the seller sends to mine, so 21
        // messages alternate between the two users.
        for (int i = 1; i <= 21; i++) {
            (i % 2 == 1 ? mine : seller).send(i % 2 == 1 ? seller.user[0] : mine.user[0], "0", "第" + i + "条");
            int sent = i;
            // Each message must be received before the next is sent, which keeps the history in
            // sending order.
            AppHost.idleUntil(() -> mine.got.size() + seller.got.size() == sent);
            if (i == 1) AppHost.servers().advanceClock(60); // the first message a minute before the rest
        }
        // mine goes offline before the app logs in with the same account.
        mine.link.disconnect();
        ChatActivity chat = chatWithSeller(home(a, seller.user));
        // Opening the chat shows no history until the list is pulled.
        assertEquals("", rows(list(chat)));
        pull(chat);
        AppHost.idleUntil(() -> rows(list(chat)).endsWith("第21条\n"));
        String shown = rows(list(chat));
        // The first pull loads twenty messages, 第2条 through 第21条, and leaves out 第1条.
        assertTrue(shown, shown.startsWith("第2条\n第3条\n") && shown.endsWith("第21条\n") && !shown.contains("第1条"));
        pull(chat);
        // The second pull puts the remaining oldest message in front of the rows already shown.
        AppHost.idleUntil(() -> rows(list(chat)).startsWith("第1条\n第2条\n"));
        assertTrue(rows(list(chat)).endsWith("第21条\n"));
    }

    @Test
    public void auctionReceiverReconnectsWhenTheNetworkReturns() {
        home(account("甲"));
        XMPPTCPConnection dropped = appLink();
        dropped.disconnect();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must show the check_internet toast
        // and leave the dropped link in place.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> true);
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertSame(dropped, appLink());
        // A connected Wi-Fi network in the next broadcast must bring a new, authenticated
        // connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> appLink() != dropped && appLink().isAuthenticated());
        assertNotSame(dropped, appLink());
    }

    @Test
    public void aRefusedChatLoginLetsTheNextLoginConnect() {
        String a = account("甲");
        HomeActivity home = home(a);
        // The app's chat link goes down first, so running the runnable by hand tries a new
        // connection for a session the server no longer accepts.
        appLink().disconnect();
        AppHost.session(a, PWD); // logged in on another device: the app's session is refused now
        ((Runnable) field("xmppConnectionRunnable")).run();
        XMPPTCPConnection refused = appLink();
        UserService.getInstance().userLogin(home, a, PWD);
        // A fresh login in the app must still get through to a new, authenticated connection.
        AppHost.idleUntil(() -> appLink() != refused && appLink().isAuthenticated());
    }

    @Test
    public void aMessageFromAnAddressThatIsNoUserIsSkipped() throws Exception {
        // The sender's local part is not a user id, and handleMessage is private, so it is called
        // through reflection; no chat log may be saved.
        Message message = new Message("1@localhost");
        message.setFrom("admin@localhost");
        message.setBody(body("0", "服务器通知"));
        Method handle = ChatService.class.getDeclaredMethod("handleMessage", Message.class);
        handle.setAccessible(true);
        handle.invoke(ChatService.getInstance(RuntimeEnvironment.getApplication()), message);
        assertTrue(ChatDBService.getInstance(RuntimeEnvironment.getApplication()).getChatLogList().isEmpty());
    }

    /** The peer device: a Smack client with the app's connection settings, online, recording the bodies it gets. */
    private static final class Peer {
        /**
         * The session array: element 0 is the XMPP user name and element 1 its password.
         */
        final String[] user;
        final XMPPTCPConnection link;
        /**
         * Synchronized because Smack's listener threads add bodies while the test thread reads
         * them.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<>());

        Peer(String[] user) throws Exception {
            this.user = user;
            // The resource is the MD5 hex of the user id, security is required, and no presence is
            // sent automatically at login.
            link = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setResource(MD5.hex(user[0]))
                    .setServiceName(AuctionBaseConst.OPENFIRE_SERVER_HOST).setHost(AuctionBaseConst.OPENFIRE_SERVER_HOST)
                    .setPort(AuctionBaseConst.OPENFIRE_SERVER_PORT).setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setSendPresence(false).build());
            link.connect();
            link.login(user[0], user[1]);
            // The available presence is sent by hand only after login succeeds.
            link.sendStanza(new Presence(Presence.Type.available));
            // Each chat, whether created here or by an incoming message, records every body it
            // receives in got.
            ChatManager.getInstanceFor(link).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> got.add(m.getBody())));
        }

        void send(String to, String key, String value) throws Exception {
            // A new chat is created for each send, addressed as the user id at the configured
            // server host.
            ChatManager.getInstanceFor(link).createChat(to + "@" + AuctionBaseConst.OPENFIRE_SERVER_HOST).sendMessage(body(key, value));
        }
    }

    private Peer peer(String phone) throws Exception {
        // A fresh session for the phone supplies the peer's login, and the peer is registered for
        // closing.
        Peer peer = new Peer(AppHost.session(phone, PWD));
        peers.add(peer);
        return peer;
    }

    /** A new account with that nickname; its phone. */
    private static String account(String nickname) {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, PWD);
        // The nickname is set through AppHost.face on a session of the new account.
        AppHost.face(AppHost.session(phone, PWD), "a", "user", "m", "up", "nickname", nickname);
        return phone;
    }

    private static String body(String key, String value) {
        try {
            // JSONObject.put throws the checked JSONException, which is turned into a test failure
            // here.
            return new JSONObject().put("key", key).put("value", value).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Home, whose user tab asks for the login screen; logged in there, the user tab with my auctions. */
    private static HomeActivity home(String phone) {
        // setup() takes the activity through creation, start and resume, so its views and click
        // handlers are ready.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_user).performClick();
        LoginActivity login = (LoginActivity) AppHost.follow(home);
        ((EditText) login.findViewById(R.id.acount_input)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_input)).setText(PWD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen must finish and the app must have an authenticated chat connection and
        // a chat manager before the test goes on.
        AppHost.idleUntil(() -> login.isFinishing() && appLink() != null && appLink().isAuthenticated() && field("chatManager") != null);
        // The second click on the user tab, now logged in, shows the user tab with my auctions.
        home.findViewById(R.id.tab_user).performClick();
        return home;
    }

    /** The buyer won the seller's goods (deposit, bid, the auction's end), then Home as the buyer, logged in. */
    private static HomeActivity home(String buyerPhone, String[] seller) {
        int gid = AppHost.publishGoods(seller, "旧相机", 50, 5, "1");
        String[] buyer = AppHost.session(buyerPhone, PWD);
        AppHost.depositPaid(buyer[0]);
        AppHost.face(buyer, "a", "log", "m", "new", "gid", "" + gid, "price", "50");
        // Moving the server clock one day and one minute (86460 seconds) ends the auction, so the
        // buyer has won the goods.
        AppHost.servers().advanceClock(86400 + 60);
        return home(buyerPhone);
    }

    /** The chat button of the won goods' row in my auctions. */
    private static ChatActivity chatWithSeller(HomeActivity home) {
        ListView rows = list(home, R.id.user);
        AppHost.idleUntil(() -> rows(rows).contains("旧相机"));
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The chat button is shown on the won goods' row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat).getVisibility());
        row.findViewById(R.id.chat).performClick();
        return (ChatActivity) AppHost.follow(home);
    }

    private static Object field(String name) {
        try {
            Field field = ChatService.class.getDeclaredField(name);
            field.setAccessible(true);
            // Reads a private field of the ChatService singleton, and any reflection failure fails
            // the test.
            return field.get(ChatService.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static XMPPTCPConnection appLink() {
        return (XMPPTCPConnection) field("connection");
    }

    private static ListView list(Activity screen, int id) {
        // The pull-to-refresh wrapper holds the ListView that has the adapter and header rows.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private static ListView list(ChatActivity chat) {
        return list(chat, R.id.chat_list);
    }

    /** What every row of the list shows, in order. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Header and footer rows are skipped, and each row view is built fresh with no recycled
        // view.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.append(AppHost.shownText(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_text)).setText(text);
    }

    /** A finger pulls the chat list down from its top. */
    private static void pull(ChatActivity chat) {
        PullToRefreshListView view = chat.findViewById(R.id.chat_list);
        // Scrolls to the top and lets layout run, so the wrapper has a size and a drag counts as a
        // pull.
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves of 10 px drag the finger 400 px down over 400 ms, and it lifts at 500 ms.
        for (int i = 1; i <= 40; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 10 * i, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 400, 0));
    }
}
