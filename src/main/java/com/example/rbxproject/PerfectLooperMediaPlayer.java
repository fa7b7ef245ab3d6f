/*
 * Keeps a pair of MediaPlayer instances built from one raw resource. Outside the completion
 * callback, currentPlayer and nextPlayer are either both null (before the first start and after
 * stop) or both set. So pause, setVolume and stop test only currentPlayer, and start is the call
 * that turns a null pair back into a working one.
 */
package com.example.rbxproject;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Loops a raw sound without a gap: a second player is queued with setNextMediaPlayer, and each
 * time one finishes the next takes over and a fresh one is queued behind it. The volume applies to
 * both players.
 */
public class PerfectLooperMediaPlayer {
    private final Context context;
    private final int resId;
    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;
    /**
     * Kept even while no players exist, so players created later, at start or when the next one is
     * queued, get the last volume that was set.
     */
    private float leftVolume = 1f, rightVolume = 1f;

    public static PerfectLooperMediaPlayer create(Context context, int resId) {
        return new PerfectLooperMediaPlayer(context, resId);
    }

    private PerfectLooperMediaPlayer(Context context, int resId) {
        // Holds the application context, which lives as long as the app, rather than the caller's
        // possibly shorter-lived context.
        this.context = context.getApplicationContext();
        this.resId = resId;
    }

    private void queueNextPlayer() {
        nextPlayer = MediaPlayer.create(context, resId);
        nextPlayer.setVolume(leftVolume, rightVolume);
        currentPlayer.setNextMediaPlayer(nextPlayer);
        currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                // After this swap, both fields point at the same player until queueNextPlayer
                // replaces nextPlayer, so each loop creates one MediaPlayer and releases one.
                finished.release();
                currentPlayer = nextPlayer;
                // The framework has started the queued player already; a host that does not
                // hand over by itself gets it started here.
                if (!currentPlayer.isPlaying()) {
                    currentPlayer.start();
                }
                // Re-queues behind the new current player and moves the completion listener to it,
                // so the chain continues for every repeat.
                queueNextPlayer();
            }
        });
    }

    /** The players are made at the first start, and again after a stop. */
    public void start() {
        // A paused looper keeps its players and resumes where it left off; only a stopped one is
        // rebuilt here, using the stored volume.
        if (currentPlayer == null) {
            currentPlayer = MediaPlayer.create(context, resId);
            currentPlayer.setVolume(leftVolume, rightVolume);
            queueNextPlayer();
        }
        currentPlayer.start();
    }

    public void pause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return currentPlayer != null && currentPlayer.isPlaying();
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (currentPlayer != null) {
            currentPlayer.setVolume(left, right);
            // nextPlayer is set whenever currentPlayer is, so it needs no check of its own.
            nextPlayer.setVolume(left, right);
        }
    }

    /** Stops the sound and lets its players go; start() plays it again from the beginning. */
    public void stop() {
        if (currentPlayer != null) {
            currentPlayer.release();
            nextPlayer.release();
            currentPlayer = null;
            nextPlayer = null;
        }
    }

    /**
     * Same effect as stop: both players are released, and the looper stays usable through start.
     */
    public void reset() {
        stop();
    }
}
