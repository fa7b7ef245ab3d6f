/*
 * Measures against SystemClock.elapsedRealtime, which keeps counting in deep sleep and is not
 * moved by wall-clock changes. Pausing records the moment, and resuming shifts startTime forward
 * by the paused stretch. Elapsed time is therefore always one subtraction from startTime.
 */
package com.example.rbxproject;

import android.os.SystemClock;

/**
 * Measures elapsed time between start and stop, leaving out any paused stretch. Before start the
 * elapsed time is 0. The seconds, minutes and hours are each the whole elapsed time in that unit.
 */
public class Stopwatch {
    private long startTime;
    private long pausedAt;
    private long stopTime;
    private boolean started;
    private boolean running;
    private boolean paused;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        started = true;
        running = true;
        paused = false;
    }

    public void stop() {
        if (running) {
            // Stopping while paused ends at the pause moment, so the paused stretch is not
            // counted.
            stopTime = paused ? pausedAt : SystemClock.elapsedRealtime();
            running = false;
        }
    }

    public void pause() {
        if (running && !paused) {
            pausedAt = SystemClock.elapsedRealtime();
            paused = true;
        }
    }

    public void resume() {
        if (running && paused) {
            // Example: started at 1000, paused at 5000, resumed at 8000. startTime becomes 4000,
            // so at 10000 the elapsed time reads 6000: 4000 before the pause plus 2000 after.
            startTime += SystemClock.elapsedRealtime() - pausedAt;
            paused = false;
        }
    }

    public long getElapsedTimeMili() {
        if (!started) {
            return 0;
        }
        long now = !running ? stopTime : paused ? pausedAt : SystemClock.elapsedRealtime();
        return now - startTime;
    }

    public long getElapsedTimeSecs() {
        return getElapsedTimeMili() / 1000;
    }

    public long getElapsedTimeMin() {
        return getElapsedTimeSecs() / 60;
    }

    public long getElapsedTimeHour() {
        return getElapsedTimeMin() / 60;
    }

    /** The exact elapsed time as "hh:mm:ss", for analytics. */
    public String toMixPanel() {
        long secs = getElapsedTimeSecs();
        // Hours are not wrapped, so 90061 seconds prints 25:01:01.
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }
}
