/*
 * Animates each frame of a RotateRectsView. It reads the animator's 0..1 fraction, turns it into a
 * rotation of up to 90 degrees in the view's chosen direction, and blends both paint colors from
 * the pair at currentIndex toward the pair at nextIndex. It then invalidates the view so onDraw
 * repaints it. It reads and writes the view's package-private fields directly, so initColor must
 * already have filled the color lists.
 */
package com.samsung.android.sm.ui.visualeffect.shield;

import android.animation.ValueAnimator;
import android.graphics.Color;

class RotateRectsUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final RotateRectsView view;

    RotateRectsUpdateListener(RotateRectsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        final float percent = (Float) animation.getAnimatedValue();

        if(view.forward) {
            // The fraction has already passed through the view's ShieldInterpolator, so 0.5 here
            // gives 45 degrees; the negative branch turns the square counterclockwise instead.
            view.rotation = 90 * percent;
        } else {
            view.rotation = -90 * percent;
        }

        // When the lists have no entry for currentIndex, as before initColor has run, only the
        // rotation changes.
        if(view.currentIndex < view.startRed.size()) {
            // The primary color runs from the current start color to the next end color, and the
            // secondary runs from the current end color to the next start color. After a 90-degree
            // turn the primary quadrants sit where the secondary color showed at rest, so the last
            // frame looks like the next pair at rest. Example: start red 0, end red 200, percent
            // 0.25 gives 50.
            int red = (int) ((view.startRed.get(view.currentIndex) +
                    percent * (view.endRed.get(view.nextIndex) - view.startRed.get(view.currentIndex))));
            int green = (int) ((view.startGreen.get(view.currentIndex) +
                    percent * (view.endGreen.get(view.nextIndex) - view.startGreen.get(view.currentIndex))));
            int blue = (int) ((view.startBlue.get(view.currentIndex) +
                    percent * (view.endBlue.get(view.nextIndex) - view.startBlue.get(view.currentIndex))));

            view.primaryPaint.setColor(Color.rgb(red, green, blue));

            int red2 = (int) ((view.endRed.get(view.currentIndex) +
                    percent * (view.startRed.get(view.nextIndex) - view.endRed.get(view.currentIndex))));
            int green2 = (int) ((view.endGreen.get(view.currentIndex) +
                    percent * (view.startGreen.get(view.nextIndex) - view.endGreen.get(view.currentIndex))));
            int blue2 = (int) ((view.endBlue.get(view.currentIndex) +
                    percent * (view.startBlue.get(view.nextIndex) - view.endBlue.get(view.currentIndex))));

            view.secondaryPaint.setColor(Color.rgb(red2, green2, blue2));
        }

        // Only the view's own width-by-height area is redrawn.
        view.invalidate(0, 0, view.width, view.height);
    }
}
