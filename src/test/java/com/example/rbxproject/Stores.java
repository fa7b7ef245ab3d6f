/*
 * Shared helpers for Room's asynchronous LiveData and for static state that would otherwise
 * outlive a Robolectric test. await keeps a LiveData active with an observer that does nothing,
 * then idles and polls it. observers reads the private observer map to count its entries. reset
 * drops the static view-model factory and each database singleton by reflection and is meant to
 * run after every test.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.example.rbxproject.ROOMSession.SessionCustomDatabase;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatDatabase;
import com.example.rbxproject.ROOMcustom.BeatCustomDatabase;
import com.example.rbxproject.ROOMnormal.BeatDatabase;
import com.example.rbxproject.RecentActivity.RecentActivityDatabase;
import java.lang.reflect.Field;
import java.util.function.Predicate;

/** Test helpers: wait for Room's LiveData, and drop the database singletons between tests. */
public final class Stores {
    private Stores() {
    }

    /** Idles the main looper until the LiveData holds a value that passes the check (5 s at most). */
    public static <T> T await(LiveData<T> data, Predicate<T> until) throws InterruptedException {
        // Room's LiveData only runs its query while it has an active observer, and observeForever
        // counts as always active.
        Observer<T> keepActive = value -> { };
        data.observeForever(keepActive);
        try {
            // 500 rounds of idling with a 10 ms sleep give the 5 s limit; idling delivers values
            // that Room posts from its background thread.
            for (int i = 0; i < 500; i++) {
                shadowOf(getMainLooper()).idle();
                T value = data.getValue();
                // A null value is never passed to the check, so a check need not handle null.
                if (value != null && until.test(value)) {
                    return value;
                }
                Thread.sleep(10);
            }
            // On timeout the message shows the last value, to help read the failure.
            throw new AssertionError("LiveData never reached the expected value: " + data.getValue());
        } finally {
            // Removed on return and on timeout alike, so the observer count ends as it began.
            data.removeObserver(keepActive);
        }
    }

    /** How many observers the LiveData holds, active or not (LiveData shows no count of its own). */
    public static int observers(LiveData<?> data) throws Exception {
        // Depends on LiveData's private field being named mObservers; if it is missing,
        // getDeclaredField throws NoSuchFieldException.
        Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        return ((SafeIterableMap<?, ?>) field.get(data)).size();
    }

    /**
     * Each Robolectric test has a fresh app and files dir, so every store starts again; lifecycle's
     * static factory would otherwise keep the first test's Application, whose databases the view
     * models it makes would open.
     */
    public static void reset() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Nulls the static factory so that the next request builds one around the current test's
        // Application.
        factory.set(null, null);
        for (Class<?> type : new Class<?>[]{BeatDatabase.class, BeatCustomDatabase.class, RecentActivityDatabase.class,
                SessionCustomDatabase.class, SessionCustomBeatDatabase.class}) {
            // Dropped, not closed: closing can deadlock with a write still running on AsyncTask.
            Field field = type.getDeclaredField("instance");
            // Each database class must declare a static field named instance, or reset throws
            // before it reaches the classes that follow.
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
