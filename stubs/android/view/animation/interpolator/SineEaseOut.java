/*
 * Stand-in for the vendor framework's android.view.animation.interpolator.SineEaseOut, which the
 * device's framework provides and no registry serves: the sine ease-out curve.
 */
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class SineEaseOut implements Interpolator {
    public SineEaseOut() {
    }

    @Override
    public float getInterpolation(float t) {
        return (float) Math.sin(t * Math.PI / 2);
    }
}
