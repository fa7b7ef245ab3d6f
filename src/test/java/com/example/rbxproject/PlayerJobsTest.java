/*
 * Plays beats in LastPage under Robolectric and checks the generator tones and volumes, the sleep
 * timer, the page buttons and background fade, the mixer, and the foreground notification of
 * NewAppService. play builds the activity with extras as a calling screen would send them and
 * keeps its controller. close must run before play is called again, and tearDown calls it too.
 * State is read from static fields of the page fragments, and private generator fields are read
 * through the reflective field helper. Some waits mix looper time with real time, since parts of
 * the player run on java.util.Timer.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.FavoriteFragment;
import com.example.rbxproject.LastPageFragments.AmbientFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.Reciever.NewAppService;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player (LastPage and its four pages) and its now-playing notification. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * The Robolectric application, whose shadow records the services the player starts and stops.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The open player, or null after close. play overwrites it, so an open player must be closed
     * first.
     */
    private ActivityController<LastPage> controller;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms duration and no preparation delay, so the player's
        // MediaPlayers can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // A test that pauses the choreographer may fail before it unpauses it. Unpausing here
        // keeps later tests from running with animations frozen.
        ShadowChoreographer.setPaused(false);
        // Destroys a player the test left open, and does nothing if the test already closed it.
        close();
        Stores.reset();
    }

    @Test
    public void playsACatalogueBeatAFavouriteAndACustomBeat() throws Exception {
        LastPage player = play(catalogueBeat());
        // The catalogue extras give a 264 Hz carrier and a 3 Hz beat, and the generator must
        // already be playing them once setup has finished.
        assertPlays(264f, 3f);
        assertEquals("Deep Sleep", BeatFragment.titleText.getText().toString());
        // The play button toggles: one click pauses the binaural generator and the next resumes
        // it.
        BeatFragment.playButton.performClick();
        assertFalse(BeatFragment.wave.getIsPlaying());
        BeatFragment.playButton.performClick();
        assertTrue(BeatFragment.wave.getIsPlaying());
        ((SeekBar) player.findViewById(R.id.beat_volume)).setProgress(90);
        // Progress 90 on the page's volume bar gives the generator a left volume of 0.5.
        assertEquals(0.5f, (float) field(BeatFragment.wave, "leftVolume"), 0.001f);
        // isochronic while it plays, kept through pause and play, then back to binaural
        player.findViewById(R.id.isochronic_button).performClick();
        assertTrue(BeatFragment.isochronic.getIsPlaying() && !BeatFragment.wave.getIsPlaying());
        BeatFragment.playButton.performClick();
        assertFalse(BeatFragment.isochronic.getIsPlaying());
        BeatFragment.playButton.performClick();
        assertTrue(BeatFragment.isochronic.getIsPlaying() && !BeatFragment.wave.getIsPlaying());
        player.findViewById(R.id.binaural_button).performClick();
        assertTrue(BeatFragment.wave.getIsPlaying() && !BeatFragment.isochronic.getIsPlaying());
        close();

        // A favourite is sent with FavoriteFragment's keys and no description. It plays its own
        // carrier and beat and is marked as a favourite.
        play(new Intent().putExtra(FavoriteFragment.TITLE, "Focus").putExtra(FavoriteFragment.IDENTITY, 12)
                .putExtra(FavoriteFragment.CARRIER, 350f).putExtra(FavoriteFragment.BEAT, 14f).putExtra(FavoriteFragment.CATEGORY, "Study"));
        assertPlays(350f, 14f);
        assertTrue(BeatFragment.isFavoriteBeat);
        close();

        // A custom beat is sent with plain string keys and identity -1.
        player = play(new Intent().putExtra("TITLE", "Mine").putExtra("DESCRIPTION", "7.0Hz")
                .putExtra("IDENTITY", -1).putExtra("CARRIER", 300f).putExtra("BEAT", 7f));
        assertPlays(300f, 7f);
        assertTrue(BeatFragment.isCustomBeat);
        // For a custom beat the empty-favourite view stays gone.
        assertEquals(View.GONE, player.findViewById(R.id.empty_favourite).getVisibility());
    }

    @Test
    public void sleepTimerCountsDownThenFadesOutAndStopsEverything() throws Exception {
        LastPage player = play(catalogueBeat());
        player.findViewById(R.id.timer_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View set = dialog.findViewById(R.id.setTimer_cardView);
        // The first click on set, with no time entered, keeps the dialog open and dims the button
        // to half alpha.
        set.performClick();
        assertTrue(dialog.isShowing() && set.getAlpha() == 0.5f);
        ((EditText) dialog.findViewById(R.id.edittextseconds)).setText("3");
        // The arc's animation would otherwise run the clock to its end at the next idle.
        ShadowChoreographer.setPaused(true);
        // With 3 seconds entered, the click starts the timer and closes the dialog.
        set.performClick();
        assertFalse(dialog.isShowing());
        // the mixer, opened with no ambient sound, leaves the ambient page's label alone
        player.findViewById(R.id.show_all_volume).performClick();
        // After one second of looper time, the beat, ambient and breathwork pages all show the
        // same visible countdown, 00:00:03.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView[] labels = {BeatFragment.timerText, BeatFragment.ambientTimerText, BeatFragment.breathworkTimerText};
        for (TextView label : labels) {
            assertEquals("00:00:03", label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        // Three more seconds of looper time run the countdown out and start the fade.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the fade-out: about 3 s on a java.util.Timer (real time)
        for (int i = 0; i < 100 && BeatFragment.wave.getIsPlaying(); i++) {
            Thread.sleep(50);
        }
        // The loop waits at most 100 × 50 ms = 5 s. By then the generator must be stopped with its
        // left volume below 0.02, and the breathwork volume left at 0.1.
        assertFalse(BeatFragment.wave.getIsPlaying());
        assertTrue((float) field(BeatFragment.wave, "leftVolume") < 0.02f);
        assertEquals(0.1f, BeatFragment.breathwork_volume, 0f);
        // After three more seconds of looper time every label reads Finished and is hidden, and
        // the notification service has been stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (TextView label : labels) {
            assertEquals("Finished", label.getText().toString());
            assertEquals(View.INVISIBLE, label.getVisibility());
        }
        assertEquals(NewAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pagesFadeTheBackgroundPlayAmbientsMixAndExit() throws Exception {
        LastPage player = play(catalogueBeat());
        // The button loop below checks the pager's order: wave 0, ambient 1, breathwork 2, info 3.
        ViewPager pager = player.findViewById(R.id.viewPager);
        player.findViewById(R.id.ambient_button).performClick();
        // the background fades from the beat page's colour to the ambient page's, and stays there
        shadowOf(getMainLooper()).idle();
        Drawable background = player.findViewById(R.id.backgroundTransition).getBackground();
        // the fade is started from a java.util.Timer; until then no transition runs (state 2)
        for (int i = 0; i < 250 && (int) field(background, "mTransitionState") == 2; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Gives the drawable a 10 by 10 area, the size of TopColour's bitmap, so that drawing it
        // reaches drawRect.
        background.setBounds(0, 0, 10, 10);
        TopColour canvas = new TopColour();
        background.draw(canvas);
        // At the start of the fade, the last rectangle drawn has the beat page's gradient colour.
        assertEquals(colour(R.drawable.top_to_bottom_wave_gradient), canvas.top);
        // After 600 ms of looper time the fade is over, and every later draw gives the ambient
        // page's colour.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int draw = 0; draw < 2; draw++) {
            background.draw(canvas);
            assertEquals(colour(R.drawable.top_to_bottom_ambient_gradient), canvas.top);
        }
        int[] buttons = {R.id.breathwork_button, R.id.info_button, R.id.wave_button, R.id.ambient_button};
        // Each button selects its page: breathwork 2, info 3, wave 0, ambient 1. On the info page,
        // the binaural title must be on screen.
        for (int page = 0; page < 4; page++) {
            player.findViewById(buttons[page]).performClick();
            assertEquals(new int[]{2, 3, 0, 1}[page], pager.getCurrentItem());
            if (page == 1) {
                ArrayList<View> shown = new ArrayList<>();
                player.getWindow().getDecorView().findViewsWithText(shown, app.getString(R.string.info_binaural_title), View.FIND_VIEWS_WITH_TEXT);
                assertTrue(shown.get(0).isShown());
            }
        }

        // an ambient sound beside the beat, and a breathing exercise so the mixer shows its volume
        RecyclerView tiles = player.findViewById(R.id.ambient_page_recyclerview);
        // Tile 0 of the ambient list drives the adapter's media0 player.
        CheckBox night = tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox);
        night.performClick();
        assertTrue(BeatFragment.ambientAdapter.media0.isPlaying() && BeatFragment.wave.getIsPlaying());
        // With a beat and an ambient sound both playing, the intent last sent to the service says
        // so.
        assertEquals("Playing Beat & Ambient Sounds", lastStartedService().getStringExtra("beat"));
        // Starting box breathing makes the mixer show its breathwork row.
        player.findViewById(R.id.box_breathing_button).performClick();
        player.findViewById(R.id.show_all_volume).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog mixer = ShadowDialog.getLatestDialog();
        ((SeekBar) mixer.findViewById(R.id.volume_beat_seekbar)).setProgress(90);
        assertEquals(0.5f, (float) field(BeatFragment.wave, "leftVolume"), 0.001f);
        // The mixer's beat bar and the page's bar stay in step: 90 in the mixer moves the page's
        // bar to 90 and the left volume to 0.5.
        assertEquals(90, ((SeekBar) player.findViewById(R.id.beat_volume)).getProgress());
        RecyclerView ambients = mixer.findViewById(R.id.volume_ambient_recyclerview);
        ((SeekBar) ambients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ambient_volume)).setProgress(90);
        // The first ambient row's bar sets media0's left volume the same way, 90 giving 0.5.
        assertEquals(0.5f, (float) field(BeatFragment.ambientAdapter.media0, "leftVolume"), 0.001f);
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.ll_breathwork_volume).getVisibility());
        ((SeekBar) mixer.findViewById(R.id.volume_breathwork_seekbar)).setProgress(90);
        // The breathwork bar sets mediaPlayerIn's volume, which is read through its Robolectric
        // shadow.
        assertEquals(0.5f, shadowOf(BreathworkFragment.mediaPlayerIn).getLeftVolume(), 0.001f);
        // Clear all stops the ambient player, clears the playing flag and unchecks the tile.
        mixer.findViewById(R.id.clear_all_button).performClick();
        assertFalse(BeatFragment.ambientAdapter.media0.isPlaying() || AmbientFragment.isAmbientPlayingSounds || night.isChecked());

        // one tap turns it on again; exit stops all that plays
        night.performClick();
        assertTrue(BeatFragment.ambientAdapter.media0.isPlaying());
        // The x button finishes the activity. After close destroys it, nothing plays and the
        // service has been stopped.
        player.findViewById(R.id.x_button).performClick();
        assertTrue(player.isFinishing());
        close();
        assertFalse(BeatFragment.wave.getIsPlaying() || BeatFragment.ambientAdapter.media0.isPlaying() || BreathworkFragment.isBreathWorkPlaying);
        assertEquals(NewAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationSaysWhatPlaysOpensItsScreenAndItsButtonPausesAndResumes() throws Exception {
        play(catalogueBeat());
        // Builds NewAppService with the intent the player last sent and runs its first start
        // command (flags 0, start id 1). That command must create the channel and go foreground
        // with a notification in it.
        ServiceController<NewAppService> service = Robolectric.buildService(NewAppService.class, lastStartedService()).create().startCommand(0, 1);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("NEW_APP_SERVICE_CHANNEL"));
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("NEW_APP_SERVICE_CHANNEL", shown.getChannelId());
        assertShows(shown, "Playing Beat", LastPage.class);

        // Sending the notification's first action pauses the beat once the looper runs it.
        shown.actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertFalse(BeatFragment.wave.getIsPlaying());
        // Replays the intent the player sent most recently. The refreshed notification's first
        // action then resumes the beat.
        service.withIntent(lastStartedService()).startCommand(0, 2);
        shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertTrue(BeatFragment.wave.getIsPlaying());

        // Home's ambient sounds and a session, with the extras HomeFragment and the player send
        service.withIntent(new Intent().putExtra("type", "1").putExtra("pauseOrPlay", "HOME_PLAY")).startCommand(0, 3);
        assertShows(shadowOf(service.get()).getLastForegroundNotification(), "Ambient Sounds", MainActivity.class);
        service.withIntent(new Intent().putExtra("type", "4").putExtra("beat", "Playing Beat & Breathwork").putExtra("pauseOrPlay", "HOME_PLAY")).startCommand(0, 4);
        assertShows(shadowOf(service.get()).getLastForegroundNotification(), "Playing Beat & Breathwork", LastPage.class);
    }

    /** The extras SecondPageActivity puts for "Deep Sleep". */
    private static Intent catalogueBeat() {
        // The 264 Hz carrier and 3 Hz beat here are the values assertPlays expects after play.
        return new Intent().putExtra(SecondPageActivity.TITLE, "Deep Sleep").putExtra(SecondPageActivity.DESCRIPTION, "3Hz")
                .putExtra(SecondPageActivity.IDENTITY, 8).putExtra(SecondPageActivity.CARRIER, 264f)
                .putExtra(SecondPageActivity.BEAT, 3f).putExtra(SecondPageActivity.CATEGORY, "Sleep");
    }

    private LastPage play(Intent extras) {
        // Copies the extras onto an explicit LastPage intent. setup runs create through resume,
        // and idling runs what the fragments posted meanwhile.
        controller = Robolectric.buildActivity(LastPage.class, new Intent(app, LastPage.class).putExtras(extras)).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private void close() {
        if (controller != null) {
            // Steps through pause, stop and destroy in order, then idles for the work the teardown
            // posts. Clearing the field makes a second call do nothing.
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
            controller = null;
        }
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains Robolectric's queue of started services and keeps the last one. It returns null
        // if no service was started since the last drain, so later calls see only newer starts.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            last = next;
        }
        return last;
    }

    /** The text, and a tap that brings back the screen of that type (the one open, not a new one). */
    private void assertShows(Notification shown, String text, Class<?> screen) throws Exception {
        assertEquals(text, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the content PendingIntent names the screen, and that screen's
        // manifest launch mode must be singleTop.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), tap.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
    }

    private static void assertPlays(float carrier, float beat) throws Exception {
        assertTrue(BeatFragment.wave.getIsPlaying());
        // carrier and beat are private generator fields read by reflection, and both must equal
        // the requested values exactly.
        assertEquals(carrier, (float) field(BeatFragment.wave, "carrier"), 0f);
        assertEquals(beat, (float) field(BeatFragment.wave, "beat"), 0f);
    }

    private int colour(int gradient) {
        // Returns the single colour of a page gradient, for comparison with what TopColour
        // recorded.
        return ((GradientDrawable) app.getDrawable(gradient)).getColor().getDefaultColor();
    }

    /** Keeps the colour of the last rectangle drawn (the page gradients are solid rectangles). */
    private static class TopColour extends Canvas {
        int top;

        TopColour() {
            // Backed by a 10 by 10 bitmap, matching the bounds set on the background before
            // drawing.
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // Only this overload of drawRect is recorded. Each call overwrites the colour, so the
            // last rectangle drawn wins.
            top = paint.getColor();
        }
    }

    /** A field of the app's own object that no getter shows (the generators' tones and volumes). */
    private static Object field(Object owner, String name) throws Exception {
        // Walks from the object's class up through its superclasses. The loop has no condition: it
        // ends by returning the value, or by throwing NoSuchFieldException once a class with no
        // superclass lacks the field.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // A private field needs access granted before it can be read.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void pausingTheBeatThatPlaysAloneSendsTheStopAction() throws Exception {
        LastPage player = play(catalogueBeat());
        // Pausing the beat while it plays alone sends HOME_STOP, and the same holds after
        // switching to isochronic.
        BeatFragment.playButton.performClick();
        assertEquals("HOME_STOP", lastStartedService().getStringExtra("pauseOrPlay"));
        BeatFragment.playButton.performClick();
        player.findViewById(R.id.isochronic_button).performClick();
        BeatFragment.playButton.performClick();
        assertEquals("HOME_STOP", lastStartedService().getStringExtra("pauseOrPlay"));
    }
}
