/*
 * Drives the app under Robolectric through the custom-beat and custom-session flows. It checks
 * both what the user would see and what reaches the Room stores, and every test starts and ends
 * with Stores.reset. Room and audio work run off the main thread, so waitFor idles and sleeps
 * until a condition holds, and Stores.await returns a LiveData list once it meets a condition.
 * Playback time is moved by idling the main looper in 100 ms steps; session tests also pause the
 * Choreographer so frames run only as the clock moves. AudioTrack writes are counted to tell
 * whether a tone is sounding.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.CustomBeats.Custom_Create;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.CustomFragment;
import com.example.rbxproject.Fragments.CustomSessionFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.Session.SessionActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.IntUnaryOperator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

/** Custom beats and custom sessions, from the Custom tab's speed dial to the player. */
@RunWith(RobolectricTestRunner.class)
public class CustomJobsTest {
    /**
     * Used to build view models with no activity of their own, for seeding and reading the stores.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Total bytes written to any AudioTrack; a rise shows a tone is being generated.
     */
    private final AtomicLong toneBytes = new AtomicLong();
    /**
     * Registered in setUp and removed in tearDown, so no listener from an earlier test keeps
     * counting.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener tone = (track, data, format) -> toneBytes.addAndGet(data.length);

    @Before
    public void setUp() throws Exception {
        Stores.reset();
        // Every media source reports a 1000 ms length and no preparation delay, so any data source
        // the app sets is accepted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioTrack.addAudioDataListener(tone);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(tone);
        // Some tests pause the Choreographer; it is unpaused here so later tests draw frames
        // normally.
        ShadowChoreographer.setPaused(false);
        Stores.reset();
    }

    @Test
    public void customBeatIsCreatedListedPlayedAndUpdated() throws Exception {
        MainActivity main = customTab();
        // fab_action1 starts Custom_Create; the intent the speed dial started is used to build
        // that activity.
        Custom_Create create = Robolectric.buildActivity(Custom_Create.class, speedDial(main, R.id.fab_action1)).setup().get();
        ((EditText) create.findViewById(R.id.text_name)).setText("My Beat");
        // The theta button fills in a beat frequency, which must lie from 4 up to but not
        // including 8.
        create.findViewById(R.id.theta).performClick();
        float beat = Float.parseFloat(text(create, R.id.beat_frequency));
        assertTrue(beat >= 4 && beat < 8);

        TextView playTest = create.findViewById(R.id.play_test_text);
        // Play toggles the test tone: the label flips to Stop Test and bytes start reaching the
        // AudioTrack.
        create.findViewById(R.id.play_button).performClick();
        assertEquals("Stop Test", playTest.getText().toString());
        waitFor(() -> toneBytes.get() > 0);
        create.findViewById(R.id.play_button).performClick();
        assertEquals("Play Test", playTest.getText().toString());
        // After stopping, a second of clock time and a short real sleep must add no bytes, showing
        // the generator has really stopped.
        long written = toneBytes.get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(50);
        assertEquals(written, toneBytes.get());

        // With a name and a beat set, Save finishes the screen. The beat then appears both among
        // the custom beats and as a session building block.
        create.findViewById(R.id.save_beat_button).performClick();
        assertTrue(create.isFinishing());
        Stores.await(new BeatCustomViewModel(app).getAllBeats(), l -> l.size() == 1 && l.get(0).getTitle().equals("My Beat"));
        List<SessionCustomBeat> offered = Stores.await(new SessionCustomBeatViewModel(app).getAllBeats(), l -> l.size() == 1);
        // Left is expected at 21, the value the range test saves as the lowest carrier; right must
        // equal the beat read from the screen.
        assertEquals(21f, offered.get(0).getLeft(), 0.001f);
        assertEquals(beat, offered.get(0).getRight(), 0.001f);

        RecyclerView list = main.findViewById(R.id.custom_beats_recyclerView);
        // The list fills from Room asynchronously, so the test waits for its one row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("My Beat", text(list.getChildAt(0), R.id.custom_beat_title));
        list.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // A custom beat reaches the player with IDENTITY -1.
        assertEquals(-1, play.getIntExtra("IDENTITY", 0));
        ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, play).setup();
        // Idling lets the player's fragments start playback before it is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(BeatFragment.wave.getIsPlaying());
        assertEquals("My Beat", BeatFragment.titleText.getText().toString());
        // Takes the player to the end of its lifecycle before the edit steps begin.
        player.pause().stop().destroy();

        // The row's edit icon starts Custom_Create for a result, filled with the saved name and
        // beat.
        list.getChildAt(0).findViewById(R.id.custom_beat_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        Custom_Create editing = Robolectric.buildActivity(Custom_Create.class, edit.intent).setup().get();
        EditText name = editing.findViewById(R.id.text_name);
        assertEquals("My Beat", name.getText().toString());
        assertEquals(String.valueOf(beat), text(editing, R.id.beat_frequency));
        name.setText("Renamed");
        editing.findViewById(R.id.save_beat_button).performClick();
        // The editor's result is handed to MainActivity by hand, which triggers its updated
        // snackbar.
        shadowOf(main).receiveResult(edit.intent, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        snackbar(main, "Renamed has been updated!");
        // updated in place: the same row, the beat it had
        Stores.await(new BeatCustomViewModel(app).getAllBeats(), l -> l.size() == 1 && l.get(0).getTitle().equals("Renamed")
                && l.get(0).getBeatHolder().equals(String.valueOf(beat)));
        // The rename also reaches the matching session building block, still a single row.
        Stores.await(new SessionCustomBeatViewModel(app).getAllBeats(), l -> l.size() == 1 && l.get(0).getTitle().equals("Renamed"));
    }

    @Test
    public void customBeatChecksNameKeepsRangesAndBands() throws Exception {
        Custom_Create create = Robolectric.buildActivity(Custom_Create.class).setup().get();
        TextInputLayout nameLayout = create.findViewById(R.id.text_input_username);
        EditText carrier = create.findViewById(R.id.carrier_frequency);
        EditText beat = create.findViewById(R.id.beat_frequency);

        // Saving with an empty name, then with a 21-character name, must leave the screen open
        // with an error on the name field each time.
        create.findViewById(R.id.save_beat_button).performClick();
        assertEquals("Field can't be empty", nameLayout.getError().toString());
        ((EditText) create.findViewById(R.id.text_name)).setText("A name of 21 letters!");
        create.findViewById(R.id.save_beat_button).performClick();
        assertEquals("Beat name is too long", nameLayout.getError().toString());
        assertFalse(create.isFinishing());

        // type enters one key at a time, so the field's filter refuses the extra digit: 1300 stops
        // at 130 and 45 at 4.
        type(carrier, "1300");
        assertEquals("130", carrier.getText().toString());
        type(beat, "45");
        assertEquals("4", beat.getText().toString());
        type(carrier, "5");
        // Calling the focus listener as the field loses focus raises 5 to the 21.0 minimum.
        carrier.getOnFocusChangeListener().onFocusChange(carrier, false);
        assertEquals("21.0", carrier.getText().toString());
        // The carrier bar driven past its top (500000) and then to 0 ends at 21.0; the beat bar at
        // 0 gives 0.1. Both bars write into their text fields.
        drag(create.findViewById(R.id.carrier_frequency_seekbar), 500000, 0);
        assertEquals("21.0", carrier.getText().toString());
        drag(create.findViewById(R.id.beat_frequency_seekbar), 20000, 0);
        assertEquals("0.1", beat.getText().toString());

        // each band button picks a beat inside its band: the beat that Save stores
        Field beatHolder = Custom_Create.class.getDeclaredField("beatHolder");
        // beatHolder is private, so reflection reads the value Save would store.
        beatHolder.setAccessible(true);
        int[] bands = {R.id.delta, R.id.theta, R.id.alpha, R.id.beta, R.id.gamma};
        // Band b runs from edges[b] up to edges[b + 1], so delta is 0.1 to 4 and theta 4 to 8. The
        // last edge sits just over 40, so a gamma of exactly 40 passes.
        float[] edges = {0.1f, 4f, 8f, 13f, 30f, 40.001f};
        for (int b = 0; b < bands.length; b++) {
            // Each band is pressed 300 times, and every value produced must lie inside that band.
            for (int i = 0; i < 300; i++) {
                create.findViewById(bands[b]).performClick();
                float value = beatHolder.getFloat(create);
                assertTrue(value + " in band " + b, value >= edges[b] && value < edges[b + 1]);
            }
        }

        // a cleared carrier field saves the lowest carrier
        ((EditText) create.findViewById(R.id.text_name)).setText("Gamma");
        carrier.getText().clear();
        create.findViewById(R.id.save_beat_button).performClick();
        assertTrue(create.isFinishing());
        BeatCustom saved = Stores.await(new BeatCustomViewModel(app).getAllBeats(), l -> l.size() == 1).get(0);
        // The carrier is stored as text, so the assertion compares the string 21.0.
        assertEquals("21.0", saved.getCarrierHolder());
    }

    @Test
    public void customSessionIsBuiltListedEditedDeletedAndPlayed() throws Exception {
        MainActivity main = customTab();
        // fab_action2 starts SessionActivity. openBuilder waits for the grid adapter, which exists
        // only after the custom beats query answers.
        SessionActivity builder = openBuilder(speedDial(main, R.id.fab_action2));
        // Position 2 is Lucid Dreaming (0 is the Sleep header) and 13 is Learning (12 is the Study
        // header); 5 s plus 3 s gives 00:00:08.
        pick(builder, 2, "5");
        pick(builder, 13, "3");
        assertEquals("Duration: 00:00:08", text(builder, R.id.session_duration));
        assertEquals(2, ((RecyclerView) builder.findViewById(R.id.session_line_recyclerView)).getAdapter().getItemCount());
        ((EditText) builder.findViewById(R.id.session_name)).setText("Night");
        builder.findViewById(R.id.save_session_button).performClick();
        assertTrue(builder.isFinishing());

        // Page 1 of the Custom tab's pager holds the sessions list.
        CustomFragment.viewPager.setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.sessions_recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Night", text(row, R.id.room_page_textViewTitle));
        // The stored duration is Duration: 00:00:08; the row is expected to show it without the
        // word Duration: but with its space.
        assertEquals(" 00:00:08", text(row, R.id.room_page_textViewDiscription));
        RecyclerView members = row.findViewById(R.id.rv_member);
        // A session's member list starts hidden and shows its two beats once the drop-down is
        // tapped.
        assertEquals(View.GONE, members.getVisibility());
        row.findViewById(R.id.dropDownSessionItems).performClick();
        waitFor(() -> members.getChildCount() == 2);
        assertEquals(View.VISIBLE, members.getVisibility());

        // Edit starts SessionActivity for a result with the session's extras; the line is refilled
        // from the store before a third beat is added.
        menu(row, R.id.edit_item);
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        SessionActivity editing = openBuilder(edit.intent);
        waitFor(() -> ((RecyclerView) editing.findViewById(R.id.session_line_recyclerView)).getAdapter().getItemCount() == 2);
        // Position 3 is Deep Sleep; 2 more seconds bring the total to 00:00:10.
        pick(editing, 3, "2");
        assertEquals("Duration: 00:00:10", text(editing, R.id.session_duration));
        ((EditText) editing.findViewById(R.id.session_name)).setText("Night 2");
        editing.findViewById(R.id.save_session_button).performClick();
        shadowOf(main).receiveResult(edit.intent, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        snackbar(main, "Night 2 has been updated!");
        // the sessions list's own data: its row is deleted and restored next
        Stores.await(ViewModelProviders.of(main).get(SessionCustomViewModel.class).getAllSessions(), l -> l.size() == 1 && l.get(0).getSessionItems().size() == 3);

        // Delete removes the row at once and offers Undo, whose click must bring the session back.
        menu(list.getChildAt(0), R.id.delete_item);
        waitFor(() -> list.getChildCount() == 0);
        ((View) snackbar(main, "Night 2 removed").getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // The player is told which session to play as SESSION 0, the only one stored.
        assertEquals(0, play.getIntExtra("SESSION", -1));
        // frames run only as the clock is advanced, so the session plays step by step
        ShadowChoreographer.setPaused(true);
        ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class, play).setup();
        // the player's pages are made at the first frame; then its own sessions query answers
        advance(100);
        Stores.await(BeatFragment.sessionCustomViewModel.getAllSessions(), l -> !l.isEmpty());
        advance(500);
        // Half a second in, the first beat, Lucid Dreaming, is playing.
        assertEquals("Lucid Dreaming", BeatFragment.titleText.getText().toString());
        assertTrue(BeatFragment.wave.getIsPlaying());
        BeatFragment.playListIcon.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Night 2", text(sheet.getWindow().getDecorView(), R.id.playlist_name));
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.playlist_recyclerview)).getAdapter().getItemCount());

        View playButton = player.get().findViewById(R.id.play_button);
        // A 12 s pause must not move on: the 5 s Lucid Dreaming beat is still current afterwards,
        // so its countdown was frozen.
        playButton.performClick();
        assertFalse(BeatFragment.wave.getIsPlaying());
        advance(12000);
        assertEquals("Lucid Dreaming", BeatFragment.titleText.getText().toString());
        playButton.performClick();
        assertTrue(BeatFragment.wave.getIsPlaying());
        // After resuming, 8 s finishes Lucid Dreaming and reaches Learning; 8 s more covers
        // Learning's 3 s and Deep Sleep's 2 s and ends the session.
        advance(8000);
        assertEquals("Learning", BeatFragment.titleText.getText().toString());
        advance(8000);
        assertEquals("Finished", BeatFragment.titleText.getText().toString());
        assertFalse(BeatFragment.wave.getIsPlaying());
        // A finished session stops the tone and shows the replay button, which starts again from
        // the first beat.
        assertEquals(View.VISIBLE, BeatFragment.replaySession.getVisibility());

        BeatFragment.replaySession.performClick();
        advance(500);
        assertEquals("Lucid Dreaming", BeatFragment.titleText.getText().toString());
        assertTrue(BeatFragment.wave.getIsPlaying());
        player.pause().stop().destroy();
    }

    @Test
    public void playlistRowsKeepTheirOwnTimesWhenScrolled() throws Exception {
        // Beat i lasts 60 * i seconds, so row n must read 00:n:00; row 3, for example, reads
        // 00:03:00.
        ActivityController<LastPage> player = playTwelveBeats(i -> 60 * i);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.playlist_recyclerview);
        // Scrolls the playlist in 20 steps of 60 pixels with 100 ms after each, so rows are
        // rebound while the first beat counts down.
        for (int i = 0; i < 20; i++) {
            rows.scrollBy(0, 60);
            advance(100);
        }
        // the first beat is counting down; every row further down still shows its own length
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The position label's dot is stripped before it is parsed as the row number.
            int n = Integer.parseInt(text(rows.getChildAt(i), R.id.playlist_position).replace(".", ""));
            assertEquals(String.format("00:%02d:00", n), text(rows.getChildAt(i), R.id.playlist_total_time));
        }
        player.pause().stop().destroy();
    }

    @Test
    public void playlistFollowsALongSessionPastTheRowsOnScreen() throws Exception {
        // Twelve one-second beats; 30 s is well past their 12 s total.
        ActivityController<LastPage> player = playTwelveBeats(i -> 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the sheet shows fewer rows than the session has beats; the playlist still follows each one
        assertTrue(((RecyclerView) sheet.findViewById(R.id.playlist_recyclerview)).getChildCount() < 12);
        advance(30000);
        // The sheet's current-beat label must end on the last beat, which was not among the rows
        // first on screen.
        assertEquals("Beat 12", text(sheet.getWindow().getDecorView(), R.id.playlist_beat_name));
        assertEquals("Finished", BeatFragment.titleText.getText().toString());
        player.pause().stop().destroy();
    }

    @Test
    public void aTimerClosedWithXAddsNothingToTheNextBeat() throws Exception {
        SessionActivity builder = openBuilder(speedDial(customTab(), R.id.fab_action2));
        RecyclerView grid = builder.findViewById(R.id.session_beats_recyclerView);
        // Opens the timer for position 1 (Sleep) and types 2 minutes, then closes it with X
        // instead of setting it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.session_item_card).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        ((EditText) closed.findViewById(R.id.edittextminutes)).setText("2");
        closed.findViewById(R.id.x_button_timer).performClick();
        pick(builder, 2, "5");
        // Only the 5 s set for Lucid Dreaming count; the 2 minutes typed into the closed dialog
        // must not carry over.
        assertEquals("Duration: 00:00:05", text(builder, R.id.session_duration));
    }

    /** Plays a stored session of twelve beats (beat i lasts seconds(i)) and opens its playlist. */
    private ActivityController<LastPage> playTwelveBeats(IntUnaryOperator seconds) throws InterruptedException {
        List<SessionCustomBeat> items = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // All twelve beats share the same numbers; only the title and the time differ.
            SessionCustomBeat beat = new SessionCustomBeat("Beat " + i, 200f, 4f);
            beat.setFullTimeSeconds(seconds.applyAsInt(i));
            items.add(beat);
        }
        ActivityController<LastPage> player = playStoredSession(new SessionCustom("Long", items, "Long"));
        // The playlist icon opens the sheet that the callers find through ShadowDialog.
        BeatFragment.playListIcon.performClick();
        return player;
    }

    /**
     * Starts MainActivity and switches to the Custom tab, idling so the tab's fragments attach.
     */
    private static MainActivity customTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_custom).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Opens the speed dial, taps the chosen action and returns the intent it started. It then lets
     * 600 ms of main-looper time pass so work the dial posted with a delay runs before the caller
     * goes on.
     */
    private static Intent speedDial(MainActivity main, int action) {
        MainActivity.speedDialView.open();
        shadowOf(getMainLooper()).idle();
        ((FabWithLabelView) main.findViewById(action)).getFab().performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return started;
    }

    /**
     * Builds SessionActivity from the intent and waits until its grid has an adapter, which
     * setUpBeats sets only after the custom beats arrive.
     */
    private static SessionActivity openBuilder(Intent intent) throws InterruptedException {
        SessionActivity builder = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) builder.findViewById(R.id.session_beats_recyclerView)).getAdapter() != null);
        return builder;
    }

    /** Taps the beat card at the grid position and sets its time in seconds. */
    private static void pick(SessionActivity builder, int position, String seconds) {
        RecyclerView grid = builder.findViewById(R.id.session_beats_recyclerView);
        // The card needs a view holder to be tapped, so the grid is scrolled to it and the looper
        // idled first.
        grid.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.session_item_card).performClick();
        // The card tap opens the timer dialog; its seconds field is filled and the set-timer card
        // pressed.
        Dialog timer = ShadowDialog.getLatestDialog();
        ((EditText) timer.findViewById(R.id.edittextseconds)).setText(seconds);
        timer.findViewById(R.id.setTimer_cardView).performClick();
    }

    private static void menu(View row, int item) {
        row.findViewById(R.id.dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called directly with the chosen item rather than tapping the shown
        // popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** The snackbar that shows the text (an older one may still be on its way out). */
    private static TextView snackbar(MainActivity main, String text) {
        // Half a second lets the snackbar appear. findViewsWithText matches any view whose text
        // contains the string, ignoring case, so the id and the exact text are checked as well.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no snackbar says " + text);
    }

    /**
     * Reads a TextView's text by id; the View overload searches within a row or dialog instead.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types the text key by key, so the field's input filter sees each keystroke. */
    private static void type(EditText field, String text) {
        // The field is cleared first, and each append goes through the Editable, where
        // InputFilters can refuse a character.
        field.getText().clear();
        for (char c : text.toCharArray()) {
            field.getText().append(String.valueOf(c));
        }
    }

    /**
     * Sets each progress in turn; the bar clamps values outside its range, and listeners see
     * fromUser as false.
     */
    private static void drag(SeekBar bar, int... progress) {
        for (int p : progress) {
            bar.setProgress(p);
        }
    }

    /**
     * Moves the main looper's clock in 100 ms steps, so a call with 150 runs two steps and covers
     * 200 ms; timers posted along the way fire in order.
     */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Idles the main looper until the condition holds (Room answers on its own threads; 5 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each try idles once and sleeps 10 ms; if the condition never holds, the final assert
        // fails with no message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aPlayingSessionKeepsItsTimersAndSharesTheGeneratorThatPlays() throws Exception {
        List<SessionCustomBeat> items = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Three beats of 2 s each, 6 s in all.
            SessionCustomBeat beat = new SessionCustomBeat("Beat " + i, 200f + i, 4f);
            beat.setFullTimeSeconds(2);
            items.add(beat);
        }
        ActivityController<LastPage> player = playStoredSession(new SessionCustom("Short", items, "Duration: 00:00:06"));
        // another session stored while this one plays: the running timers stay the only ones
        CountDownTimer[] timers = BeatFragment.countDownTimers;
        int time = BeatFragment.time;
        new SessionCustomViewModel(app).insert(new SessionCustom("Other", items, "Duration: 00:00:06"));
        // Waits until the player's own view model delivers the two-session list.
        Stores.await(BeatFragment.sessionCustomViewModel.getAllSessions(), l -> l.size() == 2);
        assertSame(timers, BeatFragment.countDownTimers);
        assertEquals(time, BeatFragment.time);

        // paused and resumed, then on through the rebuilt timers to the third beat
        View playButton = player.get().findViewById(R.id.play_button);
        // Two taps pause and resume at once; 6.5 s then reaches the third beat.
        playButton.performClick();
        playButton.performClick();
        advance(6500);
        assertEquals("Beat 3", BeatFragment.titleText.getText().toString());
        // The player's SharedViewModel is expected to hold the same generator BeatFragment plays.
        assertSame(BeatFragment.wave, new ViewModelProvider(player.get()).get(SharedViewModel.class).getWave().getValue());
        player.pause().stop().destroy();
    }

    /** Stores the session and opens the player on it, as a tap in the sessions list does. */
    private ActivityController<LastPage> playStoredSession(SessionCustom session) throws InterruptedException {
        // Inserted through a fresh view model and awaited, so the player finds it when it queries.
        new SessionCustomViewModel(app).insert(session);
        Stores.await(new SessionCustomViewModel(app).getAllSessions(), l -> l.size() == 1);
        // Pausing the Choreographer before the player starts puts its first frame under advance's
        // control.
        ShadowChoreographer.setPaused(true);
        ActivityController<LastPage> player = Robolectric.buildActivity(LastPage.class,
                new Intent(app, LastPage.class).putExtra("SESSION", 0)).setup();
        // the player's pages are made at the first frame; then its own sessions query answers
        advance(100);
        Stores.await(BeatFragment.sessionCustomViewModel.getAllSessions(), l -> !l.isEmpty());
        advance(500);
        return player;
    }

    @Test
    public void customBeatValuesHoldWhereCommaIsTheDecimalSeparator() throws Exception {
        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma. The beat text must still parse
        // with Float.parseFloat, and the carrier must still show 440.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            Custom_Create create = Robolectric.buildActivity(Custom_Create.class).setup().get();
            create.findViewById(R.id.theta).performClick();
            float beat = Float.parseFloat(text(create, R.id.beat_frequency));
            assertTrue(beat + " in theta", beat >= 4 && beat < 8);
            // Progress 440500 is expected to show 440.5, so the carrier bar moves in thousandths.
            drag(create.findViewById(R.id.carrier_frequency_seekbar), 440500);
            assertEquals("440.5", text(create, R.id.carrier_frequency));
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests in the German
            // locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void carrierTypedBelowItsMinimumSavesTheMinimum() throws Exception {
        Custom_Create create = Robolectric.buildActivity(Custom_Create.class).setup().get();
        ((EditText) create.findViewById(R.id.text_name)).setText("Low");
        // 20.5 passes the key filter but is below 21, so Save is expected to store 21.0.
        type(create.findViewById(R.id.carrier_frequency), "20.5");
        create.findViewById(R.id.save_beat_button).performClick();
        assertEquals("21.0", Stores.await(new BeatCustomViewModel(app).getAllBeats(), l -> l.size() == 1).get(0).getCarrierHolder());
    }

    @Test
    public void testToneStopsWhenTheScreenIsRecreated() throws Exception {
        ActivityController<Custom_Create> controller = Robolectric.buildActivity(Custom_Create.class).setup();
        controller.get().findViewById(R.id.play_button).performClick();
        // wave is private; reflection fetches the Binaural generator so it can still be checked
        // after the activity is gone.
        Field wave = Custom_Create.class.getDeclaredField("wave");
        wave.setAccessible(true);
        Binaural tone = (Binaural) wave.get(controller.get());
        assertTrue(tone.getIsPlaying());
        // recreate destroys the activity as a configuration change would, and the old generator
        // must have stopped.
        controller.recreate();
        assertFalse(tone.getIsPlaying());
    }

    @Test
    public void sessionsListObservesOnlyWhileItsViewLives() throws Exception {
        MainActivity main = customTab();
        LiveData<List<SessionCustom>> sessions = ViewModelProviders.of(main).get(SessionCustomViewModel.class).getAllSessions();
        // The session list has an observer while the Custom tab's view lives; detaching the
        // fragment destroys that view and must remove it.
        assertTrue(sessions.hasObservers());
        main.getSupportFragmentManager().beginTransaction().detach(tab(main.getSupportFragmentManager().getFragments(), CustomFragment.class)).commitNow();
        assertFalse(sessions.hasObservers());
    }

    @Test
    public void sessionsListUndoRestoresTheDeletedSession() throws Exception {
        MainActivity main = customTab();
        SessionCustomViewModel store = ViewModelProviders.of(main).get(SessionCustomViewModel.class);
        // The session is stored and deleted directly, then the undo snackbar is shown by hand with
        // the deleted object, so only Undo can bring it back.
        store.insert(new SessionCustom("Night", new ArrayList<>(), "Duration: 00:00:00"));
        SessionCustom night = Stores.await(store.getAllSessions(), l -> l.size() == 1).get(0);
        store.delete(night);
        Stores.await(store.getAllSessions(), List::isEmpty);
        CustomFragment custom = tab(main.getSupportFragmentManager().getFragments(), CustomFragment.class);
        tab(custom.getChildFragmentManager().getFragments(), CustomSessionFragment.class).showCustomToast("Night removed", night);
        ((View) snackbar(main, "Night removed").getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Stores.await(store.getAllSessions(), l -> l.size() == 1 && l.get(0).getTitle().equals("Night"));
    }

    /**
     * Returns the first fragment of the given type in a fragment manager's list, or fails the
     * test.
     */
    private static <T extends Fragment> T tab(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
