/*
 * start makes the AudioTrack once, plays it and launches a writer thread that renders chunks from
 * left and right by the absolute frame count. stop clears the volatile flag, waits for the writer,
 * then pauses and flushes the track, and release also frees it. The synchronized methods keep
 * start, stop, release and volume changes from overlapping, while the writer runs unlocked and
 * only reads isPlaying.
 */
package com.example.rbxproject.BeatGenerator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

/**
 * Plays a generated stereo tone on an AudioTrack until it is stopped. Nothing sounds before
 * start(). A writer thread keeps the track fed a little ahead of the clock; the subclasses say
 * what each ear hears at a given time.
 */
abstract class ToneGenerator {
    static final int SAMPLE_RATE = 44100;
    /**
     * 2205 frames, or 50 ms of sound; each stereo 16-bit frame takes 4 bytes, so a chunk is 8820
     * bytes.
     */
    private static final int CHUNK_FRAMES = SAMPLE_RATE / 20;
    private static final long LEAD_MS = 200;

    final float carrier;
    final float beat;
    private AudioTrack track;
    private Thread writer;
    private volatile boolean isPlaying;
    /**
     * Only the writer thread changes it, and nothing resets it, not even release.
     */
    private long framesWritten;
    private float leftVolume = 1f, rightVolume = 1f;

    ToneGenerator(float carrier, float beat) {
        this.carrier = carrier;
        this.beat = beat;
    }

    /** The left and right sample, from -1 to 1, at t seconds. */
    abstract double left(double t);

    abstract double right(double t);

    public synchronized void start() {
        if (isPlaying) {
            return;
        }
        if (track == null) {
            // The buffer is at least four chunks, or the device's minimum when that is larger.
            int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, CHUNK_FRAMES * 4), AudioTrack.MODE_STREAM);
        }
        // Applies a volume that was set while no track existed.
        track.setStereoVolume(leftVolume, rightVolume);
        track.play();
        isPlaying = true;
        writer = new Thread(this::writeUntilStopped, "ToneGenerator");
        writer.start();
    }

    private void writeUntilStopped() {
        byte[] chunk = new byte[CHUNK_FRAMES * 4];
        long startedAt = SystemClock.elapsedRealtime();
        // Counting from the frames written before this start makes due relative to this start.
        long firstFrame = framesWritten;
        while (isPlaying) {
            // The frames that should exist by now plus 200 ms: after 1 s of play, due is 1200 ×
            // 44100 / 1000 = 52920 frames, about 24 chunks.
            long due = (SystemClock.elapsedRealtime() - startedAt + LEAD_MS) * SAMPLE_RATE / 1000;
            if (framesWritten - firstFrame >= due) {
                try {
                    // Ahead of schedule: short sleeps keep the thread from spinning.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            // 16-bit little-endian PCM, left then right; the time runs on across stop and start.
            for (int i = 0; i < CHUNK_FRAMES; i++) {
                double t = (double) (framesWritten + i) / SAMPLE_RATE;
                // Samples in -1..1 scale to -32767..32767; 0.5 gives 16384, stored as byte 0x00
                // and then 0x40.
                short l = (short) Math.round(left(t) * Short.MAX_VALUE);
                short r = (short) Math.round(right(t) * Short.MAX_VALUE);
                chunk[i * 4] = (byte) l;
                chunk[i * 4 + 1] = (byte) (l >> 8);
                chunk[i * 4 + 2] = (byte) r;
                chunk[i * 4 + 3] = (byte) (r >> 8);
            }
            track.write(chunk, 0, chunk.length);
            framesWritten += CHUNK_FRAMES;
        }
    }

    public synchronized void stop() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        try {
            // Waiting for the writer means no write lands after the flush below.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        track.pause();
        // The flush drops the queued lead, so a later start does not first play old samples.
        track.flush();
    }

    public synchronized void release() {
        stop();
        if (track != null) {
            track.release();
            track = null;
        }
    }

    public synchronized void setStereoVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (track != null) {
            track.setStereoVolume(left, right);
        }
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }
}
