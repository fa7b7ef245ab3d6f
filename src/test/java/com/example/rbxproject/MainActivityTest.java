/*
 * Starts MainActivity under Robolectric and checks which bottom-navigation tab fragment is shown,
 * and when the speed dial appears. The tap helper clicks a menu item and then idles the main
 * looper, so the fragment transaction has run before assertShown compares each tab fragment's
 * hidden flag with the expected class. The speed dial's two actions are checked by the activity
 * they start and by the page that CustomFragment's static view pager lands on. Each test sets a
 * media info provider before it builds the activity.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.CustomBeats.Custom_Create;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.CustomFragment;
import com.example.rbxproject.Fragments.FavoriteFragment;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Session.SessionActivity;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The app starts on Home, the bottom navigation switches tabs, the speed dial and double back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs even when a test fails, so the next test does not start from what this one left in
     * Stores.
     */
    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void startsOnHomeNavigatesAndExitsOnDoubleBack() {
        // Robolectric's media player needs info for every data source it is given. This gives each
        // source a 1000 ms duration and no preparation delay, so sounds the activity loads can
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() runs create, start, resume and visible, and the try block closes the controller
        // when the test ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            SpeedDialView speedDial = activity.findViewById(R.id.speedDial);
            assertShown(activity, HomeFragment.class);
            assertFalse(speedDial.isShown());

            tap(activity, R.id.nav_favourite);
            assertShown(activity, FavoriteFragment.class);
            assertFalse(speedDial.isShown());

            tap(activity, R.id.nav_custom);
            assertShown(activity, CustomFragment.class);
            // Only the Custom tab shows the speed dial.
            assertTrue(speedDial.isShown());

            // Each action is clicked with the dial open, as a user would reach it.
            speedDial.open();
            ((FabWithLabelView) activity.findViewById(R.id.fab_action1)).getFab().performClick();
            assertEquals(Custom_Create.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Advances the paused looper clock by 600 ms, so work the click posted with a delay
            // has run before the pager's page is read. Action 1 leaves the pager on page 0 and
            // action 2 moves it to page 1.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(0, CustomFragment.viewPager.getCurrentItem());
            speedDial.open();
            ((FabWithLabelView) activity.findViewById(R.id.fab_action2)).getFab().performClick();
            Intent session = shadowOf(activity).getNextStartedActivity();
            assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(1, CustomFragment.viewPager.getCurrentItem());

            tap(activity, R.id.nav_home);
            assertShown(activity, HomeFragment.class);
            assertFalse(speedDial.isShown());

            // The first back press only shows a toast. The second press, with no looper time
            // advanced in between, finishes the activity.
            activity.onBackPressed();
            assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    private static void tap(MainActivity activity, int item) {
        activity.findViewById(item).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Every tab fragment must be visible exactly when it is an instance of the expected class.
     * Other fragments in the manager are ignored, and the failure message names the tab fragment
     * that failed.
     */
    private static void assertShown(MainActivity activity, Class<? extends Fragment> shown) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment || fragment instanceof FavoriteFragment || fragment instanceof CustomFragment) {
                assertEquals(fragment.getClass().getSimpleName(), shown.isInstance(fragment), !fragment.isHidden());
            }
        }
    }

    @Test
    public void recreatedActivityKeepsOneFragmentPerTab() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Recreating restores the tab fragments from saved state. With one fragment per tab
            // the count is 3, while an activity that added fresh ones beside the restored ones
            // would give 6.
            controller.recreate();
            shadowOf(getMainLooper()).idle();
            MainActivity activity = controller.get();
            int tabs = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomeFragment || fragment instanceof FavoriteFragment || fragment instanceof CustomFragment) {
                    tabs++;
                }
            }
            assertEquals(3, tabs);
            // Navigation must still work against the restored fragments.
            tap(activity, R.id.nav_favourite);
            assertShown(activity, FavoriteFragment.class);
        }
    }
}
