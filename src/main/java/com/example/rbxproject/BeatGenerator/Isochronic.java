/*
 * Gates one sine by the fractional part of beat × t: with beat 10, each period is 0.1 s, and at t
 * = 0.07 the phase is 0.7, so that sample is silent.
 */
package com.example.rbxproject.BeatGenerator;

/**
 * An isochronic tone: the carrier in both ears, switched on for the first half of each beat
 * period and off for the second, beat times a second.
 */
public class Isochronic extends ToneGenerator {

    public Isochronic(float carrier, float beat) {
        super(carrier, beat);
    }

    @Override
    double left(double t) {
        double phase = beat * t - Math.floor(beat * t);
        return phase < 0.5 ? Math.sin(2 * Math.PI * carrier * t) : 0;
    }

    @Override
    double right(double t) {
        return left(t);
    }
}
