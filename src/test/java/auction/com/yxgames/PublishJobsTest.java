/*
 * Exercises publishing an auction from the app. A seller fills NewAutionActivity and submits
 * through a confirm dialog. The test then looks for the goods in the home, my-goods and category
 * lists and in what the server saved. Pictures come through ChooseImageActivity, either as a
 * gallery file Uri or as a camera photo written at the path the MediaScan provider recorded. The
 * bytes the server serves are compared with the PNGs written. Other tests cover re-publishing a
 * cancelled goods, a recreated chooser, a form filled from a stored goods, and the eight-picture
 * grid with its leave-form dialog.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Map;

import auction.com.yxgames.auction.CategoryActivity;
import auction.com.yxgames.auction.ChooseImageActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.NewAutionActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.auction.ShowBigImageActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.util.MediaUtils;

/** J21 publish a new auction with pictures, J22 publish a cancelled one again; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    @Before
    public void setUp() {
        AppHost.servers();
        AppHost.resetApp();
        // The provider is registered under the media authority before any activity starts, so the
        // app's scan call reaches MediaScan.
        Robolectric.setupContentProvider(MediaScan.class, "media");
    }

    /** Android's media provider as far as a camera intent needs it: scan_file gives the file a content Uri. */
    public static class MediaScan extends ContentProvider {
        /**
         * It is static so a test can read the path after the app's call. It holds the last scanned
         * path and carries over between tests in the same JVM.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the path the app asks to scan and answers with a fixed content Uri under
            // EXTRA_STREAM; the test then writes the photo at that path itself.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The remaining provider operations return null, or 0 for counts.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static HomeActivity loggedInHome(String phone) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Every account in this class uses the password pwd123.
        AppHost.login(home, phone, "pwd123");
        return home;
    }

    private static String newSeller() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, "pwd123");
        return phone;
    }

    private static byte[] png(int rgb) {
        // A 6 by 4 bitmap is filled with one opaque colour: 0xff000000 | 0xd04020 gives
        // 0xffd04020. Each rgb therefore yields its own PNG bytes to match against what the server
        // serves.
        Bitmap b = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff000000 | rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the add tile, then in ChooseImage the gallery (a file Uri of a PNG in the cache) or the camera. */
    private static byte[] pick(Activity form, boolean camera, int rgb) throws Exception {
        ViewGroup grid = form.findViewById(R.id.input_images);
        // The add tile is the last child of the last grid row.
        ViewGroup row = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        Activity choose = AppHost.follow(form);
        assertTrue(choose instanceof ChooseImageActivity);
        choose.findViewById(camera ? R.id.take_photo : R.id.choose_photo).performClick();
        // The gallery or camera intent the chooser started is captured, so the test can answer it.
        Intent asked = shadowOf(choose).getNextStartedActivity();
        byte[] bytes = png(rgb);
        // For the camera, the file goes at the path MediaScan recorded. For the gallery, it is a
        // new file in the form's cache dir, named by colour.
        File file = camera ? new File(MediaScan.scanned) : new File(form.getCacheDir(), "pick" + rgb + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // A gallery answer carries the file Uri, while a camera answer carries no data, so the
        // chooser has to use the path it sent for scanning.
        shadowOf(choose).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        assertTrue(choose.isFinishing());
        // The chooser's result goes back to the form, which adds the picture to the grid.
        shadowOf(form).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        return bytes;
    }

    private static void number(Activity form, int layout, String value) {
        // Opens the number panel of the given row, types the value and confirms it.
        form.findViewById(layout).performClick();
        ((EditText) form.findViewById(R.id.input_number)).setText(value);
        form.findViewById(R.id.input_ensure).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
    }

    /** Submits the form and confirms; waits until the new goods is saved and the form closed. */
    private static void submit(Activity form) {
        // Submit shows the submit_tip dialog, and ensure sends the goods. The form finishing with
        // the success toast marks it as saved.
        form.findViewById(R.id.auction_submit).performClick();
        assertEquals(form.getString(R.string.submit_tip), AppHost.shownText(ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_title)).trim());
        confirm();
        AppHost.idleUntil(form::isFinishing);
        assertEquals(form.getString(R.string.tip_new_auction_success), ShadowToast.getTextOfLatestToast());
    }

    /** The position of the goods titled so in the list, once the list shows it. */
    private static int find(PullToRefreshBase<? extends AbsListView> ptr, String title) {
        AbsListView list = ptr.getRefreshableView();
        // The index is held in a one-element array so the lambda can write to it.
        int[] at = {-1};
        AppHost.idleUntil(() -> {
            // Each row is built through the adapter instead of read from laid-out children, so
            // rows off screen are found too. The title must be followed by a line break, so a
            // title that is only a prefix of another does not match. The last match wins.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (AppHost.shownText(list.getAdapter().getView(i, null, list)).contains(title + "\n")) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    /** The list's row for the goods titled so, made as the list makes it. */
    private static View row(PullToRefreshBase<? extends AbsListView> ptr, String title) {
        int at = find(ptr, title);
        // This is a fresh view made for that position, not the one on screen.
        return ptr.getRefreshableView().getAdapter().getView(at, null, ptr.getRefreshableView());
    }

    /** The bytes the server serves at the address the app asked to show in this image view. */
    @SuppressWarnings("unchecked")
    private static byte[] shownImage(ImageView view) throws Exception {
        // MediaUtils keeps a private static map from image view to the URL it was asked to load.
        // Reading it by reflection gives the address, and served fetches its bytes.
        Field requested = MediaUtils.class.getDeclaredField("requested");
        requested.setAccessible(true);
        return served(((Map<ImageView, String>) requested.get(null)).get(view));
    }

    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The newest goods on sale (of the category query, e.g. "&category=3"), as the server holds it. */
    private static JSONObject newest(String query) throws Exception {
        // The first goods in the list is taken as the newest, and its detail is fetched for the
        // full record.
        return goods(new JSONObject(AppHost.get("face.php?a=goods&m=list" + query)).getJSONObject("data")
                .getJSONArray("goods").getJSONObject(0).getInt("gid"));
    }

    private static JSONObject goods(int gid) throws Exception {
        return new JSONObject(AppHost.get("face.php?a=goods&m=detail&gid=" + gid)).getJSONObject("data")
                .getJSONArray("goods").getJSONObject(0);
    }

    @Test
    public void publishesAnAuctionWithPicturesThatShowsInMyGoodsOnHomeAndInItsCategory() throws Exception {
        // Another seller's goods exists first, so the home list is expected to hold it as well as
        // the new one.
        AppHost.publishGoods(AppHost.session(newSeller(), "pwd123"), "旧台灯", 20, 2, "1");
        HomeActivity home = loggedInHome(newSeller());
        home.findViewById(R.id.tab_make).performClick();
        Activity form = AppHost.follow(home);
        assertTrue(form instanceof NewAutionActivity);
        // The empty form is refused on the title first.
        form.findViewById(R.id.auction_submit).performClick();
        assertEquals(form.getString(R.string.error_title_empty), ShadowToast.getTextOfLatestToast());

        type(form, R.id.input_title, "旧相机 F3");
        type(form, R.id.input_about, "九成新，带皮套。");
        // 九成新，带皮套。 is eight characters, punctuation included.
        assertEquals("8", text(form, R.id.about_word_total));
        SeekBar seek = form.findViewById(R.id.seekbar);
        // The seek bar is laid out before it is moved, so the duration label's position can be
        // checked.
        AppHost.idleUntil(() -> seek.getWidth() > 0);
        seek.setProgress(5);
        TextView days = form.findViewById(R.id.seekbar_time);
        // At progress 5 the label reads 5天 and must lie wholly inside the window's width.
        int[] x = new int[2];
        days.getLocationOnScreen(x);
        assertEquals("5天", text(form, R.id.seekbar_time) + text(form, R.id.auction_time_unit));
        assertTrue(days.isShown() && x[0] >= 0 && x[0] + days.getWidth() <= form.getWindow().getDecorView().getWidth());
        // Progress 1 is what gets submitted; the form then reads 5 小时, and the server saves 300
        // minutes between ctime and end_time.
        seek.setProgress(1);
        number(form, R.id.start_price_layout, "100");
        number(form, R.id.step_layout, "10");
        // The least-price switch is turned on before its number is entered. The postage switch is
        // turned on too, and it is saved as postage 1.
        form.findViewById(R.id.least_price_image).performClick();
        number(form, R.id.least_price_layout, "300");
        form.findViewById(R.id.postage_image).performClick();
        form.findViewById(R.id.category_layout).performClick();
        AppHost.idleUntil(() -> true);
        View picker = form.findViewById(R.id.category_pick);
        // The drag moves up two row heights, each taken as a fifth of the picker's height, and
        // lands the choice on 古玩收藏, saved as category 3.
        float y = picker.getHeight() / 2f, rowHeight = picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 2 * rowHeight, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y - 2 * rowHeight, 0));
        form.findViewById(R.id.ensuer).performClick();
        assertEquals("5|小时|100|10|300|古玩收藏", String.join("|", text(form, R.id.seekbar_time),
                text(form, R.id.auction_time_unit), text(form, R.id.input_start_price), text(form, R.id.input_step),
                text(form, R.id.input_least_price), text(form, R.id.input_category)));
        // Everything but pictures is filled, so the refusal is now about images.
        form.findViewById(R.id.auction_submit).performClick();
        assertEquals(form.getString(R.string.error_image_none), ShadowToast.getTextOfLatestToast());

        byte[] first = pick(form, false, 0xd04020);
        pick(form, true, 0x20a040);
        byte[] last = pick(form, false, 0x2040d0);
        ViewGroup grid = form.findViewById(R.id.input_images);
        assertEquals(2, grid.getChildCount()); // three a row: the add tile starts a second row
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        Activity big = AppHost.follow(form);
        assertTrue(big instanceof ShowBigImageActivity);
        assertEquals("2/3", text(big, R.id.big_pic_select) + "/" + text(big, R.id.big_pic_total));
        big.findViewById(R.id.big_pic_delete).performClick();
        confirm();
        assertEquals("2/2", text(big, R.id.big_pic_select) + "/" + text(big, R.id.big_pic_total));
        big.findViewById(R.id.big_pic_top_back).performClick();
        // Handing the viewer's result back drops the deleted picture: two pictures and the add
        // tile fit one row.
        shadowOf(form).receiveResult(big.getIntent(), shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertEquals(1, grid.getChildCount());
        submit(form);

        // The form's result switches home to the my-goods list.
        shadowOf(home).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(home.getString(R.string.my_goods), text(home, R.id.user_header_text));
        View mine = row(home.findViewById(R.id.user), "旧相机 F3");
        // The row shows the least price of 300.00 and uses the first picture as its icon.
        assertTrue(AppHost.shownText(mine).contains("保留价 ¥\n300.00\n"));
        assertArrayEquals(first, shownImage(mine.findViewById(R.id.icon)));
        home.findViewById(R.id.tab_home).performClick();
        // The other seller's goods is waited for too, so the home list is checked against more
        // than the new goods.
        row(home.findViewById(R.id.goods), "旧台灯");
        assertArrayEquals(first, shownImage(row(home.findViewById(R.id.goods), "旧相机 F3").findViewById(R.id.icon)));
        home.findViewById(R.id.category_button).performClick();
        GridView categories = home.findViewById(R.id.category_list);
        // Position 2 in the category grid opens 古玩收藏.
        categories.performItemClick(null, 2, 2);
        Activity category = AppHost.follow(home);
        assertTrue(category instanceof CategoryActivity);
        assertEquals("古玩收藏", text(category, R.id.category_text));
        assertArrayEquals(first, shownImage(row(category.findViewById(R.id.goods), "旧相机 F3").findViewById(R.id.icon)));

        JSONObject saved = newest("&category=3");
        assertEquals("旧相机 F3|九成新，带皮套。|100|10|300|1|3|0", String.join("|", saved.getString("title"),
                saved.getString("about"), "" + saved.getInt("start_price"), "" + saved.getInt("step"),
                "" + saved.getInt("least_price"), "" + saved.getInt("postage"), saved.getString("category"),
                "" + saved.getInt("state")));
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // end_time minus ctime, in minutes: 5 hours is 300.
        assertEquals(5 * 60, (at.parse(saved.getString("end_time")).getTime() - at.parse(saved.getString("ctime")).getTime()) / 60000);
        JSONArray images = saved.getJSONArray("images");
        // Two pictures were kept, and the second is the last one picked, because the middle one
        // was deleted.
        assertEquals(2, images.length());
        assertArrayEquals(last, served(AuctionBaseConst.BASE_IMAGE_URL + images.getString(1)));
    }

    @Test
    public void publishesACancelledAuctionAgainAsANewOne() throws Exception {
        String phone = newSeller();
        String[] seller = AppHost.session(phone, "pwd123");
        // The goods is published with a run of 0.5 and then cancelled through the del action.
        int old = AppHost.publishGoods(seller, "旧吉他", 80, 5, "0.5");
        AppHost.face(seller, "a", "goods", "m", "del", "gid", "" + old);
        // This second goods is published after the old one, which is why the republished gid must
        // be greater than old + 1.
        AppHost.publishGoods(seller, "旧鼓", 50, 5, "1");
        String oldImage = goods(old).getJSONArray("images").getString(0);
        HomeActivity home = loggedInHome(phone);
        home.findViewById(R.id.tab_user).performClick();
        home.findViewById(R.id.btn_my_goods).performClick();
        PullToRefreshBase<AbsListView> mine = home.findViewById(R.id.user);
        // The other goods is found first so the list is loaded before the cancelled one is looked
        // up.
        find(mine, "旧鼓");
        int at = find(mine, "旧吉他");
        assertTrue(AppHost.shownText(row(mine, "旧吉他")).contains(home.getString(R.string.goods_state_cancled)));
        mine.getRefreshableView().performItemClick(null, at, at);
        Activity detail = AppHost.follow(home);
        assertTrue(detail instanceof DetailActivity);
        ViewGroup footer = detail.findViewById(R.id.detail_bottom);
        // The footer of a cancelled goods shows just publish-again, and its child spans the
        // footer's full width once laid out.
        AppHost.idleUntil(() -> AppHost.shownText(footer).equals(detail.getString(R.string.publish_again) + "\n")
                && footer.getChildAt(0).getWidth() > 0);
        assertTrue(footer.getChildAt(0).isShown());
        assertEquals(footer.getWidth(), footer.getChildAt(0).getWidth());
        footer.performClick();
        Activity form = AppHost.follow(detail);
        assertTrue(form instanceof NewAutionActivity);
        // The form is filled from the cancelled goods: the 0.5 run shows as 12 小时, and the stored
        // description is 旧吉他。.
        assertEquals("旧吉他|旧吉他。|12|小时|80|5|电子产品", String.join("|", text(form, R.id.input_title),
                text(form, R.id.input_about), text(form, R.id.seekbar_time), text(form, R.id.auction_time_unit),
                text(form, R.id.input_start_price), text(form, R.id.input_step), text(form, R.id.input_category)));
        ViewGroup grid = form.findViewById(R.id.input_images);
        // The first grid row holds the old picture and the add tile.
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        byte[] added = pick(form, false, 0x808000);
        form.findViewById(R.id.least_price_image).performClick();
        number(form, R.id.least_price_layout, "200");
        // Cancelling the confirm dialog keeps the form open for more changes.
        form.findViewById(R.id.auction_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick(); // edit more
        form.findViewById(R.id.least_price_image).performClick(); // no least price after all
        submit(form);

        JSONObject again = newest("");
        // The republished goods is a new record: state 0, least price 0 because the switch was
        // turned off, the old picture reused as images[0] and the added one as images[1]. The old
        // record's state becomes 3.
        assertTrue(again.getInt("gid") > old + 1);
        assertEquals("旧吉他|0|80|5|1|1|0", String.join("|", again.getString("title"), "" + again.getInt("state"),
                "" + again.getInt("start_price"), "" + again.getInt("step"), "" + again.getInt("postage"),
                again.getString("category"), "" + again.getInt("least_price")));
        assertEquals(oldImage, again.getJSONArray("images").getString(0));
        assertArrayEquals(added, served(AuctionBaseConst.BASE_IMAGE_URL + again.getJSONArray("images").getString(1)));
        assertEquals(3, goods(old).getInt("state"));
    }

    @Test
    public void theCameraAnsweringWithoutAUriToAScreenMadeAnewGivesThePhoto() throws Exception {
        // The camera intent is started and then the screen is recreated, so the path sent to
        // MediaScan has to outlive the first instance.
        ActivityController<ChooseImageActivity> screen = Robolectric.buildActivity(ChooseImageActivity.class).setup();
        View camera = screen.get().findViewById(R.id.take_photo);
        assertTrue(camera.isShown());
        camera.performClick();
        Intent asked = shadowOf(screen.get()).getNextStartedActivity();
        ChooseImageActivity choose = screen.recreate().get();
        File photo = new File(MediaScan.scanned);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(0x406080));
        }
        // An OK answer with an empty intent still finishes the screen, with the scanned file's
        // path as RESULT_IMAGE_REALPATH.
        shadowOf(choose).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertTrue(choose.isFinishing());
        assertEquals(photo.getPath(), shadowOf(choose).getResultIntent().getStringExtra(AuctionBaseConst.RESULT_IMAGE_REALPATH));
    }

    @Test
    public void aFormFilledFromAGoodsShowsItsLeastPriceAndItsDurationOnTheTwentyFourHourClock() throws Exception {
        // Each case is ctime, end_time and the expected label. 07:10 to 12:10:05 reads 5小时, and
        // 12:10 to 00:10 the next day reads 12小时. 09:00 to 20:00, eleven hours, gives no label.
        String[][] cases = {{"2026-06-10 07:10:00", "2026-06-10 12:10:05", "5小时"},
                {"2026-06-10 12:10:00", "2026-06-11 00:10:00", "12小时"}, {"2026-06-10 09:00:00", "2026-06-10 20:00:00", ""}};
        for (int i = 0; i < cases.length; i++) {
            // The goods is put into GoodsData directly under gid 900 + i, and the form is opened
            // with that gid.
            GoodsModel model = new GoodsModel();
            model.saveModel(new JSONObject().put("gid", 900 + i).put("title", "茶壶").put("about", "紫砂")
                    .put("images", new JSONArray().put("goods/x.png")).put("start_price", 10).put("step", 1)
                    .put("category", "3").put("least_price", 300).put("ctime", cases[i][0]).put("end_time", cases[i][1]));
            GoodsData.getInstance().setGoods(model);
            Activity form = Robolectric.buildActivity(NewAutionActivity.class,
                    new Intent().putExtra(GoodsConst.GID, 900 + i)).setup().get();
            assertEquals("300", text(form, R.id.input_least_price));
            // The least-price switch shows its checked drawable, since the goods has a least price
            // of 300.
            assertEquals(R.drawable.least_price_checked, shadowOf(((ImageView) form.findViewById(R.id.least_price_image))
                    .getDrawable()).getCreatedFromResId());
            // In the eleven-hour case the seek bar stays at 0, and submitting is refused with
            // error_time.
            if (cases[i][2].isEmpty()) {
                assertEquals(0, ((SeekBar) form.findViewById(R.id.seekbar)).getProgress());
                form.findViewById(R.id.auction_submit).performClick();
                assertEquals(form.getString(R.string.error_time), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(cases[i][2], text(form, R.id.seekbar_time) + text(form, R.id.auction_time_unit));
            }
        }
    }

    @Test
    public void theImageGridTakesEightPicturesAndLeavingTheFormAsksFirstOnlyAfterInput() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_make).performClick();
        Activity form = AppHost.follow(home);
        // An untouched form closes at once on back, with RESULT_CANCELED.
        form.findViewById(R.id.top_back).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());

        home.findViewById(R.id.tab_make).performClick();
        Activity full = AppHost.follow(home);
        // Colours 0x101010 * i for i from 1 to 8 give eight different PNGs.
        for (int i = 1; i <= 8; i++) pick(full, false, 0x101010 * i);
        ViewGroup grid = full.findViewById(R.id.input_images);
        // Eight pictures at three a row fill rows of 3, 3 and 2, and no add tile follows the
        // eighth.
        assertEquals(3, grid.getChildCount());
        ViewGroup lastRow = (ViewGroup) grid.getChildAt(2);
        assertEquals(2, lastRow.getChildCount());
        assertTrue(lastRow.getChildAt(1) instanceof ImageView); // a picture: no add tile after the eighth
        // With input present, back first asks giveup_edit. Ensure keeps the form open, while
        // cancel closes it with RESULT_CANCELED.
        full.findViewById(R.id.top_back).performClick();
        assertEquals(full.getString(R.string.giveup_edit), AppHost.shownText(ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_title)).trim());
        confirm();
        assertFalse(full.isFinishing());
        full.findViewById(R.id.top_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(full).getResultCode());
        // After a cancelled result, home still shows its goods header.
        shadowOf(home).receiveResult(full.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.head_goods).getVisibility());
    }
}
