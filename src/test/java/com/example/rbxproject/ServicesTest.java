/*
 * Tests that drive the app's activities and services under Robolectric and check what a user or
 * the system would see: dialogs, analytics log lines, notifications and whether a tone is playing.
 * Each test builds its activity or service through a controller. After a click or a PendingIntent
 * send, it idles the main looper so that posted work runs before the assertions. Media sources get
 * a fixed length so players can prepare without real files. The static database and view-model
 * singletons are dropped after every test, so no test reads the stores of another.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Helper.ClosingService;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.OtherClasses.BackgroundSoundService;
import com.example.rbxproject.OtherClasses.BinauralServiceForegroundNotification;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The rate prompt and the one-time What's new; the closing service, the tone service and the sound notification. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Prefix of the extra keys that LastPage reads; openPlayer appends TITLE, BEAT and the other
     * key names to it.
     */
    private static final String P = "com.example.therealbinauralexample.";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed, so the next test opens its stores
        // against its own fresh Application and files dir.
        Stores.reset();
    }

    @Test
    public void playerAsksForARatingOnItsFifthLaunchAndHomeShowsWhatsNewOnce() {
        // Every source reports a 1000 ms duration and no preparation delay, so the player's
        // MediaPlayer prepares at once under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each pass opens and closes the player once, so the launch count behind the rating prompt
        // grows by one per pass.
        for (int launch = 1; launch <= 5; launch++) {
            try (ActivityController<LastPage> player = openPlayer()) {
                AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
                // A null dialog and a dialog that is not showing both count as no prompt; for
                // example, launch 3 expects false and launch 5 expects true.
                assertEquals("launch " + launch, launch == 5, ask != null && ask.isShowing());
                if (launch == 5) {
                    // The positive button must open the store listing; idling lets the click's
                    // work run before the started intent is read.
                    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    shadowOf(getMainLooper()).idle();
                    Intent store = shadowOf(player.get()).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, store.getAction());
                    assertEquals("market://details?id=com.example.rbxproject", store.getDataString());
                }
                // Marks the activity as finishing, so the controller's close at the end of the try
                // block destroys a finishing activity, as when a user leaves it.
                player.get().finish();
            }
        }

        // After the five player launches, the first home launch must show What's new under the tag
        // addons_fragment, and pressing OK must remove that fragment.
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(getMainLooper()).idle();
            FragmentManager fm = home.get().getSupportFragmentManager();
            DialogFragment whatsNew = (DialogFragment) fm.findFragmentByTag("addons_fragment");
            assertTrue(whatsNew.getDialog().isShowing());
            whatsNew.getDialog().findViewById(R.id.whats_new_ok).performClick();
            shadowOf(getMainLooper()).idle();
            assertNull(fm.findFragmentByTag("addons_fragment"));
        }
        // A second home launch must not show it again, so the dismissal must be remembered outside
        // the activity instance.
        try (ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(getMainLooper()).idle();
            assertNull(again.get().getSupportFragmentManager().findFragmentByTag("addons_fragment"));
        }
    }

    @Test
    public void appStartsTheClosingServiceWhichReportsTheSessionOnTaskRemoval() {
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The activity may start other services first; the loop reads the queued start intents
            // until it finds the closing service, then creates and starts it with that intent, as
            // the system would.
            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!started.getComponent().getClassName().equals(ClosingService.class.getName()));
            ServiceController<ClosingService> closing = Robolectric.buildService(ClosingService.class, started).create().startCommand(0, 1);
            // Opening the favourites page sets the page that the exit event reports. The 75
            // seconds of simulated clock are the engagement time.
            home.get().findViewById(R.id.nav_favourite).performClick();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(75));
            // Clearing the log leaves only the events that onTaskRemoved sends.
            ShadowLog.clear();

            // 75 s falls in the bucket between 1 and 2 minutes and formats as 00:01:15. The
            // expected list also fixes the order: engagement first, then exit.
            closing.get().onTaskRemoved(new Intent(home.get(), MainActivity.class));
            List<String> tracked = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MixpanelAPI")) {
                // The MixpanelAPI stub adds " [id]" at the end when an id was identified; the
                // regex strips that tail, so the comparison does not depend on the id.
                tracked.add(item.msg.replaceAll(" \\[.*]$", ""));
            }
            assertEquals(List.of(
                    "track AverageEngagementTime {\"AEG_Duration\":\"Between 1 and 2 min\",\"AEG_ExactDuration\":\"00:01:15\"}",
                    "track AppExit {\"PageTitle\":\"Favorite\"}"), tracked);
            // After reporting, the service must stop itself.
            assertTrue(shadowOf(closing.get()).isStoppedBySelf());
        }
    }

    @Test
    public void toneServicePlaysOnAnExistingChannelWithoutVibratingAndReplacesItsTone() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The left and right values are the tone extras the service reads; title and desc fill the
        // notification.
        Intent tone = new Intent(app, BinauralServiceForegroundNotification.class)
                .putExtra("left", 200f).putExtra("right", 10f).putExtra("title", "Focus").putExtra("desc", "Beta");
        ServiceController<BinauralServiceForegroundNotification> service =
                Robolectric.buildService(BinauralServiceForegroundNotification.class, tone).create().startCommand(0, 1);
        // Keeps the first wave so the test can later check that the second start command stops it.
        Binaural first = service.get().wave;
        assertTrue(first.getIsPlaying());
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Focus", shown.extras.getString(Notification.EXTRA_TITLE));
        // The channel must be registered with the manager, not only named by the notification.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // A defaults value of 0 asks for no default sound, vibration or lights.
        assertEquals(0, shown.defaults);
        // its Play/Pause action pauses the tone, and a second tap resumes it
        for (boolean playing : new boolean[]{false, true}) {
            // The first send expects the tone paused and the second expects it playing; idling
            // delivers what the PendingIntent triggers before the check.
            shown.actions[0].actionIntent.send();
            shadowOf(getMainLooper()).idle();
            assertEquals(playing, first.getIsPlaying());
        }
        // A second start command replaces the tone: the old wave must stop and the service must
        // hold a new wave that plays.
        service.startCommand(0, 2);
        assertFalse(first.getIsPlaying());
        Binaural second = service.get().wave;
        assertTrue(second.getIsPlaying());
        // Destroying the service must stop whichever wave is current.
        service.destroy();
        assertFalse(second.getIsPlaying());
    }

    @Test
    public void soundNotificationPostsOnAnExistingChannelAndItsActionsPauseResumeAndToast() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try (ActivityController<LastPage> player = openPlayer()) {
            // Calls the notification builder directly with the static wave of the opened player;
            // the test then reads the notification the builder posts under id 1.
            BackgroundSoundService.createNotification(app, BeatFragment.wave, R.drawable.ic_launcher_foreground, 0, "Deep Sleep", "Delta");
            Notification posted = shadowOf(manager).getNotification(1);
            assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
            // Action 0 toggles pause and play on each send; action 1 must show a toast with the
            // beat's title.
            posted.actions[0].actionIntent.send();
            shadowOf(getMainLooper()).idle();
            assertFalse(BeatFragment.wave.getIsPlaying());
            posted.actions[0].actionIntent.send();
            shadowOf(getMainLooper()).idle();
            assertTrue(BeatFragment.wave.getIsPlaying());
            posted.actions[1].actionIntent.send();
            shadowOf(getMainLooper()).idle();
            assertEquals("Deep Sleep", ShadowToast.getTextOfLatestToast());
            player.get().finish();
        }
    }

    @Test
    public void toneServicePlaysItsToneAgainWhenTheSystemRestartsIt() {
        // Only the tone extras are set; there is no title or description.
        Intent tone = new Intent(app, BinauralServiceForegroundNotification.class).putExtra("left", 200f).putExtra("right", 10f);
        ServiceController<BinauralServiceForegroundNotification> service =
                Robolectric.buildService(BinauralServiceForegroundNotification.class, tone).create();
        // Called directly rather than through the controller so that its return value, which
        // decides how the system restarts the service, can be read.
        int restart = service.get().onStartCommand(tone, 0, 1);
        // after the process is killed, the system restarts a sticky service with no intent and a
        // redelivering one with its last intent
        service.get().onStartCommand(restart == Service.START_STICKY ? null : tone, Service.START_FLAG_REDELIVERY, 2);
        // Whichever path the return value picked, the restarted service must be playing.
        assertTrue(service.get().wave.getIsPlaying());
        service.destroy();
    }

    /** The player as SecondPageActivity opens it for a catalogue beat. */
    private ActivityController<LastPage> openPlayer() {
        // Extras as LastPage expects them, each key made from P plus a name; the test passes the
        // values as they are.
        Intent beat = new Intent(app, LastPage.class)
                .putExtra(P + "TITLE", "Deep Sleep").putExtra(P + "DESCRIPTION", "Delta")
                .putExtra(P + "IDENTITY", 8).putExtra(P + "CARRIER", 264f)
                .putExtra(P + "BEAT", 3f).putExtra(P + "CATEGORY", "Sleep");
        ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, beat).setup();
        // Lets work posted during setup, such as preparing the sound, finish before callers
        // inspect the player.
        shadowOf(getMainLooper()).idle();
        return player;
    }
}
