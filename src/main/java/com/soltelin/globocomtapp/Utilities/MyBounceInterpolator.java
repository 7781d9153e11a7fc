package com.soltelin.globocomtapp.Utilities;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the value overshoots and settles on 1 with the given amplitude and frequency.
 */
public class MyBounceInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
