/*
 * Drives LaunchActivity twice under Robolectric. The first build must show a four-page guide and
 * stay put until the last page's button is clicked, then move to HomeActivity. The second build,
 * with no reset in between, must move straight to HomeActivity.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import auction.com.yxgames.auction.HomeActivity;
import auction.com.yxgames.auction.LaunchActivity;
import auction.com.yxgames.auction.R;

/** J1: the first launch of a version shows the guide, its last page's button goes Home; a later launch goes Home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void servers() {
        // Each test starts from the shared servers and a reset app, so the first build below
        // counts as a first launch.
        AppHost.servers();
        AppHost.resetApp();
    }

    @Test
    public void firstLaunchShowsTheGuideThenHomeAndLaterLaunchesGoStraightHome() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager guide = (ViewPager) launch.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(4, guide.getAdapter().getCount());
        // A null follow means the guide has not moved on to any other screen yet.
        assertTrue(AppHost.follow(launch) == null);
        // Index 3 is the last of the four pages, where the launch button must be visible.
        guide.setCurrentItem(3);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.launch_button).getVisibility());
        launch.findViewById(R.id.launch_button).performClick();
        assertTrue(AppHost.follow(launch) instanceof HomeActivity);

        // No reset happens between the two builds, so what the first launch left behind makes this
        // one skip the guide.
        Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(AppHost.follow(again) instanceof HomeActivity);
    }
}
