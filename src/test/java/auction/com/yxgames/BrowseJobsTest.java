/*
 * Robolectric tests for browsing goods: the home grid, its sorts, the category panel, search,
 * detail links and the detail screen, all run against a backend reached through AppHost. Before
 * each test, goods() resets the servers and the app and publishes a fresh set of goods from three
 * new sellers. Those goods share a per-run tag, so each search by that tag finds only this run's
 * goods. Backend calls go through AppHost.face with a user's {userid, session} and key/value
 * pairs. Screen checks build rows straight from adapters, wait with AppHost.idleUntil, and drive
 * pulls with synthetic touch events.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import auction.com.yxgames.auction.CategoryActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LaunchActivity;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.util.GeneralUtils;

/** J8-J13: browsing the goods of several sellers (grid, sorts, categories, search, links, the detail screen). */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * Static, so it keeps counting across the tests in one JVM and gives each setup a distinct
     * tag.
     */
    private static int runs = 0;
    /**
     * Each array comes from seller(): index 0 is the user id, 1 the session, 2 the phone.
     */
    private String[] a, b, c;
    /**
     * picture is the first image string the backend stored for Item 0; later goods reuse it as
     * their image.
     */
    private String tag, picture;
    /**
     * Gids of Item 0 to Item 11 in order, so items.get(i) is the gid of Item i.
     */
    private final List<Integer> items = new ArrayList<>();

    /** Sellers A, B, C; "Item 0".."Item 11" (category 1, A and B in turn, Item i ends in i h 30 min), two goods of C in category 2. */
    @Before
    public void goods() throws JSONException {
        // Servers come first; the tests also call servers() later for the server time and the base
        // URL.
        AppHost.servers();
        AppHost.resetApp();
        a = seller();
        b = seller();
        c = seller();
        // Prefix increment, so the first setup's tag is "Brw1x".
        tag = "Brw" + ++runs + "x";
        // The duration is given in days: half an hour is 0.5 / 24, which makes Item 0 the goods
        // that ends soonest.
        int first = AppHost.publishGoods(a, tag + " Item 0", 10, 1, "" + 0.5 / 24);
        // At this point the tag matches only Item 0, so the first search hit is Item 0.
        picture = ((JSONObject) AppHost.face(a, "a", "goods", "m", "search", "word", tag)).getJSONArray("goods")
                .getJSONObject(0).getJSONArray("images").getString(0);
        items.add(first);
        // For i = 11 the goods goes to B (odd), starts at 21 and runs 11.5 hours, which the home
        // test later reads as "21.00" and "11小时".
        for (int i = 1; i < 12; i++) items.add(publish(i % 2 == 0 ? a : b, tag + " Item " + i, "1", 10 + i, i + 0.5, picture));
        // Category 2 holds only the two Ball goods, which are not kept in items.
        publish(c, tag + " Ball 0", "2", 50, 30, picture);
        publish(c, tag + " Ball 1", "2", 60, 30, picture);
    }

    @Test
    public void homeGridShowsPricesSellersAndTimeLeftPullDownRefreshesAndPullUpLoadsTheNextPage() {
        HomeActivity home = home();
        AdapterView<?> grid = grid(home);
        // With newest first, the page is Ball 1, Ball 0, then Item 11 down to Item 4.
        assertEquals(10, grid.getCount()); // the backend's page
        assertEquals(tag + " Ball 1", cell(grid, 0, R.id.name));
        assertEquals(tag + " Item 11", cell(grid, 2, R.id.name));
        assertEquals("21.00", cell(grid, 2, R.id.start_price));
        assertEquals("21.00", cell(grid, 2, R.id.highest_price));
        // 11.5 hours left is shown as whole hours only.
        assertEquals("11小时", cell(grid, 2, R.id.last_time));
        // A nickname ends with the seller's phone from index 7 on; Item 11 belongs to B and Item
        // 10 to A.
        assertTrue(cell(grid, 2, R.id.user_nickname).endsWith(b[2].substring(7)));
        assertTrue(cell(grid, 3, R.id.user_nickname).endsWith(a[2].substring(7)));

        // This bid raises Item 11's highest price without changing its start price.
        bid(items.get(11), 30);
        // Finds the smallest whole number of hours h for which server time + h hours + 30 minutes
        // falls in hour 12 of the local day. For example, at 09:10 it tries 10:40, 11:40 and stops
        // at 12:40 with hours = 3.
        Calendar end = Calendar.getInstance();
        int hours = 0;
        do {
            // serverTime() is read in seconds, hence the factor 1000 for the calendar's
            // milliseconds.
            end.setTimeInMillis((AppHost.servers().serverTime() + ++hours * 3600 + 1800) * 1000);
        } while (end.get(Calendar.HOUR_OF_DAY) != 12);
        publish(c, tag + " Fresh", "1", 5, hours + 0.5, picture); // ends at 12:xx
        pull(home, R.id.goods, true);
        // A refresh replaces the list, so the count returns to one page of 10 instead of growing.
        AppHost.idleUntil(() -> count(grid) == 10);
        assertEquals(tag + " Fresh", cell(grid, 0, R.id.name));
        // A goods ending hours + 0.5 hours from now shows hours, or "1天" once that reaches a day.
        assertEquals(hours < 24 ? hours + "小时" : "1天", cell(grid, 0, R.id.last_time));
        // Fresh pushes Item 11 from position 2 to 3; its highest price is now the 30 bid.
        assertEquals("30.00", cell(grid, 3, R.id.highest_price));
        pull(home, R.id.goods, false);
        AppHost.idleUntil(() -> count(grid) > 10);
        List<String> names = cells(grid, R.id.name);
        // After the refresh the first page ends at Item 5, so the next page starts at Item 4.
        assertEquals("[" + tag + " Item 4, " + tag + " Item 3, " + tag + " Item 2]", names.subList(10, 13).toString());
        // No goods repeats across the two pages, even though Fresh shifted every older goods by
        // one.
        assertEquals(names.size(), new HashSet<>(names).size());
    }

    @Test
    public void sortsByNewHotAndEndingSoonAndTheSameSortAgainSendsNothing() {
        // Twenty detail visits go to Item 3 and ten to Item 7, so the hot sort must put Item 3
        // first.
        for (int i = 0; i < 30; i++) AppHost.face(a, "a", "goods", "m", "detail", "gid", "" + items.get(i < 20 ? 3 : 7));
        HomeActivity home = home();
        AdapterView<?> grid = grid(home);
        TextView label = home.findViewById(R.id.sort_des);
        home.findViewById(R.id.sort).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sort_items).getVisibility());
        // Before any choice, the label shows the newest-first sort.
        assertEquals(home.getString(R.string.sort_new), label.getText().toString());
        home.findViewById(R.id.sort_hot).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.sort_items).getVisibility());
        assertEquals(home.getString(R.string.sort_hot), label.getText().toString());
        // The new sort reloads the grid; this waits for its rows.
        AppHost.idleUntil(() -> count(grid) > 0);
        List<String> hot = cells(grid, R.id.name);
        assertTrue(hot.toString(), hot.indexOf(tag + " Item 3") >= 0 && hot.indexOf(tag + " Item 3") < hot.indexOf(tag + " Item 7"));

        home.findViewById(R.id.sort).performClick();
        home.findViewById(R.id.sort_end).performClick();
        assertEquals(home.getString(R.string.sort_end), label.getText().toString());
        AppHost.idleUntil(() -> count(grid) > 0);
        pull(home, R.id.goods, false);
        AppHost.idleUntil(() -> count(grid) > 10);
        List<String> names = cells(grid, R.id.name), left = cells(grid, R.id.last_time);
        assertEquals(names.size(), new HashSet<>(names).size());
        // Item 0 ends in half an hour and Item 1 in 1.5 hours, so Item 0 comes first.
        assertTrue(names.indexOf(tag + " Item 0") >= 0 && names.indexOf(tag + " Item 0") < names.indexOf(tag + " Item 1"));
        // minutes() turns each time-left text into a comparable number; the values must never fall
        // along the list.
        for (int i = 1; i < left.size(); i++) assertTrue(left.toString(), minutes(left.get(i - 1)) <= minutes(left.get(i)));

        home.findViewById(R.id.sort).performClick();
        home.findViewById(R.id.sort_end).performClick();
        // The grid still holds both pages, so choosing the current sort again did not replace the
        // list.
        assertEquals(names.size(), grid.getCount()); // no reload
    }

    @Test
    public void categoryPanelOpensACategoryWithItsOwnGoodsPagesAndPulls() {
        HomeActivity home = home();
        home.findViewById(R.id.category_button).performClick();
        AdapterView<?> panel = home.findViewById(R.id.category_list);
        assertEquals(View.VISIBLE, home.findViewById(R.id.category_layout).getVisibility());
        // The panel lists 8 categories.
        assertEquals(8, panel.getCount());
        // Position 1 opens the category whose goods are the Ball goods (category "2").
        panel.performItemClick(panel.getAdapter().getView(1, null, panel), 1, 1);
        Activity sports = AppHost.follow(home);
        assertTrue(sports instanceof CategoryActivity);
        assertEquals("运动娱乐", ((TextView) sports.findViewById(R.id.category_text)).getText().toString());
        AdapterView<?> grid = grid(sports);
        AppHost.idleUntil(() -> count(grid) > 0);
        List<String> balls = cells(grid, R.id.name);
        assertEquals(tag + " Ball 1", balls.get(0));
        assertEquals(tag + " Ball 0", balls.get(1));
        for (String name : balls) assertFalse(name.contains("Item"));
        // The back button finishes the category screen.
        sports.findViewById(R.id.category_top_back).performClick();
        assertTrue(sports.isFinishing());

        // The home panel is still usable after the category screen closes; position 0 holds the
        // Item goods.
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);
        Activity electronics = AppHost.follow(home);
        assertEquals("电子产品", ((TextView) electronics.findViewById(R.id.category_text)).getText().toString());
        AdapterView<?> gadgets = grid(electronics);
        AppHost.idleUntil(() -> count(gadgets) == 10);
        assertEquals(tag + " Item 11", cell(gadgets, 0, R.id.name));
        pull(electronics, R.id.goods, false);
        AppHost.idleUntil(() -> count(gadgets) > 10);
        // The category's first page is Item 11 down to Item 2, so the second page starts with Item
        // 1.
        assertEquals(tag + " Item 1", cell(gadgets, 10, R.id.name));

        // With no active network a refresh shows the check-internet toast and does not leave the
        // list refreshing.
        shadowOf((ConnectivityManager) electronics.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(electronics, R.id.goods, true);
        assertEquals(electronics.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(((PullToRefreshBase<?>) electronics.findViewById(R.id.goods)).isRefreshing());
    }

    @Test
    public void searchFindsGoodsOnHomeAndWithinACategoryAndTellsWhenNothingMatches() {
        HomeActivity home = home();
        // Opening search hides the category button, and "complete" stays hidden until a word is
        // typed.
        home.findViewById(R.id.search_btn).performClick();
        TextView word = home.findViewById(R.id.search_word);
        View complete = home.findViewById(R.id.search_input_complete), cancel = home.findViewById(R.id.search_input_cancle);
        assertEquals(View.GONE, home.findViewById(R.id.category_button).getVisibility());
        assertEquals(View.GONE, complete.getVisibility());
        word.setText(tag);
        assertEquals(View.VISIBLE, complete.getVisibility());
        complete.performClick();
        AdapterView<?> rows = home.findViewById(R.id.search_result_list);
        // The tag matches all 14 goods: 12 Items and 2 Balls.
        AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 14);
        assertEquals(tag + " Ball 1", cell(rows, 0, R.id.goods_title));
        // Ball 1 has no bids, so its state is the no-price text.
        assertEquals(home.getString(R.string.goods_state_no_price), cell(rows, 0, R.id.goods_state));

        // A prefix no goods title carries, so the search returns nothing.
        word.setText("zzqx" + tag);
        complete.performClick();
        AppHost.idleUntil(() -> home.findViewById(R.id.search_nothing_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.search_result).getVisibility());

        // Emptying the word swaps "complete" for "cancel".
        word.setText("");
        assertEquals(View.GONE, complete.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(View.GONE, home.findViewById(R.id.search_input).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.category_button).getVisibility());

        home.findViewById(R.id.category_button).performClick();
        AdapterView<?> panel = home.findViewById(R.id.category_list);
        // A search inside a category finds only that category's goods, newest first.
        panel.performItemClick(panel.getAdapter().getView(1, null, panel), 1, 1);
        Activity sports = AppHost.follow(home);
        sports.findViewById(R.id.search_btn).performClick();
        ((TextView) sports.findViewById(R.id.search_word)).setText(tag);
        sports.findViewById(R.id.search_input_complete).performClick();
        AdapterView<?> inSports = sports.findViewById(R.id.search_result_list);
        AppHost.idleUntil(() -> inSports.getAdapter() != null);
        assertEquals("[" + tag + " Ball 1, " + tag + " Ball 0]", cells(inSports, R.id.goods_title).toString());
        // A row click starts DetailActivity; a null view is enough to start it here.
        inSports.performItemClick(null, 1, 1);
        Intent detail = shadowOf(sports).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aLinkTheAppMadeOpensTheGoodsWhetherCachedOrNot() {
        int gid = items.get(5);
        // The link the app builds for a goods, marked browsable the way a browser would open it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(GeneralUtils.getDetailUrl(gid)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // A plain activity is built only to reach the package manager, which resolves the link to
        // HomeActivity.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        assertEquals(HomeActivity.class.getName(),
                any.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        Activity[] detail = new Activity[1];
        // The lambda can only write to an array element, so the followed activity is kept in
        // detail[0].
        AppHost.idleUntil(() -> (detail[0] = AppHost.follow(home)) != null);
        assertEquals(tag + " Item 5", ((TextView) detail[0].findViewById(R.id.goods_detail_top_title)).getText().toString());

        // Home's first page is Ball 1, Ball 0, then Item 11 down to Item 4, so once it loads Item
        // 6 is in the goods cache.
        AppHost.idleUntil(() -> count(grid(home)) > 0); // Home's first page holds Item 6
        link.setData(Uri.parse(GeneralUtils.getDetailUrl(items.get(6))));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        // The detail starts at once with no idling, because the goods is already cached.
        assertTrue(AppHost.follow(again) instanceof DetailActivity); // cached: no request first

        // A link without a goods id starts no detail; Home simply loads as usual.
        link.setData(Uri.parse(AppHost.servers().baseUrl() + "web.php"));
        HomeActivity none = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        AppHost.idleUntil(() -> grid(none).getAdapter() != null);
        assertEquals(null, AppHost.follow(none));
        assertEquals(8, ((AdapterView<?>) none.findViewById(R.id.category_list)).getCount());
    }

    @Test
    public void detailShowsTheGoodsAndRefreshesOnPullAndOnItsTimer() {
        // Two images, 20.5 hours long; each bid below comes from a new user, so each adds a
        // bidder.
        int gid = publish(a, tag + " Camera", "1", 10, 20.5, picture, picture);
        bid(gid, 10);
        bid(gid, 12);
        // B asks with reply "0"; C then answers, passing B's user id as the reply.
        AppHost.face(b, "a", "comment", "m", "new", "gid", "" + gid, "content", "Still boxed?", "reply", "0");
        AppHost.face(c, "a", "comment", "m", "new", "gid", "" + gid, "content", "Yes, sealed.", "reply", b[0]);
        HomeActivity home = home();
        AdapterView<?> grid = grid(home);
        assertEquals(tag + " Camera", cell(grid, 0, R.id.name));
        grid.getChildAt(0).findViewById(R.id.icon).performClick();
        Activity detail = AppHost.follow(home);
        // Waits until the bidder count and both comments have arrived before reading the screen.
        AppHost.idleUntil(() -> ((TextView) detail.findViewById(R.id.buyer_count)).getText().length() > 0
                && ((AdapterView<?>) detail.findViewById(R.id.comment_listview)).getCount() == 2);
        String shown = AppHost.shownText(detail.getWindow().getDecorView());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.images)).getAdapter().getCount());
        // The highest price follows the latest bid of 12; the start price stays at 10.
        assertEquals("12.00", text(detail, R.id.current_highest_price));
        assertEquals("10.00", text(detail, R.id.start_price));
        assertEquals("20小时", text(detail, R.id.last_time));
        assertEquals("2", text(detail, R.id.buyer_count));
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.buyer_list)).getCount());
        // publish sets the description to the title followed by "。".
        assertTrue(shown, shown.contains(tag + " Camera。") && shown.contains("Still boxed?") && shown.contains("Yes, sealed."));
        assertTrue(text(detail, R.id.user_nickname).endsWith(a[2].substring(7)));

        // Scrolling reuses the top bidder's cell (who has a picture) for the next bidder (who has none), and the reply for the question.
        AdapterView<?> buyers = detail.findViewById(R.id.buyer_list), comments = detail.findViewById(R.id.comment_listview);
        // getItemAtPosition gives the top bidder's user id; its cached user gets a logo here.
        UserData.getInstance().getUser((Integer) buyers.getItemAtPosition(0)).setLogo(picture);
        // Builds row 0 from the existing child as its recycled view, so the next getView reuses
        // this same row.
        View top = buyers.getAdapter().getView(0, buyers.getChildAt(0), buyers);
        ImageView face = top.findViewById(R.id.user_icon);
        AppHost.idleUntil(() -> ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 8);
        assertTrue(top.findViewById(R.id.buyer_highest).isShown());
        // Reusing the row for the second bidder must hide the highest-bidder mark and change the
        // face drawable.
        buyers.getAdapter().getView(1, top, buyers);
        assertTrue(face.isShown() && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() != 8);
        assertFalse(top.findViewById(R.id.buyer_highest).isShown());
        // Row 1, the question, is built from row 0's recycled view, the reply, and must not keep
        // the reply-to part.
        View row = comments.getAdapter().getView(1, comments.getChildAt(0), comments);
        assertEquals("Still boxed?", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        assertTrue(row.findViewById(R.id.comment_content).isShown() && !row.findViewById(R.id.reply_to).isShown());

        bid(gid, 15);
        pull(detail, R.id.detail_middle, true);
        AppHost.idleUntil(() -> text(detail, R.id.current_highest_price).equals("15.00"));
        // The refresh also picks up the third bidder.
        assertEquals("3", text(detail, R.id.buyer_count));
        bid(gid, 18);
        // Read through a search, which does not count as a visit.
        int visits = visits();
        // Advancing the main looper by 60 seconds fires the detail screen's timer once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.idleUntil(() -> text(detail, R.id.current_highest_price).equals("18.00"));
        assertEquals(visits + 1, visits()); // one poll a minute

        // There are no more comments; the test only waits for the pull to finish.
        pull(detail, R.id.detail_middle, false); // more comments: none
        AppHost.idleUntil(() -> !((PullToRefreshBase<?>) detail.findViewById(R.id.detail_middle)).isRefreshing());
    }

    @Test
    public void theLastMinuteCountdownRunsOnceAndStopsWithTheScreen() {
        // 50 / 3600 hours is 50 seconds, so the detail shows its last-minute countdown in seconds.
        int gid = publish(a, tag + " Watch", "1", 10, 50 / 3600.0, picture);
        Activity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("gid", gid)).setup().get();
        AppHost.idleUntil(() -> text(detail, R.id.last_time).endsWith("秒"));
        // The cached visit count; it only rises after a refresh reply arrives.
        int seen = GoodsData.getInstance().getGoods(gid).getVisit();
        pull(detail, R.id.detail_middle, true); // its reply starts the countdown again
        AppHost.idleUntil(() -> GoodsData.getInstance().getGoods(gid).getVisit() > seen);
        assertTrue(detail.findViewById(R.id.last_time).isShown());
        // Leaving the screen must stop the countdown: five seconds later the text is the same.
        detail.findViewById(R.id.googs_detail_back).performClick();
        String left = text(detail, R.id.last_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, text(detail, R.id.last_time));
    }

    /** The server's visit count of the goods, read without a visit. */
    private int visits() {
        try {
            JSONObject found = (JSONObject) AppHost.face(a, "a", "goods", "m", "search", "word", tag + " Camera");
            return found.getJSONArray("goods").getJSONObject(0).getInt("visit");
        } catch (JSONException e) {
            // A malformed reply fails the test instead of propagating a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Minutes of a time-left text such as "5小时" (down to the unit shown). */
    private static long minutes(String left) {
        // Strips all non-digits: "5小时" gives 5 × 60 = 300, "2天" gives 2880, and "30分钟" gives 30.
        // Any other unit, such as seconds, counts as 0, and a text without digits throws
        // NumberFormatException.
        long n = Long.parseLong(left.replaceAll("\\D", ""));
        return left.endsWith("天") ? n * 1440 : left.endsWith("小时") ? n * 60 : left.endsWith("分钟") ? n : 0;
    }

    /** A new user: {userid, session, phone}. */
    private static String[] seller() {
        // Every call registers a new phone, so each seller is a distinct user.
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, "pwd123");
        // Only the first two session values are kept, followed by the phone.
        String[] session = AppHost.session(phone, "pwd123");
        return new String[]{session[0], session[1], phone};
    }

    /** A goods as publishGoods makes it, with its category, start price, length in hours and pictures. */
    private static int publish(String[] seller, String title, String category, int startPrice, double hours,
                               String... images) {
        try {
            // hours / 24 turns the length into days, so 20.5 hours is sent as 20.5 / 24. The
            // images go as a JSON array string, and the reply's gid is returned.
            return ((JSONObject) AppHost.face(seller, "a", "goods", "m", "new", "title", title, "des", title + "。",
                    "sp", "" + startPrice, "step", "1", "postage", "1", "category", category,
                    "duration", "" + hours / 24, "images", new JSONArray(images).toString())).getInt("gid");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user with the bidding deposit paid (Alipay's notify) bids that price. */
    private static void bid(int gid, int price) {
        // A new bidder each call, so every bid adds one to the bidder count.
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, "pwd123");
        String[] user = AppHost.session(phone, "pwd123");
        // The deposit is paid before the bid is sent.
        AppHost.depositPaid(user[0]);
        AppHost.face(user, "a", "log", "m", "new", "gid", "" + gid, "price", "" + price);
    }

    /** The first launch: the guide's last page, its button, then Home with its first page of goods. */
    private static HomeActivity home() {
        // On a first launch the guide shows first, and its button is used from the last page,
        // index 3.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((ViewPager) launch.findViewById(R.id.viewpager)).setCurrentItem(3);
        launch.findViewById(R.id.launch_button).performClick();
        HomeActivity home = (HomeActivity) AppHost.follow(launch);
        // Returns only after the grid has its first adapter.
        AppHost.idleUntil(() -> grid(home).getAdapter() != null);
        return home;
    }

    private static AdapterView<?> grid(Activity screen) {
        // The pull-to-refresh wrapper holds the grid as its refreshable view.
        return (AdapterView<?>) ((PullToRefreshBase<?>) screen.findViewById(R.id.goods)).getRefreshableView();
    }

    /** The text of a view in the row the list shows at that position. */
    private static String cell(AdapterView<?> list, int position, int id) {
        // A fresh row with no recycled view, so any position can be read even if it is not on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows the adapter holds now (the grid's own count follows only at its next notification). */
    private static int count(AdapterView<?> list) {
        // 0 before the first adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static List<String> cells(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        // count() is re-read on each pass, so rows added meanwhile are included.
        for (int i = 0; i < count(list); i++) out.add(cell(list, i, id));
        return out;
    }

    /** A finger pulls the list down from its top, or up from its end. */
    static void pull(Activity screen, int id, boolean down) {
        PullToRefreshBase<?> view = screen.findViewById(id);
        View inner = view.getRefreshableView();
        // The list must sit at the edge being pulled: its first row for down, its last for up.
        if (inner instanceof AbsListView) {
            ((AbsListView) inner).setSelection(down ? 0 : ((AbsListView) inner).getCount() - 1);
        } else {
            // Other views scroll by a large offset to reach their end.
            inner.scrollTo(0, down ? 0 : 100000);
        }
        // Lets the scroll take effect before the gesture starts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Starts at the view's center and moves 10 px per step, down or up.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 10 : -10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 40 moves, 10 ms apart, pull 400 px in all.
        for (int i = 1; i <= 40; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + step * 40, 0));
    }
}
