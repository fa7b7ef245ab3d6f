/*
 * Drives the home screen end to end under Robolectric on a fixed 360x640dp screen. Each test
 * builds MainActivity through an ActivityController and clicks real views. It reads the intent
 * that was recorded as started and then builds the next activity from that intent by hand. State
 * persists across activities and tests through static fields such as HomeFragment.ambientAdapter,
 * BeatFragment.wave and MainActivity.PageTitle, and through the recents store. For that reason
 * tearDown restores the time zone and calls Stores.reset. Waits on asynchronous work go through
 * Stores.await on LiveData or through idling the main looper.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Home's jobs: the header, browsing a category, recent activity, ambient sounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeJobsTest {
    /**
     * Prefix for the intent extra keys that carry a beat to LastPage. Every extra is read as P
     * plus the key name.
     */
    private static final String P = "com.example.therealbinauralexample.";
    /**
     * Captured when the test instance is created, so tearDown can undo whatever atLocalHour set.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives every data source a 1000 ms duration with no preparation delay, so the ambient
        // players can prepare and play whatever source they are given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // Clears stored state such as the recents list, so each test starts with no beats played.
        Stores.reset();
    }

    /** The header: greeting by the hour, the date, one quote all day and another on a new day, the share card. */
    @Test
    public void headerGreetsByHourKeepsTheQuoteAllDayAndShares() {
        // At 22:00 local time the toolbar greets with "Good Night".
        atLocalHour(22);
        // Read after the zone change, so "today" is the day of the year in the new zone.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        UserDefaultsController.saveLastTimeStarted(app, today);
        // With today's day stored, Home reuses the stored quote index instead of picking a new
        // one. The index is zero-based, so 155 shows "Quote 156".
        UserDefaultsController.saveQuoteNumber(app, 155);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = controller.get();
            assertEquals("Good Night", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
            assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), text(home, R.id.date));
            assertEquals("\"Quote 156\"", text(home, R.id.todays_meditation));
            assertEquals("Kamal", text(home, R.id.id_author_name));
            // A pause and resume on the same day must leave the quote unchanged.
            controller.pause().resume();
            assertEquals("\"Quote 156\"", text(home, R.id.todays_meditation));

            // A new day picks the quote again and keeps it for that day.
            UserDefaultsController.saveLastTimeStarted(app, today - 1);
            // 999 is outside 0..155, so seeing it replaced proves that a new pick happened.
            UserDefaultsController.saveQuoteNumber(app, 999);
            controller.pause().resume();
            // The new pick also stores today's day, which is why the later resume at 228 keeps the
            // same quote.
            assertEquals(today, UserDefaultsController.getLastTimeStarted(app));
            int picked = UserDefaultsController.getQuoteNumber(app);
            assertTrue(picked >= 0 && picked <= 155);
            // The stored index is zero-based, so the label shows the index plus 1.
            String quote = "\"Quote " + (picked + 1) + "\"";
            assertEquals(quote, text(home, R.id.todays_meditation));
            controller.pause().resume();
            assertEquals(quote, text(home, R.id.todays_meditation));

            // The share card opens a chooser wrapping ACTION_SEND, whose text contains the quote,
            // a space, and the author shown on screen.
            home.findViewById(R.id.contact_us_cardview).performClick();
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String shared = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(shared, shared.contains(quote + " " + text(home, R.id.id_author_name)));
        }
    }

    /** The header's greeting at the other hours of the day. */
    @Test
    public void greetingFollowsTheHour() {
        // These pair up by index with the greetings below. Hour 22 is covered by the first test.
        int[] hours = {9, 13, 18};
        String[] greetings = {"Good Morning", "Good Afternoon", "Good Evening"};
        for (int i = 0; i < hours.length; i++) {
            atLocalHour(hours[i]);
            try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
                assertEquals(greetings[i], ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());
            }
        }
    }

    /** The quote of a new day can be any of the 156, the last one too. */
    @Test
    public void aNewDayCanPickEveryQuote() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            HomeFragment fragment = (HomeFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof HomeFragment).findFirst().get();
            boolean last = false;
            for (int i = 0; i < 2000 && !last; i++) {
                // Day -2 never equals a day of the year, so every onResume counts as a new day and
                // picks again. If all 156 quotes were equally likely, 2000 tries would miss index
                // 155 with a chance of under three in a million.
                UserDefaultsController.saveLastTimeStarted(app, -2);
                // Calls the fragment's onResume directly, which repeats the pick without cycling
                // the whole activity.
                fragment.onResume();
                last = UserDefaultsController.getQuoteNumber(app) == 155;
            }
            assertTrue(last);
        }
    }

    /** Browsing: each category card opens its beats; a beat plays and enters Recent activity; share; back. */
    @Test
    public void categoryCardsOpenTheirBeatsAndABeatPlays() throws Exception {
        // These arrays run in parallel: index i holds the expected bundle, title, beat count and
        // image for the category card at position i.
        String[] bundles = {"SLEEP", "STUDY", "MEDITATION", "HEALING", "EMOTIONS", "MIND", "BODY"};
        String[] titles = {"Sleep", "Study", "Meditation", "Healing", "Emotions", "Mind", "Body"};
        int[] counts = {11, 8, 11, 6, 7, 8, 5};
        int[] images = {R.drawable.sleep_category_image_real, R.drawable.actual_study_category_image, R.drawable.bliss_image,
                R.drawable.healing_category_image, R.drawable.emotions_category_image_new, R.drawable.mind_category_image_new,
                R.drawable.body_category_image};
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = main.get();
            RecyclerView cards = home.findViewById(R.id.recyclerView);
            for (int i = 0; i < bundles.length; i++) {
                // Scrolling and then idling lets the RecyclerView lay out the card, so
                // findViewHolderForAdapterPosition does not return null.
                cards.scrollToPosition(i);
                shadowOf(getMainLooper()).idle();
                cards.findViewHolderForAdapterPosition(i).itemView.performClick();
                Intent open = shadowOf(home).getNextStartedActivity();
                assertEquals(SecondPageActivity.class.getName(), open.getComponent().getClassName());
                assertEquals(bundles[i], open.getStringExtra("BUNDLE"));
                // Robolectric only records the started intent, so the test builds the next
                // activity from a copy of it.
                ActivityController<SecondPageActivity> list = Robolectric.buildActivity(SecondPageActivity.class, new Intent(open)).setup();
                SecondPageActivity page = list.get();
                ViewGroup header = page.findViewById(R.id.float_header_view);
                // The floating header's first child shows the category title and its second shows
                // the count, e.g. "11 Beats" for Sleep.
                assertEquals(titles[i], ((TextView) header.getChildAt(0)).getText().toString());
                assertEquals(counts[i] + " Beats", ((TextView) header.getChildAt(1)).getText().toString());
                ImageView image = page.findViewById(R.id.image_inside_card);
                assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
                RecyclerView beats = page.findViewById(R.id.second_page_recycler_view);
                assertEquals(counts[i], beats.getAdapter().getItemCount());
                if (i == 0) {
                    // Position 2 in the Sleep list is "Deep Sleep". Its identity, carrier and beat
                    // are asserted as the extras LastPage receives.
                    beats.findViewHolderForAdapterPosition(2).itemView.performClick();
                    Intent play = shadowOf(page).getNextStartedActivity();
                    assertEquals(LastPage.class.getName(), play.getComponent().getClassName());
                    assertEquals("Deep Sleep", play.getStringExtra(P + "TITLE"));
                    assertEquals("3Hz", play.getStringExtra(P + "DESCRIPTION"));
                    assertEquals(8, play.getIntExtra(P + "IDENTITY", 0));
                    assertEquals(264f, play.getFloatExtra(P + "CARRIER", 0), 0);
                    assertEquals(3f, play.getFloatExtra(P + "BEAT", 0), 0);
                    assertEquals("Sleep", play.getStringExtra(P + "CATEGORY"));
                    ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, play).setup();
                    // Idling lets the player fragment start its wave before the static
                    // BeatFragment fields are read.
                    shadowOf(getMainLooper()).idle();
                    assertTrue(BeatFragment.wave.getIsPlaying());
                    assertEquals("Deep Sleep", BeatFragment.titleText.getText().toString());
                    // Saving to recents is asynchronous, so the test destroys the player and then
                    // waits until the store holds exactly this one beat.
                    player.pause().stop().destroy();
                    RecentActivityViewModel recents = ViewModelProviders.of(page).get(RecentActivityViewModel.class);
                    Stores.await(recents.getAllBeats(), beatsList -> beatsList.size() == 1 && beatsList.get(0).getTitle().equals("Deep Sleep"));

                    page.findViewById(R.id.share_icon).performClick();
                    Intent chooser = shadowOf(page).getNextStartedActivity();
                    assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
                }
                // Back must finish the list and set the static MainActivity.PageTitle back to
                // "Home".
                page.findViewById(R.id.back_button).performClick();
                assertTrue(page.isFinishing());
                assertEquals("Home", MainActivity.PageTitle);
                // Each list is destroyed before the next card opens, so only one
                // SecondPageActivity exists at a time.
                list.pause().stop().destroy();
            }
        }
    }

    /** Recent activity: Home lists the last five beats played, newest first; a tap replays one and moves it to the front. */
    @Test
    public void recentActivityListsTheLastFiveAndReplays() throws Exception {
        // These are the first six rows of the Sleep list in order, since row 2 is "Deep Sleep".
        // Playing six means the oldest, "Sleep", falls out of a list that keeps five.
        String[] played = {"Sleep", "Lucid Dreaming", "Deep Sleep", "Astral Travel", "Solfeggio Hypnopedia", "Insomnia Relief"};
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = main.get();
            RecyclerView cards = home.findViewById(R.id.recyclerView);
            cards.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Home is paused and stopped while the list is in front, and restarted at 350 as if
            // the user had returned to it.
            main.pause().stop();
            ActivityController<SecondPageActivity> list = Robolectric.buildActivity(SecondPageActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            RecyclerView beats = list.get().findViewById(R.id.second_page_recycler_view);
            RecentActivityViewModel recents = ViewModelProviders.of(list.get()).get(RecentActivityViewModel.class);
            for (int i = 0; i < played.length; i++) {
                beats.scrollToPosition(i);
                shadowOf(getMainLooper()).idle();
                beats.findViewHolderForAdapterPosition(i).itemView.performClick();
                String title = played[i];
                // Waiting for each title before the next tap keeps the stored order equal to the
                // play order.
                Stores.await(recents.getAllBeats(), l -> l.stream().anyMatch(b -> b.getTitle().equals(title)));
            }
            list.get().findViewById(R.id.back_button).performClick();
            list.pause().stop().destroy();
            main.restart().resume();
            Stores.await(ViewModelProviders.of(home).get(RecentActivityViewModel.class).getAllBeats(), l -> l.size() == 5);
            // Newest first: played[5] down to played[1], with played[0] dropped.
            assertNewestFirst(home, played[5], played[4], played[3], played[2], played[1]);
        }

        // The app opened again: a tap on the third replays it and moves it to the front.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            // A fresh MainActivity still finds the five beats, because recents persist outside the
            // activity until Stores.reset.
            MainActivity home = main.get();
            RecentActivityViewModel recents = ViewModelProviders.of(home).get(RecentActivityViewModel.class);
            Stores.await(recents.getAllBeats(), l -> l.size() == 5);
            assertNewestFirst(home, played[5], played[4], played[3], played[2], played[1]);
            // Clearing the log means tracked() sees only events from this tap.
            ShadowLog.clear();
            RecyclerView row = home.findViewById(R.id.recent_activity_recyclerview);
            // Position 2 in newest-first order is played[3], "Astral Travel".
            row.findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent replay = shadowOf(home).getNextStartedActivity();
            assertEquals(LastPage.class.getName(), replay.getComponent().getClassName());
            assertEquals("Astral Travel", replay.getStringExtra(P + "TITLE"));
            assertEquals(7, replay.getIntExtra(P + "IDENTITY", 0));
            assertEquals(524f, replay.getFloatExtra(P + "CARRIER", 0), 0);
            assertEquals(6.3f, replay.getFloatExtra(P + "BEAT", 0), 0);
            assertTrue(tracked("RecentActivity"), tracked("RecentActivity").contains("{\"Recent_Activity_Title\":\"Astral Travel\"}"));
            ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, replay).setup();
            shadowOf(getMainLooper()).idle();
            assertTrue(BeatFragment.wave.getIsPlaying());
            assertEquals("Astral Travel", BeatFragment.titleText.getText().toString());
            player.pause().stop().destroy();

            // An itemPosition of 0 marks the replayed beat as moved to the front. The others keep
            // their relative order, which the next line checks.
            Stores.await(recents.getAllBeats(), l -> l.stream().anyMatch(b -> b.getTitle().equals("Astral Travel") && b.getItemPosition() == 0));
            assertNewestFirst(home, "Astral Travel", played[5], played[4], played[2], played[1]);
        }
    }

    /** Ambient sounds: a tile plays its sound; "More" lists twenty; the volume sheet sets and removes; clear all; the sleep timer. */
    @Test
    public void ambientTilesMoreVolumeSheetClearAllAndTimer() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity home = controller.get();
            shadowOf(getMainLooper()).idle();
            // The static adapter owns the players media0 onward and the selection, so the test
            // reads playback state from it directly.
            HomeAmbientAdapter sounds = HomeFragment.ambientAdapter;
            RecyclerView tiles = home.findViewById(R.id.ambient_recyclerview);

            // Night on Home starts its player and shows its volume bar.
            checkbox(tiles, 0).performClick();
            // Idling lets the player start after the checkbox click.
            shadowOf(getMainLooper()).idle();
            assertTrue(sounds.media0.isPlaying());
            assertEquals(View.VISIBLE, tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.volume_bar).getVisibility());

            // "More" shows the twenty; Birds (3) and Crickets (10) start there.
            tiles.findViewHolderForAdapterPosition(7).itemView.performClick();
            // Tile 7 is the "More" tile. Its dialog lists all twenty sounds.
            shadowOf(getMainLooper()).idle();
            Dialog more = ShadowDialog.getLatestDialog();
            assertTrue(more.isShowing());
            RecyclerView grid = more.findViewById(R.id.home_ambient_recyclerview);
            assertEquals(20, grid.getAdapter().getItemCount());
            // Night, chosen on Home, shows as checked in the dialog's grid, because both views
            // share one selection.
            assertTrue(checkbox(grid, 0).isChecked());
            checkbox(grid, 3).performClick();
            // Crickets sits further down the grid, so it is scrolled into view before its holder
            // is looked up.
            grid.scrollToPosition(10);
            shadowOf(getMainLooper()).idle();
            checkbox(grid, 10).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(sounds.media3.isPlaying() && sounds.media10.isPlaying());

            // The volume sheet: Crickets' slider sets Crickets' volume, not Storm's; Night is removed.
            more.findViewById(R.id.volume_image).performClick();
            shadowOf(getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView rows = sheet.findViewById(R.id.volume_ambient_recyclerview);
            // The sheet lists the three selected sounds in the order they were chosen: Night,
            // Birds, Crickets.
            assertEquals(3, rows.getAdapter().getItemCount());
            float storm = sounds.getItemAtPosition(2).getSoundVolume();
            ((SeekBar) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ambient_volume)).setProgress(90);
            // Sheet rows follow selection order while adapter items follow grid position. So row 2
            // is Crickets, and its slider must change item 10 and leave item 2 (Storm) as it was.
            assertEquals(0.5f, sounds.getItemAtPosition(10).getSoundVolume(), 0.001);
            assertEquals(storm, sounds.getItemAtPosition(2).getSoundVolume(), 0);
            // Removing row 0 (Night) stops its player, unchecks the Home tile and shrinks the
            // sheet to two rows.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_ambient_sound).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(sounds.media0.isPlaying());
            assertFalse(checkbox(tiles, 0).isChecked());
            assertEquals(2, rows.getAdapter().getItemCount());

            // Clear all stops every sound.
            sheet.findViewById(R.id.clear_all_button).performClick();
            // Clear all must stop every player and empty the shared selection.
            shadowOf(getMainLooper()).idle();
            assertFalse(sounds.media3.isPlaying() || sounds.media10.isPlaying());
            assertTrue(sounds.selectedAmbientSounds.isEmpty());
            sheet.dismiss();

            // The sleep timer: two seconds count down, then the sound stops.
            grid.scrollToPosition(0);
            // Night is scrolled back into view and selected again so the timer has a sound to
            // stop.
            shadowOf(getMainLooper()).idle();
            checkbox(grid, 0).performClick();
            assertTrue(sounds.media0.isPlaying());
            more.findViewById(R.id.timer_image).performClick();
            shadowOf(getMainLooper()).idle();
            Dialog timer = ShadowDialog.getLatestDialog();
            ((EditText) timer.findViewById(R.id.edittextseconds)).setText("2");
            // The timer is confirmed with 2 seconds typed into the seconds field.
            timer.findViewById(R.id.setTimer_cardView).performClick();
            shadowOf(getMainLooper()).idle();
            TextView countdown = more.findViewById(R.id.timer_time);
            // The display reads 00:00:02 or 00:00:01, depending on whether a tick has already run.
            assertTrue(countdown.getText().toString().matches("00:00:0[12]"));
            // Three looper seconds pass the two-second timer, yet Night keeps playing while its
            // fade is still under way.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(sounds.media0.isPlaying());
            // the fade-out runs about 3 s on a java.util.Timer (real time)
            for (int i = 0; i < 300 && sounds.media0.isPlaying(); i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            // A final idle lets the posted "Finished" text land before the assertions.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(sounds.media0.isPlaying());
            assertEquals("Finished", countdown.getText().toString());
        }
    }

    /** Ambient sounds: sounds removed from the volume sheet leave the others at the volumes their sliders set. */
    @Test
    public void volumeSheetRemovalsKeepTheOtherSoundsVolumes() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(getMainLooper()).idle();
            HomeAmbientAdapter sounds = HomeFragment.ambientAdapter;
            RecyclerView tiles = controller.get().findViewById(R.id.ambient_recyclerview);
            tiles.findViewHolderForAdapterPosition(7).itemView.performClick();
            shadowOf(getMainLooper()).idle();
            Dialog more = ShadowDialog.getLatestDialog();
            RecyclerView grid = more.findViewById(R.id.home_ambient_recyclerview);
            // The first four sounds in the grid are selected, so the sheet's rows 0 to 3 match
            // grid positions 0 to 3.
            for (int sound = 0; sound < 4; sound++) {
                checkbox(grid, sound).performClick();
            }
            more.findViewById(R.id.volume_image).performClick();
            shadowOf(getMainLooper()).idle();
            RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.volume_ambient_recyclerview);
            // The sliders are set to 20, 40, 60 and 80 on rows 0 to 3, giving each sound a
            // distinct volume.
            for (int row = 0; row < 4; row++) {
                ((SeekBar) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ambient_volume)).setProgress(20 + 20 * row);
            }
            float storm = sounds.getItemAtPosition(2).getSoundVolume();
            float birds = sounds.getItemAtPosition(3).getSoundVolume();
            // Row 0 is removed twice: first Night, then the sound that moved up into row 0. Storm
            // and Birds must keep the volumes recorded above.
            for (int removed = 0; removed < 2; removed++) {
                rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_ambient_sound).performClick();
                // One second of idling lets the list rebind before the next lookup of row 0.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(storm, sounds.getItemAtPosition(2).getSoundVolume(), 0);
            assertEquals(birds, sounds.getItemAtPosition(3).getSoundVolume(), 0);
        }
    }

    /**
     * The row must already be laid out, by scrolling and idling, or the holder lookup returns
     * null.
     */
    private static CheckBox checkbox(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
    }

    private static void assertNewestFirst(MainActivity home, String... titles) {
        // One idle second lets the LiveData update reach the adapter and the layout. Then both the
        // adapter order and the first bound row's text are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.recent_activity_title).getVisibility());
        RecyclerView row = home.findViewById(R.id.recent_activity_recyclerview);
        assertEquals(titles.length, row.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((RecentActivityAdapter) row.getAdapter()).getBeatAt(i).getTitle());
        }
        row.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        TextView first = row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recent_beat_title);
        assertEquals(titles[0], first.getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the MixpanelAPI log lines that begin with "track", the event name and a space. The
     * result serves as both the text to search and the failure message.
     */
    private static String tracked(String event) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MixpanelAPI")) {
            if (item.msg.startsWith("track " + event + " ")) {
                lines.append(item.msg).append('\n');
            }
        }
        return lines.toString();
    }

    /** Puts the default time zone where the local clock now shows this hour. */
    private static void atLocalHour(int hour) {
        // The offset is folded into -12..11 hours. With UTC at 15 and hour 22: floorMod(19, 24) -
        // 12 = 7, so GMT+07:00. With UTC at 3: floorMod(31, 24) - 12 = -5, so GMT-05:00, which is
        // 22:00 on the previous day.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utc + 12, 24) - 12;
        // %+03d always writes a sign and two digits, e.g. "GMT+07:00" or "GMT-05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** Recent activity: the recents row keeps one observer across resumes, and none once Home's view is gone. */
    @Test
    public void recentsRowObservesOnceAndOnlyWhileItsViewLives() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            LiveData<?> recents = ViewModelProviders.of(controller.get()).get(RecentActivityViewModel.class).getAllBeats();
            controller.pause().resume().pause().resume();
            // Two pause and resume cycles must leave exactly one observer, not one per resume.
            assertEquals(1, Stores.observers(recents));
            Fragment home = controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
            // commitNow runs the detach at once. The fragment's view is destroyed, and the row's
            // observer must be gone with it.
            controller.get().getSupportFragmentManager().beginTransaction().detach(home).commitNow();
            assertFalse(recents.hasObservers());
        }
    }
}
