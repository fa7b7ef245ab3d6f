/*
 * Walks the app as a user would, starting from MainActivity: it stars beats in the LastPage
 * player, filters, replays, removes and restores favourites, opens breathwork exercises from the
 * Home cards, and runs the player's breathwork page. The helpers share one pattern: idle the main
 * looper, click, then read what was started or shown. Each favourite write is followed by
 * Stores.await on the view model's LiveData before any views are read. Static state (paused
 * animation frames, Stores) is put back in tearDown so that tests stay independent.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatAdapter;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.Reciever.NewAppService;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Favourites and breathwork, from Home as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesBreathworkTest {
    /**
     * Prefix for every intent extra key the player reads (TITLE, IDENTITY, CARRIER and so on); it
     * is used as it stands.
     */
    private static final String P = "com.example.therealbinauralexample.";

    @After
    public void tearDown() throws Exception {
        // Choreographer pausing is static across the run, so one test pausing it would freeze
        // animation frames in every later test unless it is undone here.
        ShadowChoreographer.setPaused(false);
        Stores.reset();
    }

    @Test
    public void starFavouritesThenListFilterPlayRemoveAndDeleteAll() throws Exception {
        // Every media source reports a 1000 ms duration with no preparation delay, so players
        // prepare at once without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = main.get();
            // the favourites screen's own data (FavoriteFragment takes the activity's view model)
            BeatViewModel store = ViewModelProviders.of(home).get(BeatViewModel.class);
            // Two taps on the same beat toggle it, added then removed, so Deep Sleep is not a
            // favourite after this line.
            assertEquals(asList("Deep Sleep added to your favorites", "Deep Sleep removed from your favorites"),
                    star(fromCategory(home, 0, 2), 2));
            assertEquals(asList("Focus added to your favorites"), star(fromCategory(home, 1, 1), 1));
            // Deep Sleep again from Recent activity (Focus, Deep Sleep): starred there too
            Intent replay = tap(home, home.findViewById(R.id.recent_activity_recyclerview), 1);
            assertEquals("Deep Sleep", replay.getStringExtra(P + "TITLE"));
            star(replay, 1);
            // Focus plus the re-starred Deep Sleep make two favourites; waiting for that count
            // keeps the later screen reads from racing the database writes.
            List<Beat> starred = Stores.await(store.getAllBeats(), beats -> beats.size() == 2);
            // a favourite is known by its identity, whatever its title: no second Deep Sleep (8),
            // as the sizes awaited below show
            store.insertOfflineBeat(new ArrayList<>(starred), new Beat("Renamed", "3Hz", 8, "Sleep", 264f, 3f));

            home.findViewById(R.id.nav_favourite).performClick();
            idle();
            RecyclerView favourites = home.findViewById(R.id.room_recycler_view);
            RecyclerView chips = home.findViewById(R.id.chips_recycler);
            View emptyLabel = home.findViewById(R.id.empty_favourite);
            assertEquals(asList("Deep Sleep", "Focus"), shown(favourites));
            assertEquals(View.GONE, emptyLabel.getVisibility());
            // Chip 1 leaves only Deep Sleep and chip 2 only Focus; chip 0 clears the filter, so
            // both are back.
            tap(home, chips, 1);
            assertEquals(asList("Deep Sleep"), shown(favourites));
            tap(home, chips, 2);
            assertEquals(asList("Focus"), shown(favourites));
            tap(home, chips, 0);
            assertEquals(2, shown(favourites).size());

            // Tapping favourite 0 yields the player intent; the player opens on it and must start
            // playing straight away, which is read through BeatFragment's static views.
            try (ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, tap(home, favourites, 0)).setup()) {
                assertEquals("Deep Sleep", BeatFragment.titleText.getText().toString());
                assertTrue(BeatFragment.wave.getIsPlaying());
            }

            // Position 1 is Focus, as the earlier list order shows; its heart icon removes it and
            // offers undo on the snackbar.
            favourites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.heart_icon_to_delete).performClick();
            idle();
            assertEquals("Focus removed", snackbar(home));
            Stores.await(store.getAllBeats(), beats -> beats.size() == 1);
            undo(home);
            Stores.await(store.getAllBeats(), beats -> beats.size() == 2);
            // The order after undo is saved so that undoing delete-all can be checked to restore
            // the same list.
            List<String> before = shown(favourites);

            ((Toolbar) home.findViewById(R.id.fav_toolbar)).getMenu().performIdentifierAction(R.id.delete_all, 0);
            idle();
            // Delete-all asks for confirmation first, and only the dialog's remove button clears
            // the store.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.remove_button).performClick();
            idle();
            Stores.await(store.getAllBeats(), List::isEmpty);
            assertEquals(View.VISIBLE, emptyLabel.getVisibility());
            assertEquals("All favorites removed", snackbar(home));
            undo(home);
            Stores.await(store.getAllBeats(), beats -> beats.size() == 2);
            assertEquals(before, shown(favourites));
        }
    }

    @Test
    public void homeCardsOpenTheExerciseTheyShow() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<Intent> opened = new ArrayList<>();
        List<String> cards = new ArrayList<>();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView row = main.get().findViewById(R.id.breathwork_recycler);
            for (int i = 0; i < 4; i++) {
                // A row item has no view holder until it is laid out, so the item is scrolled into
                // view and the looper idled before it is read.
                row.scrollToPosition(i);
                idle();
                cards.add(((TextView) row.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_view_breathwork)).getText().toString());
                opened.add(tap(main.get(), row, i));
            }
        }
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MixpanelAPI")) {
            if (item.msg.startsWith("track BreathworkHome ")) {
                // The regex keeps only the value of the "Breathwork_Title" field in each tracked
                // message, so the list holds one title per tap, in tap order.
                tracked.add(item.msg.replaceAll(".*\"Breathwork_Title\":\"([^\"]*)\".*", "$1"));
            }
        }
        assertEquals(asList("Box Breathing", "Relaxing Breath", "Conscious Anchor", "CO2 Training"), tracked);

        // the exercise screen moves on by the main looper's clock; animation frames must not move it
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Drains stops already recorded so that the check after each screen closes sees only that
        // screen's service stop.
        while (shadowOf(app).getNextStoppedService() != null) {
            // Home's own stops, before any exercise opens
        }
        for (int i = 0; i < 4; i++) {
            shadowOf(app).clearStartedServices();
            try (ActivityController<BreathworkHomeItem> screen = Robolectric.buildActivity(BreathworkHomeItem.class, opened.get(i)).setup()) {
                String title = text(screen.get(), R.id.breathwork_title);
                // The screen title may be longer than the card text, so only a prefix match is
                // required.
                assertTrue(cards.get(i) + " opened " + title, title.startsWith(cards.get(i)));
                // its notification says so while it is open
                ServiceController<NewAppService> service = Robolectric.buildService(NewAppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
                assertEquals("Breathwork", shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                if (i == 1) {
                    // 4-7-8 as the player runs it: inhale 4 s, hold 7 s (a tap on the circle pauses,
                    // the notification's button resumes), exhale 8 s
                    String[] steps = {"Inhale", "Hold", "Paused", "Exhale", "Inhale"};
                    // Seconds advanced before each check. At 0 s Inhale shows; 4 s later the hold
                    // begins and the tap pauses it. After 10 more seconds it still reads Paused.
                    // Once resumed, the full 7 s hold runs to Exhale, and 8 s later it is Inhale
                    // again.
                    int[] after = {0, 4, 10, 7, 8};
                    for (int k = 0; k < steps.length; k++) {
                        seconds(after[k]);
                        assertEquals(steps[k], text(screen.get(), R.id.breathwork_home_step));
                        if (k == 1) {
                            screen.get().findViewById(R.id.breathwork_home_circle).performClick();
                        } else if (k == 2) {
                            // Pausing starts the service again; that intent is handed to it so the
                            // latest foreground notification is the one whose first action is sent
                            // to resume.
                            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
                            shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
                            idle();
                        }
                    }
                }
            }
            // Closing the screen by leaving the try block must stop NewAppService.
            assertEquals(NewAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    @Test
    public void playerBreathworkPageRunsEachExerciseAndPauses() throws Exception {
        // the breath sounds last long enough to be seen playing
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastPage.class)
                .putExtra(P + "TITLE", "Deep Sleep").putExtra(P + "DESCRIPTION", "3Hz").putExtra(P + "IDENTITY", 8)
                .putExtra(P + "CARRIER", 264f).putExtra(P + "BEAT", 3f).putExtra(P + "CATEGORY", "Sleep");
        try (ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, intent).setup()) {
            LastPage page = player.get();
            // The breathwork page opens from a button on the player, and the idle lets its
            // fragment attach before the exercise buttons are clicked.
            page.findViewById(R.id.breathwork_button).performClick();
            idle();

            page.findViewById(R.id.box_breathing_button).performClick();
            assertEquals(asList("Inhale", "2"), watch("2", 6000));
            assertTrue(BreathworkFragment.mediaPlayerIn.isPlaying());
            // During inhale the circle's scale is expected near 0.8; during the exhale below it is
            // near 0.4.
            assertEquals(0.8f, BreathworkFragment.breathworkCircle.getScaleX(), 0.01f);
            BreathworkFragment.pause_play_breathwork.performClick();
            assertEquals("Paused", BreathworkFragment.breathworkCircleText.getText().toString());
            assertFalse(BreathworkFragment.mediaPlayerIn.isPlaying());
            // With a null target, last.equals(null) is always false, so watch runs the full 1500
            // ms; an empty result proves the text did not change while paused.
            assertEquals(asList(), watch(null, 1500));
            BreathworkFragment.pause_play_breathwork.performClick();
            // After resuming, counting goes on from 2 rather than restarting, up to Hold.
            assertEquals(asList("2", "3", "4", "Hold"), watch("Hold", 9000));

            // Each exercise button switches straight from the running one, and its sequence starts
            // again at Inhale.
            page.findViewById(R.id.four_seven_eight_button).performClick();
            assertEquals(asList("Inhale", "2", "3", "4", "Hold"), watch("Hold", 10000));

            page.findViewById(R.id.three_nine_button).performClick();
            assertEquals(asList("Inhale", "2", "3", "Exhale"), watch("Exhale", 9000));
            assertTrue(BreathworkFragment.mediaPlayerOut.isPlaying());
            assertEquals(0.4f, BreathworkFragment.breathworkCircle.getScaleX(), 0.01f);

            page.findViewById(R.id.anchor_button).performClick();
            assertEquals(asList("Inhale", "2", "3", "Exhale"), watch("Exhale", 9000));
        }
        idle();
    }

    @Test
    public void heartRemovalsLeaveNoWatcherOnTheFavourites() throws Exception {
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = main.get();
            BeatViewModel store = ViewModelProviders.of(home).get(BeatViewModel.class);
            store.insert(new Beat("Deep Sleep", "3Hz", 8, "Sleep", 264f, 3f));
            store.insert(new Beat("Focus", "15Hz", 20, "Study", 200f, 15f));
            home.findViewById(R.id.nav_favourite).performClick();
            Stores.await(store.getAllBeats(), beats -> beats.size() == 2);
            idle();
            int watchers = Stores.observers(store.getAllBeats());
            RecyclerView favourites = home.findViewById(R.id.room_recycler_view);
            // Two passes, with left equal to 1 and then 0, each remove whatever is at position 0;
            // expected is copied because the lambda needs an effectively final value.
            for (int left = 1; left >= 0; left--) {
                favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.heart_icon_to_delete).performClick();
                int expected = left;
                Stores.await(store.getAllBeats(), beats -> beats.size() == expected);
                idle();
            }
            // After two removals the LiveData must have as many observers as before, so no heart
            // click leaves an extra observer behind.
            assertEquals(watchers, Stores.observers(store.getAllBeats()));
        }
    }

    /** Category card -> its beat list -> a beat: the player's intent. */
    private static Intent fromCategory(MainActivity home, int card, int beat) {
        Intent list = tap(home, home.findViewById(R.id.recyclerView), card);
        // The beat list activity is closed once its tap has produced the player intent; only that
        // intent is returned.
        try (ActivityController<SecondPageActivity> beats = Robolectric.buildActivity(SecondPageActivity.class, list).setup()) {
            return tap(beats.get(), beats.get().findViewById(R.id.second_page_recycler_view), beat);
        }
    }

    /**
     * Opens the player, taps its star, returns the snackbar texts. After each tap it waits until the
     * favourites that the player itself observes show the change, as a user's next tap would.
     */
    private static List<String> star(Intent intent, int taps) throws Exception {
        List<String> said = new ArrayList<>();
        // The beat's identity (0 if absent) is what the store is searched for, since favourites
        // are matched by identity.
        int identity = intent.getIntExtra(P + "IDENTITY", 0);
        try (ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, intent).setup()) {
            // The player's own view model is private to BeatFragment, so it is read by reflection
            // to await the same LiveData the player observes.
            Field shown = BeatFragment.class.getDeclaredField("beatViewModel");
            shown.setAccessible(true);
            BeatFragment beat = (BeatFragment) player.get().getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof BeatFragment).findFirst().get();
            for (int i = 0; i < taps; i++) {
                player.get().findViewById(R.id.empty_favourite).performClick();
                idle();
                said.add(snackbar(player.get()));
                // The snackbar suffix says whether this tap added or removed the beat; the wait
                // then holds until the beat's presence matches.
                boolean added = said.get(i).endsWith(" added to your favorites");
                Stores.await(((BeatViewModel) shown.get(beat)).getAllBeats(),
                        beats -> beats.stream().anyMatch(b -> b.getIdentity() == identity) == added);
            }
        }
        // Work posted while the player closed is run before the snackbar texts are returned.
        idle();
        return said;
    }

    private static Intent tap(Activity activity, RecyclerView list, int position) {
        idle();
        // The item is clicked only after idling so its view holder exists; idling again lets the
        // click's startActivity be recorded.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Returns the next recorded activity intent, or null if the tap started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String snackbar(Activity activity) {
        return ((TextView) activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static void undo(Activity activity) {
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    private static List<String> shown(RecyclerView favourites) {
        BeatAdapter adapter = (BeatAdapter) favourites.getAdapter();
        List<String> titles = new ArrayList<>();
        // Reads titles from the adapter rather than from views, so items off screen are counted
        // too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getBeatAt(i).getTitle());
        }
        return titles;
    }

    /**
     * The breathing engine ticks on a java.util.Timer (real time): idles the main looper and
     * returns the circle texts shown, until one reads `until` or the time is up.
     */
    private static List<String> watch(String until, long millis) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // The starting text is not recorded; only changes are, so a phase that never changes
        // yields an empty list.
        String last = BreathworkFragment.breathworkCircleText.getText().toString();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !last.equals(until)) {
            // Sleeping 20 ms gives the timer thread real time to post its ticks before the looper
            // is idled.
            Thread.sleep(20);
            idle();
            String now = BreathworkFragment.breathworkCircleText.getText().toString();
            if (!now.equals(last)) {
                shown.add(now);
                last = now;
            }
        }
        return shown;
    }

    /** The exercise screen ticks on the main looper: one second at a time. */
    private static void seconds(int n) {
        // Advances the main looper clock one second per step; n of 0 advances nothing.
        for (int i = 0; i < n; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void boxBreathingGoesOnWhenTheInhaleSoundCannotBeOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same resource URI form that the player uses for the inhale sound, so the provider can
        // single it out.
        DataSource inhale = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.breath_in);
        // No media info for the inhale resource makes that sound fail to open; all other sources
        // still get the 1000 ms info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(inhale) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only identity, carrier and beat are given: no title, description or category.
        Intent intent = new Intent(app, LastPage.class).putExtra(P + "IDENTITY", 8).putExtra(P + "CARRIER", 264f).putExtra(P + "BEAT", 3f);
        try (ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, intent).setup()) {
            player.get().findViewById(R.id.breathwork_button).performClick();
            idle();
            player.get().findViewById(R.id.box_breathing_button).performClick();
            assertEquals(asList("Inhale", "2"), watch("2", 6000));
            // Pausing and resuming at once must let the exercise carry on from 2 to Hold even
            // without the inhale sound.
            BreathworkFragment.pause_play_breathwork.performClick();
            BreathworkFragment.pause_play_breathwork.performClick();
            assertEquals(asList("2", "3", "4", "Hold"), watch("Hold", 7000));
        }
        idle();
    }

    @Test
    public void chipTapsLeaveOneFilterAtWork() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = main.get();
            BeatViewModel store = ViewModelProviders.of(home).get(BeatViewModel.class);
            home.findViewById(R.id.nav_favourite).performClick();
            RecyclerView chips = home.findViewById(R.id.chips_recycler);
            tap(home, chips, 2);
            tap(home, chips, 1);
            // Logs are counted before the insert so that only entries caused by the new favourite
            // are checked.
            int before = ShadowLog.getLogsForTag("MixpanelAPI").size();
            store.insert(new Beat("Deep Sleep", "3Hz", 8, "Sleep", 264f, 3f));
            Stores.await(store.getAllBeats(), beats -> beats.size() == 1);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MixpanelAPI");
            // After tapping chip 2 and then chip 1, one insert must log exactly one category
            // selection, showing that only the last filter is still acting.
            assertEquals(1, logs.subList(before, logs.size()).stream().filter(item -> item.msg.startsWith("track FavoriteCategorySelected ")).count());
            assertEquals(asList("Deep Sleep"), shown(home.findViewById(R.id.room_recycler_view)));
        }
    }
}
