/*
 * Checks what the tone generators write to audio and how the Stopwatch keeps time, using
 * Robolectric shadows for both. Each generator test registers a data listener on the shadow
 * AudioTrack and starts the generator. It then advances the shadow clock until one second of audio
 * has been collected, and decodes the interleaved 16-bit little-endian stereo bytes into left and
 * right sample arrays. Binaural is judged by counting zero crossings in each ear. Isochronic is
 * judged by counting loud 10 ms windows.
 */
package com.example.rbxproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemClock;

/** What the tone generators write to the AudioTrack, and the Stopwatch the player times with. */
@RunWith(RobolectricTestRunner.class)
public class GeneratorTest {
    /**
     * Filled by the generator's writing thread through the listener and read by the test thread,
     * so every access synchronizes on this buffer itself.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * The listener is registered statically on ShadowAudioTrack in play and removed in tearDown,
     * so a finished test's buffer stops collecting writes from later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        synchronized (written) {
            written.write(data, 0, data.length);
        }
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void binauralPutsTheBeatBetweenTheEars() throws Exception {
        Binaural wave = new Binaural(200f, 10f);
        // The generator must not report playing before start is called.
        assertFalse(wave.getIsPlaying());
        short[][] channels = play(wave);
        // One second: 200 cycles in the left ear, 210 in the right, each crossing zero twice a cycle.
        assertEquals(400, risingAndFallingCrossings(channels[0]), 2);
        // The delta of 2 absorbs a crossing gained or lost where the one-second window cuts a
        // cycle.
        assertEquals(420, risingAndFallingCrossings(channels[1]), 2);
    }

    @Test
    public void isochronicPulsesAtTheBeatRate() throws Exception {
        // A 300 Hz carrier pulsed at 8 Hz should produce eight separate loud bursts within one
        // second of audio.
        short[][] channels = play(new Isochronic(300f, 8f));
        int pulses = 0;
        boolean sounding = false;
        // Each window of 441 samples is 10 ms at 44100 Hz, so one second gives 100 windows.
        for (int i = 0; i < channels[0].length; i += 441) {
            int peak = 0;
            for (int j = i; j < i + 441; j++) {
                assertEquals(channels[0][j], channels[1][j]);
                peak = Math.max(peak, Math.abs(channels[0][j]));
            }
            // Only the change from a quiet window to a loud one counts, so a pulse that spans
            // several windows is counted once.
            if (!sounding && peak > 10000) {
                pulses++;
            }
            sounding = peak > 10000;
        }
        assertEquals(8, pulses);
    }

    @Test
    public void stopwatchCountsOnlyUnpausedTime() {
        Stopwatch stopwatch = new Stopwatch();
        assertEquals(0, stopwatch.getElapsedTimeMili());
        stopwatch.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(80));
        stopwatch.pause();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        stopwatch.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // 80 s running plus 10 s after resume gives 90 s, while the two paused hours count for
        // nothing. Minutes are 90 / 60 = 1.
        assertEquals(90, stopwatch.getElapsedTimeSecs());
        assertEquals(1, stopwatch.getElapsedTimeMin());
        assertEquals(0, stopwatch.getElapsedTimeHour());
        stopwatch.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The 10 s that pass after stop are not counted, so the formatted time stays at 1 minute
        // 30 seconds.
        assertEquals("00:01:30", stopwatch.toMixPanel());
    }

    /** Plays the generator for one second of the clock and returns the left and right samples written. */
    private short[][] play(Object generator) throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        boolean binaural = generator instanceof Binaural;
        if (binaural) {
            ((Binaural) generator).start();
        } else {
            ((Isochronic) generator).start();
        }
        // One second is 44100 frames of 2 channels at 2 bytes each, which is 176400 bytes.
        int bytes = 44100 * 4;
        // Each round moves the shadow clock 50 ms and sleeps 10 ms of real time so the generator's
        // thread can write. At most 500 rounds cap the wait at about 5 s of real time.
        for (int i = 0; i < 500 && size() < bytes; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (binaural) {
            assertTrue(((Binaural) generator).getIsPlaying());
            ((Binaural) generator).release();
            assertFalse(((Binaural) generator).getIsPlaying());
        } else {
            ((Isochronic) generator).release();
        }
        byte[] data;
        // The bytes are copied under the listener's lock, because the writing thread may still be
        // appending.
        synchronized (written) {
            data = written.toByteArray();
        }
        assertTrue(data.length >= bytes);
        short[][] channels = new short[2][44100];
        for (int frame = 0; frame < 44100; frame++) {
            for (int channel = 0; channel < 2; channel++) {
                // Frames are 4 bytes with left before right, so frame 1's right sample starts at
                // byte 6.
                int at = frame * 4 + channel * 2;
                // The low byte is masked to unsigned and the high byte keeps its sign, so the
                // bytes 0x00 and 0x80 decode to -32768.
                channels[channel][frame] = (short) ((data[at] & 0xff) | (data[at + 1] << 8));
            }
        }
        return channels;
    }

    private int size() {
        synchronized (written) {
            return written.size();
        }
    }

    /**
     * Counts every change of sign in either direction, so a 200 Hz sine over 44100 samples gives
     * about 400. Zero is treated as non-negative.
     */
    private static int risingAndFallingCrossings(short[] samples) {
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        return crossings;
    }
}
