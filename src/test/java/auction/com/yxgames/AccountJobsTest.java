/*
 * Drives the app's account screens end to end against a local backend, as a user would: typing
 * into fields, clicking, and running the main looper until replies arrive. Each test takes a fresh
 * phone number from AppHost. The app's singletons are forgotten before and after every test.
 * Restarts inside a test go through home() or launch(), which first tear down the screens started
 * so far and reset the singletons, so only what the app saved to its database carries over.
 * Toasts, dialogs, started activities and stopped services are read back through Robolectric
 * shadows.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import auction.com.yxgames.auction.ForgetPwdActivity;
import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LaunchActivity;
import auction.com.yxgames.auction.LoginActivity;
import auction.com.yxgames.auction.ModifyPwdActivity;
import auction.com.yxgames.auction.NotifyCheckService;
import auction.com.yxgames.auction.R;
import auction.com.yxgames.auction.RegisterActivity;
import auction.com.yxgames.auction.SettingActivity;
import auction.com.yxgames.auction.WalletLogCheckService;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.service.UserDBService;
import backend.BackendServer;

/** J1-J7: register, log in, the launch's own login, reset and change the password, re-login, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The backend the app talks to; tests read SMS codes from it and check sessions on it
     * directly.
     */
    private BackendServer backend;

    @Before
    public void servers() {
        // servers() starts the backend once per JVM and points the app's URL settings at it, so it
        // runs before resetApp and before any screen starts.
        backend = AppHost.servers();
        AppHost.resetApp();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Controllers of the screens started through start, so end can walk them through their
     * lifecycle; screens opened through AppHost.follow are not recorded here. It is static, so it
     * keeps its entries until end clears it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen as Android would. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned screen is shown and its click
        // listeners are bound.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    /** The app's process ends: its screens go and its singletons are forgotten. */
    @After
    public void end() {
        // Pause, stop and destroy follow the order Android uses when a screen goes away.
        for (ActivityController<?> screen : started) screen.pause().stop().destroy();
        // Clearing the list means a second call, as home() and launch() make, does not destroy the
        // same screens again.
        started.clear();
        AppHost.resetApp();
    }

    /** A new start of the app on Home. */
    private HomeActivity home() {
        // end() runs first, so nothing held in memory from earlier in the test carries over to
        // this start.
        end();
        return start(HomeActivity.class, null);
    }

    /** The launcher icon: a new start that pages through the guide when it shows, then runs until Home opens. */
    private HomeActivity launch() {
        end();
        Activity launch = start(LaunchActivity.class, null);
        ViewPager guide = (ViewPager) launch.findViewById(R.id.viewpager);
        // The guide does not show on every start; the wait below covers both cases, because the
        // launch screen then moves on toward Home by itself.
        if (guide.getVisibility() == View.VISIBLE) {
            guide.setCurrentItem(3);
            click(launch, R.id.launch_button);
        }
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] home = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda keeps the first
        // non-null one instead of asking twice. Home is then started from that intent through
        // start, so end can tear it down later.
        AppHost.idleUntil(() -> (home[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return start(HomeActivity.class, home[0]);
    }

    /** The user tab, which asks a guest to log in: the login screen it opens, or null. */
    private static LoginActivity userTab(HomeActivity home) {
        click(home, R.id.tab_user);
        // follow returns null when the tap started nothing, which is how a logged-in user shows:
        // the tab opens no login screen.
        return (LoginActivity) AppHost.follow(home);
    }

    /** J2 through the login screen the user tab opens; the screen finishes. */
    private static void logIn(HomeActivity home, String phone, String pwd) {
        LoginActivity login = userTab(home);
        type(login, R.id.acount_input, phone);
        type(login, R.id.pwd_input, pwd);
        click(login, R.id.btn_login);
        // A wrong password leaves the login screen open (the first test checks this), so this
        // waits for a successful reply.
        AppHost.idleUntil(login::isFinishing);
    }

    private static String nickname(String phone) {
        // Masks the middle digits as the header shows them: 13800000001 gives "138" + "****" +
        // "0001" = 138****0001.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The user tab's header as it shows now. */
    private static String userTabNickname(HomeActivity home) {
        // A non-null result would mean the user is a guest, and the header would hold no nickname.
        assertTrue(userTab(home) == null);
        return ((TextView) home.findViewById(R.id.user).findViewById(R.id.user_nickname)).getText().toString();
    }

    /** A Home user-menu option (0 settings .. 4 log out). */
    private static void userMenu(HomeActivity home, int option) {
        click(home, R.id.user_setting);
        GridView options = (GridView) home.findViewById(R.id.user_setting_middle);
        // The view is null; the grid's listener gets the option index as both position and id.
        options.performItemClick(null, option, option);
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndTheNextStartLogsInByItself() {
        String phone = AppHost.newPhone();
        HomeActivity home = home();
        LoginActivity gate = userTab(home);
        click(gate, R.id.btn_register);
        Activity register = AppHost.follow(gate);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.acount_input, phone);
        click(register, R.id.send_authcode);
        // The backend records the code it would text, so waiting for it also means the send
        // request got through.
        AppHost.idleUntil(() -> backend.smsCode(phone) != null);
        // While the resend countdown runs, the button text ends in "秒".
        assertTrue(((TextView) register.findViewById(R.id.send_authcode)).getText().toString().endsWith("秒"));
        type(register, R.id.authcode_input, backend.smsCode(phone));
        type(register, R.id.pwd_input, "12345");
        // The count taken here lets the next asserts show that the too-short "12345" is refused
        // with a toast and no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(register, R.id.btn_register);
        // A condition that is always true runs a single idle pass of the main looper.
        AppHost.idleUntil(() -> true);
        assertEquals(register.getString(R.string.error_pwd_type), toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        type(register, R.id.pwd_input, "secret12");
        click(register, R.id.btn_register);
        AppHost.idleUntil(register::isFinishing);
        assertEquals(register.getString(R.string.tip_register_success), toast());
        assertTrue(UserData.getInstance().getUserInfo() != null);
        // The account is saved to the app's database on register; the launch at the end of this
        // test relies on it.
        assertEquals(phone, UserDBService.getInstance(register).getAccountAndPwd().getAccount());

        home = home();
        LoginActivity login = userTab(home);
        type(login, R.id.acount_input, phone);
        type(login, R.id.pwd_input, "secret13");
        click(login, R.id.btn_login);
        // The latest toast still reads the register success from before the restart, because
        // toasts are not reset here; waiting for a different text waits for this login's reply.
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && !toast().equals(login.getString(R.string.tip_register_success)));
        assertEquals("账号或密码错误", toast());
        // The wrong password leaves the login screen open and no user in memory.
        assertFalse(login.isFinishing());
        assertNull(UserData.getInstance().getUserInfo());
        type(login, R.id.pwd_input, "secret12");
        click(login, R.id.btn_login);
        AppHost.idleUntil(login::isFinishing);
        assertEquals(login.getString(R.string.tip_login_success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The saved password is now the one that logged in.
        assertEquals("secret12", UserDBService.getInstance(login).getAccountAndPwd().getPwd());

        // launch() restarts with only the saved account, so the nickname in the header shows the
        // app logged in by itself.
        home = launch();
        assertEquals(nickname(phone), userTabNickname(home));
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) { // the request URLs as sent: the password is not in them
            assertFalse(line.msg, line.msg.contains("secret12"));
        }
    }

    @Test
    public void aSavedPasswordTheServerNowRefusesIsClearedAndAResetPasswordWithTheSmsCodeLogsIn() {
        String phone = AppHost.newPhone();
        // The account is made on the backend directly, skipping the register screen.
        AppHost.registerUser(phone, "oldpass1");
        logIn(home(), phone, "oldpass1");
        // Changes the password on the backend behind the app, so the password the app saved is now
        // refused.
        AppHost.face(AppHost.session(phone, "oldpass1"), "a", "user", "m", "uppwd", "oldpwd", "oldpass1", "pwd", "other123");
        HomeActivity home = launch();
        // On launch the app tries the saved account, shows the refusal, and clears both the user
        // in memory and the saved account.
        assertEquals("账号或密码错误", toast());
        assertNull(UserData.getInstance().getUserInfo());
        assertNull(UserDBService.getInstance(home).getAccountAndPwd());

        LoginActivity login = userTab(home);
        type(login, R.id.acount_input, phone);
        // The phone typed on the login screen is passed to the reset screen, which shows it filled
        // in.
        click(login, R.id.btn_forget_pwd);
        Activity forget = AppHost.follow(login);
        assertTrue(forget instanceof ForgetPwdActivity);
        assertEquals(phone, ((TextView) forget.findViewById(R.id.forget_input_account)).getText().toString());
        // The code left over from registration; waiting for a different one tells the new send
        // apart from it.
        String used = backend.smsCode(phone);
        click(forget, R.id.forget_pwd_send_authcode);
        AppHost.idleUntil(() -> backend.smsCode(phone) != null && !backend.smsCode(phone).equals(used));
        type(forget, R.id.forget_pwd_input_authcode, backend.smsCode(phone));
        type(forget, R.id.forget_input_new_pwd, "newpass1");
        type(forget, R.id.forget_reinput_new_pwd, "newpass2");
        click(forget, R.id.forget_pwd_ensure);
        // Mismatched new passwords are caught on the click itself, with no idle pass, before any
        // request.
        assertEquals(forget.getString(R.string.error_pwd_not_same), toast());
        type(forget, R.id.forget_reinput_new_pwd, "newpass1");
        click(forget, R.id.forget_pwd_ensure);
        AppHost.idleUntil(forget::isFinishing);
        assertEquals(forget.getString(R.string.tip_reset_pwd_success), toast());

        // The reset screen finished back onto the still-open login screen, which now logs in with
        // the new password.
        type(login, R.id.pwd_input, "newpass1");
        click(login, R.id.btn_login);
        AppHost.idleUntil(login::isFinishing);
        assertEquals(login.getString(R.string.tip_login_success), toast());
        assertEquals(nickname(phone), userTabNickname(home));
    }

    @Test
    public void changeThePasswordInSettingsThenLogInWithTheNewOne() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, "oldpass1");
        HomeActivity home = home();
        logIn(home, phone, "oldpass1");
        // The result is unused; the call asserts that the user is logged in before the settings
        // flow starts.
        userTabNickname(home);
        userMenu(home, 0);
        Activity settings = AppHost.follow(home);
        assertTrue(settings instanceof SettingActivity);
        click(settings, R.id.modify_pwd);
        Activity modify = AppHost.follow(settings);
        assertTrue(modify instanceof ModifyPwdActivity);
        type(modify, R.id.input_old_pwd, "oldpass9");
        type(modify, R.id.input_new_pwd, "newpass1");
        type(modify, R.id.reinput_new_pwd, "newpass2");
        click(modify, R.id.modify_pwd_ensure);
        assertEquals(modify.getString(R.string.error_pwd_not_same), toast());
        type(modify, R.id.reinput_new_pwd, "newpass1");
        click(modify, R.id.modify_pwd_ensure);
        // The server is what refuses the wrong old password, so this waits for the reply's toast
        // rather than asserting straight away.
        AppHost.idleUntil(() -> "原密码错误".equals(toast()));
        type(modify, R.id.input_old_pwd, "oldpass1");
        click(modify, R.id.modify_pwd_ensure);
        AppHost.idleUntil(modify::isFinishing);
        assertEquals(modify.getString(R.string.tip_reset_pwd_success), toast());

        // A launch logs in with the saved account while the old password is refused below, so the
        // saved password must be the changed one.
        home = launch();
        assertEquals(nickname(phone), userTabNickname(home));
        home = home();
        logIn(home, phone, "newpass1");
        assertEquals(nickname(phone), userTabNickname(home));
        // A direct login with the old password gets the error text in the backend's reply.
        assertTrue(AppHost.get("index.php?acount=" + phone + "&pwd=oldpass1").contains("账号或密码错误"));
    }

    /** The shown dialog with this title, or null. */
    private static Dialog dialog(String title) {
        // Only dialogs still showing and having a title view are counted; the first whose title
        // matches is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = (TextView) dialog.findViewById(R.id.dialog_title);
            if (dialog.isShowing() && shown != null && shown.getText().toString().equals(title)) return dialog;
        }
        return null;
    }

    @Test
    public void aRefusedSessionAsksToLogInAgainWhichKeepsTheUserAndCancelLogsOut() {
        String phone = AppHost.newPhone();
        AppHost.registerUser(phone, "secret12");
        HomeActivity home = home();
        logIn(home, phone, "secret12");
        String refused = UserData.getInstance().getUserInfo().getSession();
        // A direct login on the backend issues a new session that replaces the app's, so the app's
        // next request is refused.
        String[] elsewhere = AppHost.session(phone, "secret12");
        click(home, R.id.tab_user);
        String expired = home.getString(R.string.error_session_error);
        // Opening the user tab sends a request with the old session; its refusal brings up the
        // session-error dialog.
        AppHost.idleUntil(() -> dialog(expired) != null);
        dialog(expired).findViewById(R.id.dialog_ensure).performClick();
        // Confirming logs in again with the kept account, which gives the app a new session.
        AppHost.idleUntil(() -> !UserData.getInstance().getUserInfo().getSession().equals(refused));
        // The backend accepts the app's new session for this user id.
        assertTrue(backend.checkSession(elsewhere[0], UserData.getInstance().getUserInfo().getSession()));
        click(home, R.id.btn_my_goods);
        AppHost.idleUntil(() -> true);
        // With the fresh session the next request raises no session dialog, and the user stays
        // shown.
        assertNull(dialog(expired));
        assertEquals(nickname(phone), ((TextView) home.findViewById(R.id.user).findViewById(R.id.user_nickname)).getText().toString());

        // Another direct login takes the session away again.
        AppHost.session(phone, "secret12");
        click(home, R.id.btn_my_follow);
        AppHost.idleUntil(() -> dialog(expired) != null);
        // Cancelling logs the user out instead: no user in memory, and the tab asks to log in.
        dialog(expired).findViewById(R.id.dialog_cancle).performClick();
        assertNull(UserData.getInstance().getUserInfo());
        assertTrue(userTab(home) != null);
    }

    /** Home's user menu, Wallet, its log: the number of rows the log shows. */
    private static int walletLogRows(HomeActivity home) {
        click(home, R.id.tab_user);
        // Option 2 of the user menu opens the wallet.
        userMenu(home, 2);
        Activity wallet = AppHost.follow(home);
        click(wallet, R.id.wallet_log);
        Activity log = AppHost.follow(wallet);
        ListView rows = ((PullToRefreshListView) log.findViewById(R.id.log_listview)).getRefreshableView();
        AppHost.idleUntil(() -> rows.getAdapter() != null); // the history the screen fetched (or held) is shown
        // Header and footer rows of the pull-to-refresh list are subtracted, leaving only history
        // rows.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void logOutFromTheUserMenu() {
        // Two accounts: the second checks that a new login does not see the first user's wallet
        // log.
        String phone = AppHost.newPhone(), next = AppHost.newPhone();
        AppHost.registerUser(phone, "secret12");
        AppHost.registerUser(next, "secret12");
        String[] user = AppHost.session(phone, "secret12");
        // The paid deposit puts the single entry into the first user's wallet log.
        AppHost.depositPaid(user[0]);
        HomeActivity home = home();
        logIn(home, phone, "secret12");
        assertEquals(nickname(phone), userTabNickname(home));
        assertEquals(1, walletLogRows(home));
        // Option 4 logs out.
        userMenu(home, 4);
        assertEquals(View.GONE, home.findViewById(R.id.head_user).getVisibility());
        assertNull(UserData.getInstance().getUserInfo());
        assertNull(UserDBService.getInstance(home).getAccountAndPwd());
        // Stopped services come back in the order they were stopped: the notify check first, then
        // the wallet log check.
        assertEquals(NotifyCheckService.class.getName(),
                shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(WalletLogCheckService.class.getName(),
                shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(userTab(home) != null);
        logIn(home, next, "secret12");
        // The second user sees an empty log, so nothing from the logged-out user was kept.
        assertEquals(0, walletLogRows(home));
    }
}
