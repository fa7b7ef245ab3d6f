/*
 * Two sines at different frequencies, one per ear: with carrier 200 and beat 10, the left ear gets
 * 200 Hz and the right 210 Hz.
 */
package com.example.rbxproject.BeatGenerator;

/**
 * A binaural beat: the carrier in the left ear and carrier + beat in the right, so the listener
 * hears the difference, beat times a second.
 */
public class Binaural extends ToneGenerator {

    public Binaural(float carrier, float beat) {
        super(carrier, beat);
    }

    @Override
    double left(double t) {
        return Math.sin(2 * Math.PI * carrier * t);
    }

    @Override
    double right(double t) {
        return Math.sin(2 * Math.PI * (carrier + beat) * t);
    }
}
