/*
 * Builds or edits a custom session. onCreate wires the views and reads the edit extras, then waits
 * for the custom beats from Room. The first non-null list builds the grid (the fixed catalogue
 * plus those beats); only after that, for an edit, is the stored session loaded back onto the
 * line. SessionCustomBeatAdapter owns the card list, the selected beats, the line adapter and the
 * running total in seconds, and save reads them back from it. categoryOf reuses the catalogue to
 * find which header a title sits under.
 */
package com.example.rbxproject.Session;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatAdapter;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a session: the catalogue beats and the user's custom beats under their headers; a tap sets
 * a beat's time and adds it to the line; Save stores the name, the chosen beats in order and the
 * duration. Started with the extras "id", "title" (and "pos", "description") it edits that session
 * and answers result code 3 with the new title.
 */
public class SessionActivity extends AppCompatActivity {
    private EditText sessionName;
    private TextView durationTextView;
    private RecyclerView beatsRecyclerView;
    private RecyclerView lineRecyclerView;
    private SessionCustomBeatAdapter beatAdapter;
    private SessionCustomViewModel sessionCustomViewModel;
    /**
     * -1 means a new session; any other value is the id being edited and turns save into an
     * update.
     */
    private int editId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        sessionName = findViewById(R.id.session_name);
        durationTextView = findViewById(R.id.session_duration);
        beatsRecyclerView = findViewById(R.id.session_beats_recyclerView);
        lineRecyclerView = findViewById(R.id.session_line_recyclerView);
        // The line is a single horizontal row; SessionLineAdapter scrolls it to each newly added
        // beat.
        lineRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Scoped to this activity, so loadSession and save share one view model instance.
        sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);

        Intent intent = getIntent();
        // Only the presence of "id" decides edit mode. If its value is not an int, getIntExtra
        // gives -1 and the screen stays in create mode, though the title is still filled in.
        if (intent.hasExtra("id")) {
            editId = intent.getIntExtra("id", -1);
            sessionName.setText(intent.getStringExtra("title"));
        }

        // The grid is built once, when the custom beats are first known.
        ViewModelProviders.of(this).get(SessionCustomBeatViewModel.class).getAllBeats().observe(this, customBeats -> {
            // Later emissions are ignored. The grid never picks up custom beats stored after it
            // was built, and a rebuild never wipes the current selection.
            if (customBeats != null && beatAdapter == null) {
                setUpBeats(customBeats);
            }
        });

        findViewById(R.id.x_button_session).setOnClickListener(v -> finish());
        findViewById(R.id.save_session_button).setOnClickListener(v -> save());
    }

    private void setUpBeats(List<SessionCustomBeat> customBeats) {
        // catalogue() returns a fresh list on each call, so appending the custom beats here
        // changes nothing shared; they land after the Custom Beats header.
        List<SessionCustomBeat> cards = catalogue();
        cards.addAll(customBeats);
        // The adapter is given the duration view and the line's RecyclerView. loadSession later
        // reaches into its cardItems, selectedCardItems, lineAdapter and durationInt, so it must
        // be built before that runs.
        beatAdapter = new SessionCustomBeatAdapter(cards, this, durationTextView, null, lineRecyclerView,
                getResources().getDisplayMetrics(), cards.size(), this);
        // With two spans, index 0 (the Sleep header) fills a row and beats 1 and 2 share the next.
        // A category with an odd count, like Sleep's eleven beats, leaves its last card alone
        // before the next header.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take the whole row.
                return beatAdapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        beatsRecyclerView.setLayoutManager(layoutManager);
        beatsRecyclerView.setAdapter(beatAdapter);
        // Loading waits until here because it indexes beatAdapter.cardItems by each stored beat's
        // position, and beatAdapter is null before this method.
        if (editId != -1) {
            loadSession();
        }
    }

    /** Puts the stored session's beats back on the line, highlighted, with their duration. */
    private void loadSession() {
        // Observes the activity-scoped list and detaches after the first delivery. The line is
        // filled once, and a later change such as this screen's own save does not add the beats
        // again.
        sessionCustomViewModel.getAllSessions().observe(this, new Observer<List<SessionCustom>>() {
            @Override
            public void onChanged(List<SessionCustom> sessions) {
                sessionCustomViewModel.getAllSessions().removeObserver(this);
                for (SessionCustom session : sessions) {
                    if (session.getId() != editId) {
                        continue;
                    }
                    for (SessionCustomBeat beat : session.getSessionItems()) {
                        // getPosition is used as the card's index in the combined grid list, so it
                        // must be below cardItems.size(); the beat is matched to its card by
                        // position, not by title.
                        beatAdapter.cardItems.get(beat.getPosition()).setSelected(true);
                        beatAdapter.selectedCardItems.add(beat);
                        beatAdapter.lineAdapter.addSelectedCardItem(beat);
                        // Totals the beats' full times in seconds; beats of 5 and 3 seconds give
                        // 8.
                        beatAdapter.durationInt += beat.getFullTimeSeconds();
                    }
                    // Example: 3725 seconds gives 3725 / 3600 = 1 hour, 3725 % 3600 / 60 = 2
                    // minutes and 3725 % 60 = 5 seconds, shown as Duration: 01:02:05.
                    int seconds = beatAdapter.durationInt;
                    durationTextView.setText("Duration: " + String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
                    // One full refresh redraws the cards whose selected flag was just set.
                    beatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void save() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = sessionName.getText().toString().trim();
        if (name.isEmpty()) {
            sessionName.setError("Field can't be empty");
            return;
        }
        // beatAdapter stays null until the custom beats first arrive, so a save before the grid
        // exists is refused like an empty line.
        if (beatAdapter == null || beatAdapter.selectedCardItems.isEmpty()) {
            Toast.makeText(this, "Add at least one beat", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selected beats are copied into a new list so the stored session does not share the
        // adapter's list. The duration is stored as the label's full text, Duration: prefix
        // included.
        SessionCustom session = new SessionCustom(name, new ArrayList<>(beatAdapter.selectedCardItems), durationTextView.getText().toString());
        if (editId != -1) {
            // Reusing editId makes the write update the existing row rather than add one.
            session.setId(editId);
            sessionCustomViewModel.update(session);
            // Only an edit sets a result, carrying the new title; a new session finishes without
            // one.
            setResult(MainActivity.RESULT_OK, new Intent().putExtra("title", name));
        } else {
            sessionCustomViewModel.insert(session);
        }
        finish();
    }

    /**
     * categoryOf treats any catalogue entry whose getLeft() is 0f as a header. Header entries must
     * keep that value, and no real beat may have it.
     */
    private static SessionCustomBeat header(String title) {
        return new SessionCustomBeat(title, 0f, 0f);
    }

    /**
     * The catalogue category of a beat, by title (the header above it); recent activity keeps no
     * category.
     */
    public static String categoryOf(String title) {
        // Walks the catalogue in order, remembering the last header seen. Focus comes after the
        // Study header, so categoryOf("Focus") returns Study; "Sleep" skips the header of the same
        // name and matches the beat after it. Titles match exactly and the first match wins, so a
        // custom or unknown title gives null.
        String category = null;
        for (SessionCustomBeat beat : catalogue()) {
            if (beat.getLeft() == 0f) {
                category = beat.getTitle();
            } else if (beat.getTitle().equals(title)) {
                return category;
            }
        }
        return null;
    }

    /**
     * The catalogue's beats (SecondPageActivity's lists) with a header entry at each index
     * SessionCustomBeatAdapter shows one: 0, 12, 21, 33, 40, 48, 57 and 63 (Custom Beats).
     */
    private static List<SessionCustomBeat> catalogue() {
        // Built anew on every call, which lets setUpBeats append custom beats and keeps categoryOf
        // from seeing them.
        List<SessionCustomBeat> list = new ArrayList<>();
        list.add(header("Sleep"));
        list.add(new SessionCustomBeat("Sleep", 211.0f, 1));
        list.add(new SessionCustomBeat("Lucid Dreaming", 172.9f, 3.9f));
        list.add(new SessionCustomBeat("Deep Sleep", 264f, 3));
        list.add(new SessionCustomBeat("Astral Travel", 524f, 6.3f));
        list.add(new SessionCustomBeat("Solfeggio Hypnopedia", 432f, 4));
        list.add(new SessionCustomBeat("Insomnia Relief", 162f, 2.5f));
        list.add(new SessionCustomBeat("Restorative Sleep", 250.5f, 1.5f));
        list.add(new SessionCustomBeat("Power Nap", 186f, 4f));
        list.add(new SessionCustomBeat("Deep Relaxation", 432f, 4.5f));
        list.add(new SessionCustomBeat("Hypnagogia", 254.4f, 3.4f));
        list.add(new SessionCustomBeat("Wakeful Dreaming", 408f, 8));
        list.add(header("Study"));
        list.add(new SessionCustomBeat("Learning", 450f, 40));
        list.add(new SessionCustomBeat("Focus", 350f, 14));
        list.add(new SessionCustomBeat("Memory", 212f, 6.3f));
        list.add(new SessionCustomBeat("Flow", 140f, 10));
        list.add(new SessionCustomBeat("Intelligence", 490f, 15.4f));
        list.add(new SessionCustomBeat("Alertness", 286f, 18f));
        list.add(new SessionCustomBeat("Information Retention", 204f, 12f));
        list.add(new SessionCustomBeat("Problem Solving", 231.93f, 14.3f));
        list.add(header("Meditation"));
        list.add(new SessionCustomBeat("Entry Into Meditation", 432f, 7.5f));
        list.add(new SessionCustomBeat("Mantra", 221.5f, 4.5f));
        list.add(new SessionCustomBeat("Inner Wisdom", 524f, 6f));
        list.add(new SessionCustomBeat("Bliss", 117.2f, 0.9f));
        list.add(new SessionCustomBeat("Third Eye", 221.23f, 13f));
        list.add(new SessionCustomBeat("Earth Resonance", 432f, 7.83f));
        list.add(new SessionCustomBeat("Purpose", 358.5f, 7.5f));
        list.add(new SessionCustomBeat("Inner Peace", 393.1f, 3.9f));
        list.add(new SessionCustomBeat("Intuition", 463.5f, 5.5f));
        list.add(new SessionCustomBeat("Insight Meditation", 412f, 7.5f));
        list.add(new SessionCustomBeat("Unity", 154f, 3.5f));
        list.add(header("Healing"));
        list.add(new SessionCustomBeat("Universal Healing", 240.75f, 1.5f));
        list.add(new SessionCustomBeat("Headaches & Migraines", 304f, 1.2f));
        list.add(new SessionCustomBeat("Overcome Addiction", 135.6f, 8f));
        list.add(new SessionCustomBeat("Anxiety Relief", 404.2f, 6.6f));
        list.add(new SessionCustomBeat("Depression Relief", 410f, 3.5f));
        list.add(new SessionCustomBeat("Pain Relief", 111f, 2.5f));
        list.add(header("Emotions"));
        list.add(new SessionCustomBeat("Emotional Intelligence", 165f, 5.14f));
        list.add(new SessionCustomBeat("Satisfaction", 204f, 7.7f));
        list.add(new SessionCustomBeat("Euphoria", 106f, 21f));
        list.add(new SessionCustomBeat("Calm", 136.1f, 11.81f));
        list.add(new SessionCustomBeat("Self Love", 528f, 6.15f));
        list.add(new SessionCustomBeat("Positivity", 136.1f, 10f));
        list.add(new SessionCustomBeat("Gratitude", 432f, 8.75f));
        list.add(header("Mind"));
        list.add(new SessionCustomBeat("Creativity", 420f, 7.5f));
        list.add(new SessionCustomBeat("Confidence", 326.5f, 32f));
        list.add(new SessionCustomBeat("Motivation", 440f, 14f));
        list.add(new SessionCustomBeat("Visualization", 396f, 12.3f));
        list.add(new SessionCustomBeat("Clarity", 215f, 10f));
        list.add(new SessionCustomBeat("Habit Change", 140f, 5f));
        list.add(new SessionCustomBeat("Decision Making", 428f, 36));
        list.add(new SessionCustomBeat("Introspection", 435.6f, 4.9f));
        list.add(header("Body"));
        list.add(new SessionCustomBeat("Improve Sensitivity", 440f, 33));
        list.add(new SessionCustomBeat("Reduce Stress", 189.9f, 12.3f));
        list.add(new SessionCustomBeat("Nerve Regeneration", 111f, 2));
        list.add(new SessionCustomBeat("Body Relaxation", 110.5f, 0.5f));
        list.add(new SessionCustomBeat("Energizer", 380f, 20f));
        // This last header has no catalogue beats of its own; setUpBeats appends the user's custom
        // beats after it.
        list.add(header("Custom Beats"));
        return list;
    }
}
