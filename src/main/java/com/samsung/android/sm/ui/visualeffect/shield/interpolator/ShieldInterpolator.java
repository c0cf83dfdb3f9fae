/*
 * Maps the animation fraction along half a cosine wave so motion eases in and out: 0 gives 0, 0.5
 * gives 0.5 and 1 gives 1.
 */
package com.samsung.android.sm.ui.visualeffect.shield.interpolator;

import android.view.animation.Interpolator;

public class ShieldInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return computeCosine(input);
    }

    private float computeCosine(float v) {
        return (float) (-0.5 * (Math.cos(Math.PI * v) - 1));
    }
}
