package auction.com.yxgames;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LaunchActivity;
import auction.com.yxgames.auction.R;

/**
 * The start: hosts the app as Android would (mvn -q test -Dtest=AppStart). Starts the stand-in servers, launches
 * LaunchActivity, pages through the first launch's guide as a user would, runs until HomeActivity shows, then
 * prints what Home shows and writes target/home.png. The normal test run skips it (its name is no test's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.servers();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager guide = (ViewPager) launch.findViewById(R.id.viewpager);
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            AppHost.idleUntil(() -> true);
            launch.findViewById(R.id.launch_button).performClick();
        }
        Activity[] home = new Activity[1];
        AppHost.idleUntil(() -> (home[0] = AppHost.follow(launch)) != null || launch.isFinishing());
        if (home[0] == null) home[0] = AppHost.follow(launch);
        if (!(home[0] instanceof HomeActivity)) throw new AssertionError("the start led to " + home[0]);
        AppHost.idleUntil(() -> true);
        System.out.println("== HomeActivity shows:\n" + AppHost.shownText(home[0].getWindow().getDecorView()));
        AppHost.screenshot(home[0], "target/home.png");
        System.out.println("== screenshot: target/home.png");
    }
}
