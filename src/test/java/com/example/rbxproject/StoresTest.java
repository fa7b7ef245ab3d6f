package com.example.rbxproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.example.rbxproject.ROOMSession.Converters;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomDatabase;
import com.example.rbxproject.ROOMcustom.BeatCustomDatabase_Impl;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityDatabase;
import com.example.rbxproject.RecentActivity.RecentActivityDatabase_Impl;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import android.database.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The five stores, through their ViewModels as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void favouritesAreNewestFirstAndMatchedByIdentity() throws Exception {
        BeatViewModel model = new BeatViewModel(app);
        model.insert(new Beat("Deep Sleep", "2Hz", 1, "Sleep", 100f, 2f));
        model.insert(new Beat("Focus", "14Hz", 2, "Study", 200f, 14f));
        List<Beat> beats = Stores.await(model.getAllBeats(), list -> list.size() == 2);
        assertEquals("Focus", beats.get(0).getTitle());
        assertEquals("Sleep", beats.get(1).getCategory());

        // The star adds a beat only when no favourite has its identity, whatever the title says.
        model.insertOfflineBeat(new ArrayList<>(beats), new Beat("Renamed", "2Hz", 1, "Sleep", 100f, 2f));
        model.insertOfflineBeat(new ArrayList<>(beats), new Beat("Calm", "8Hz", 3, "Mind", 150f, 8f));
        beats = Stores.await(model.getAllBeats(), list -> list.size() == 3);
        assertEquals("Calm", beats.get(0).getTitle());

        // ... and removes the stored favourite with the same identity.
        model.deleteOfflineBeat(new ArrayList<>(beats), new Beat("Focus", "", 2, "", 0f, 0f));
        beats = Stores.await(model.getAllBeats(), list -> list.size() == 2);
        assertEquals(Arrays.asList("Calm", "Deep Sleep"), titles(beats));

        model.delete(beats.get(0));
        Stores.await(model.getAllBeats(), list -> list.size() == 1);
        model.deleteAllBeats();
        Stores.await(model.getAllBeats(), List::isEmpty);
    }

    @Test
    public void customBeatsUpdateInPlace() throws Exception {
        BeatCustomViewModel model = new BeatCustomViewModel(app);
        model.insert(new BeatCustom("Mine", "7.50Hz", "200.0", "7.5"));
        model.insert(new BeatCustom("Other", "4.00Hz", "100.0", "4.0"));
        List<BeatCustom> beats = Stores.await(model.getAllBeats(), list -> list.size() == 2);
        assertEquals("Other", beats.get(0).getTitle());

        BeatCustom edit = new BeatCustom("Mine again", "9.00Hz", "300.0", "9.0");
        edit.setId(beats.get(1).getId());
        model.update(edit);
        beats = Stores.await(model.getAllBeats(), list -> list.get(1).getTitle().equals("Mine again"));
        assertEquals("300.0", beats.get(1).getCarrierHolder());
        assertEquals("9.0", beats.get(1).getBeatHolder());
        assertEquals("9.00Hz", beats.get(1).getDescription());

        model.delete(beats.get(0));
        Stores.await(model.getAllBeats(), list -> list.size() == 1);
        model.deleteAllBeats();
        Stores.await(model.getAllBeats(), List::isEmpty);
    }

    @Test
    public void recentActivityMatchesByTitle() throws Exception {
        RecentActivityViewModel model = new RecentActivityViewModel(app);
        model.insert(new RecentActivityBeat("Deep Sleep", "2Hz", 100f, 2f, 1));
        List<RecentActivityBeat> beats = Stores.await(model.getAllBeats(), list -> list.size() == 1);
        model.insertOfflineBeat(new ArrayList<>(beats), new RecentActivityBeat("Deep Sleep", "x", 1f, 1f, 9));
        model.insertOfflineBeat(new ArrayList<>(beats), new RecentActivityBeat("Focus", "14Hz", 200f, 14f, 2));
        beats = Stores.await(model.getAllBeats(), list -> list.size() == 2);
        assertEquals(Arrays.asList("Focus", "Deep Sleep"), recentTitles(beats));

        RecentActivityBeat moved = beats.get(1);
        moved.setItemPosition(4);
        model.update(moved);
        Stores.await(model.getAllBeats(), list -> list.get(1).getItemPosition() == 4);

        model.deleteOfflineBeat(new ArrayList<>(beats), new RecentActivityBeat("Focus", "", 0f, 0f, 0));
        Stores.await(model.getAllBeats(), list -> list.size() == 1);
        model.deleteAllBeats();
        Stores.await(model.getAllBeats(), List::isEmpty);
    }

    @Test
    public void checkedInImplsCreateTheirTables() throws Exception {
        assertTrue(RecentActivityDatabase.getInstance(app) instanceof RecentActivityDatabase_Impl);
        assertTrue(BeatCustomDatabase.getInstance(app) instanceof BeatCustomDatabase_Impl);
        SupportSQLiteDatabase recent = RecentActivityDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        SupportSQLiteDatabase custom = BeatCustomDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        assertEquals("f020ab90ed58e2ecec2099b9af964b97", identityHash(recent));
        assertEquals("59aa9e868fe33925b5490bf42badfdc0", identityHash(custom));
        assertEquals(7, recent.getVersion());
    }

    @Test
    public void sessionsKeepTheirBeatsInOrder() throws Exception {
        SessionCustomViewModel model = new SessionCustomViewModel(app);
        model.insert(new SessionCustom("Evening", Arrays.asList(item("Deep Sleep", 60), item("Calm", 90)), "Duration: 00:02:30"));
        model.insert(new SessionCustom("Morning", Arrays.asList(item("Focus", 30)), "Duration: 00:00:30"));
        List<SessionCustom> sessions = Stores.await(model.getAllSessions(), list -> list.size() == 2);
        assertEquals("Morning", sessions.get(0).getTitle());
        SessionCustom evening = sessions.get(1);
        assertEquals("Calm", evening.getSessionItems().get(1).getTitle());
        assertEquals(90, evening.getSessionItems().get(1).getFullTimeSeconds());
        assertEquals(7.5f, evening.getSessionItems().get(1).getRight(), 0f);

        SessionCustom changed = new SessionCustom("Evening", Arrays.asList(item("Calm", 90)), "Duration: 00:01:30");
        changed.setId(evening.getId());
        model.update(changed);
        sessions = Stores.await(model.getAllSessions(), list -> list.get(1).getSessionItems().size() == 1);
        assertEquals("Duration: 00:01:30", sessions.get(1).getDescription());

        model.delete(sessions.get(0));
        Stores.await(model.getAllSessions(), list -> list.size() == 1);
    }

    @Test
    public void sessionBuilderListsCustomBeats() throws Exception {
        SessionCustomBeatViewModel model = new SessionCustomBeatViewModel(app);
        model.insert(new SessionCustomBeat("Mine", 200f, 7.5f));
        model.insert(new SessionCustomBeat("Other", 100f, 4f));
        List<SessionCustomBeat> beats = Stores.await(model.getAllBeats(), list -> list.size() == 2);
        assertEquals("Mine", beats.get(0).getTitle());

        SessionCustomBeat edit = new SessionCustomBeat("Mine again", 300f, 9f);
        edit.setId(beats.get(0).getId());
        model.update(edit);
        beats = Stores.await(model.getAllBeats(), list -> list.get(0).getTitle().equals("Mine again"));
        assertEquals(300f, beats.get(0).getLeft(), 0f);
    }

    @Test
    public void convertersRoundTrip() {
        List<SessionCustomBeat> items = Arrays.asList(item("Deep Sleep", 60), item("Calm", 90));
        items.get(1).setPosition(12);
        List<SessionCustomBeat> back = Converters.fromString(Converters.fromArrayList(items));
        assertEquals(2, back.size());
        assertEquals("Calm", back.get(1).getTitle());
        assertEquals(200f, back.get(1).getLeft(), 0f);
        assertEquals(90, back.get(1).getFullTimeSeconds());
        assertEquals(12, back.get(1).getPosition());
    }

    private static SessionCustomBeat item(String title, int seconds) {
        SessionCustomBeat beat = new SessionCustomBeat(title, 200f, 7.5f);
        beat.setFullTimeSeconds(seconds);
        return beat;
    }

    private static String identityHash(SupportSQLiteDatabase db) {
        try (Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = 42")) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    private static List<String> titles(List<Beat> beats) {
        List<String> titles = new ArrayList<>();
        for (Beat beat : beats) {
            titles.add(beat.getTitle());
        }
        return titles;
    }

    private static List<String> recentTitles(List<RecentActivityBeat> beats) {
        List<String> titles = new ArrayList<>();
        for (RecentActivityBeat beat : beats) {
            titles.add(beat.getTitle());
        }
        return titles;
    }
}
