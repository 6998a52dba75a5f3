/*
 * Compares the int constants of auction.com.yxgames.auction.R with those of com.yxgames.auction.R,
 * name by name across each nested resource class. It also checks on a running AboutUsActivity that
 * three plain int ids reach views whose clicks open the privacy page, open the use-protocol page
 * and finish the screen.
 */
package auction.com.yxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import auction.com.yxgames.auction.AboutUsActivity;

/** The build pins aapt's ids to the first commit's R: both R classes give one number for one name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void bothRClassesGiveTheSameNumbers() throws Exception {
        int compared = 0;
        for (Class<?> first : auction.com.yxgames.auction.R.class.getClasses()) {
            for (Field field : first.getFields()) {
                // Only int fields count, and the styleable class is skipped as a whole, its int
                // fields included.
                if (field.getType() != int.class || first.getSimpleName().equals("styleable")) continue;
                Field twin;
                try {
                    // The nested class is found by its binary name, e.g.
                    // "com.yxgames.auction.R$id".
                    twin = Class.forName("com.yxgames.auction.R$" + first.getSimpleName()).getField(field.getName());
                } catch (ClassNotFoundException | NoSuchFieldException notDefined) {
                    // A name defined in only one R is passed over rather than failing the test.
                    continue;
                }
                assertEquals(first.getSimpleName() + "." + field.getName(), field.getInt(null), twin.getInt(null));
                compared++;
            }
        }
        // Guards against a pass with nothing compared, as when the second R cannot be loaded at
        // all.
        assertTrue(compared > 500);
    }

    @Test
    public void aboutUsLiteralIdsNameTheirViews() {
        AppHost.servers();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The same numbers also appear in RestJobsTest's about-us tests, so changing an id here
        // means changing it there as well.
        about.findViewById(2131165205).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertTrue(privacy.getDataString().endsWith("html/privacy.html"));
        about.findViewById(2131165211).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("html/useprotocol.html"));
        about.findViewById(2131165200).performClick();
        assertTrue(about.isFinishing());
    }
}
