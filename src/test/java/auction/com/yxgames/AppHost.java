package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.service.UserService;
import backend.BackendServer;
import com.alipay.sdk.app.PayTask;
import backend.chat.ChatServer;

/**
 * The host's part that Android would do for the app under Robolectric: the stand-in servers on this machine,
 * the settings that point the app at them, starting the activity an intent names, and running the main looper.
 */
public final class AppHost {
    private static BackendServer backend;
    private static ChatServer chat;

    private AppHost() { }

    /** Starts the stand-in servers once and points the app's settings at them, before any service class loads. */
    public static synchronized BackendServer servers() {
        if (backend == null) {
            backend = BackendServer.start(0);
            AuctionBaseConst.BASE_URL = backend.baseUrl();
            AuctionBaseConst.BASE_IMAGE_URL = backend.baseUrl();
            AuctionBaseConst.NOTIFY_ALIPAY_URL = backend.baseUrl() + "pay/notify_alipay.php";
            AuctionBaseConst.NOTIFY_ALIPAY_DEPOSIT_URL = backend.baseUrl() + "pay/notify_alipay_wallet.php";
            try {
                chat = ChatServer.start(backend);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            AuctionBaseConst.OPENFIRE_SERVER_HOST = "localhost";
            AuctionBaseConst.OPENFIRE_SERVER_PORT = chat.port();
        }
        return backend;
    }

    /**
     * Forgets what the app's singletons hold from an earlier test: Robolectric keeps static state within one sandbox,
     * where a real process would have started anew.
     */
    public static void resetApp() {
        String[] names = {"data.AddressData", "data.BuyerData", "data.ChatData", "data.CommentData", "data.GoodsData",
                "data.GoodsFollowData", "data.NotifyData", "data.OrderData", "data.OtherData", "data.UserData",
                "data.WalletLogData", "service.ChatDBService", "service.UserDBService", "service.ChatService",
                "manager.ActivityManager"};
        try {
            for (String name : names) {
                Class<?> type = Class.forName("auction.com.yxgames." + name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int phones = 0;

    /** A phone number no earlier test used, valid for the app's account check. */
    public static synchronized String newPhone() {
        return String.format("138%08d", ++phones);
    }

    /** Registers an account on the backend as the app's register screen would (code from the server's SMS log). */
    public static void registerUser(String phone, String pwd) {
        get("verify.php?acount=" + phone);
        get("register.php?acount=" + phone + "&pwd=" + pwd + "&auth=" + servers().smsCode(phone));
    }

    /** Logs the app in through its own UserService, as the launch with a saved account does. */
    public static void login(AuctionBaseActivity activity, String phone, String pwd) {
        UserService.getInstance().userLogin(activity, phone, pwd);
        idleUntil(() -> UserData.getInstance().getUserInfo() != null);
    }

    /** Logs in on the backend directly (not through the app): {userid, session}. A new session replaces the old. */
    public static String[] session(String phone, String pwd) {
        try {
            JSONObject info = new JSONObject(get("index.php?acount=" + phone + "&pwd=" + pwd))
                    .getJSONObject("data").getJSONObject("userInfo");
            return new String[]{info.getString("userid"), info.getString("session")};
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A face.php request as that user, params as name, value pairs; returns the reply's data, fails on an error. */
    public static Object face(String[] user, String... params) {
        StringBuilder query = new StringBuilder("face.php?u=" + user[0] + "&ss=" + user[1]);
        try {
            for (int i = 0; i < params.length; i += 2) {
                query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection post = (HttpURLConnection) new URL(servers().baseUrl() + query).openConnection();
            post.setRequestMethod("POST");
            JSONObject reply = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            if (!"1".equals(reply.getJSONObject("result").getString("result"))) {
                throw new AssertionError(reply.getJSONObject("result").getString("message"));
            }
            return reply.get("data");
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Publishes a goods as that user, with one uploaded picture, through the backend's own requests; its gid. */
    public static int publishGoods(String[] seller, String title, int startPrice, int step, String days) {
        try {
            String boundary = "b0und4ry";
            HttpURLConnection upload = (HttpURLConnection) new URL(servers().baseUrl() + "face.php?a=media&m=giup&position=0&u="
                    + seller[0] + "&ss=" + seller[1]).openConnection();
            upload.setDoOutput(true);
            upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            upload.getOutputStream().write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file_info\"; "
                    + "filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            picture.compress(Bitmap.CompressFormat.PNG, 100, upload.getOutputStream());
            upload.getOutputStream().write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            String image = new JSONObject(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getString("image");
            JSONObject goods = (JSONObject) face(seller, "a", "goods", "m", "new", "title", title, "des", title + "。",
                    "sp", "" + startPrice, "step", "" + step, "postage", "1", "category", "1", "duration", days,
                    "images", new JSONArray().put(image).toString());
            return goods.getInt("gid");
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Alipay's server telling the backend a payment went through, as it would after a paid answer: file is
     * notify_alipay.php (an order, trade userid_gid) or notify_alipay_wallet.php (the deposit, trade userid_deposit).
     */
    public static void alipayNotify(String file, String trade, double fee) {
        String tradeNo = trade + "_" + System.nanoTime();
        assertEquals("success", get("pay/" + file + "?out_trade_no=" + tradeNo + "&trade_no=T" + tradeNo
                + "&total_fee=" + fee + "&trade_status=TRADE_SUCCESS"));
    }

    /** The user's bidding deposit, paid through Alipay's notify. */
    public static void depositPaid(String userid) {
        alipayNotify("notify_alipay_wallet.php", userid + "_deposit", 5);
    }

    /** What the Alipay stand-in answers: only a test may make it "9000" (paid); "6001" is not paid. */
    public static void alipayAnswers(String status) {
        try {
            Field field = PayTask.class.getDeclaredField("resultStatus");
            field.setAccessible(true);
            field.set(null, status);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A GET on the backend; returns the body. */
    public static String get(String path) {
        try (InputStream in = new URL(servers().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (HTTP replies arrive on it) until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts, as Android would, the activity that the given one asked for last; null if it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        ComponentName component = intent.getComponent();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons and edit boxes included) under a view, one a line. */
    public static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(shownText(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** Writes a PNG of what the activity's window shows. */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
