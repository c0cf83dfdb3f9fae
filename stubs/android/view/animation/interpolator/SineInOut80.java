/*
 * Stand-in for the vendor framework's android.view.animation.interpolator.SineInOut80, which the
 * device's framework provides and no registry serves: a sine ease-in-out curve.
 */
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class SineInOut80 implements Interpolator {
    public SineInOut80() {
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (1 - Math.cos(t * Math.PI)) / 2;
    }
}
