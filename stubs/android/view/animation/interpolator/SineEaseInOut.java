/*
 * Stand-in for the vendor framework's android.view.animation.interpolator.SineEaseInOut, which the
 * device's framework provides and no registry serves: the sine ease-in-out curve.
 */
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class SineEaseInOut implements Interpolator {
    public SineEaseInOut() {
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (1 - Math.cos(t * Math.PI)) / 2;
    }
}
