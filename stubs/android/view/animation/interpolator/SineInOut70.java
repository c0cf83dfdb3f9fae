/*
 * Stand-in for the vendor framework's android.view.animation.interpolator.SineInOut70, which the
 * device's framework provides and no registry serves: a sine ease-in-out curve.
 */
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class SineInOut70 implements Interpolator {
    public SineInOut70() {
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (1 - Math.cos(t * Math.PI)) / 2;
    }
}
