/*
 * Renders a donut chart in native graphics mode and checks the blended fold from an old set of
 * segments to a target set. The fold runs to its end on the main looper. Afterwards the line
 * callback must have fired once, and the drawn pixels must show the target's colours and the red
 * segment's point.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DonutViewTest {

    @Test
    public void deltaBlendEndsOnTheTargetSegmentsThenDrawsPointsAndLines() {
        DonutView view = new DonutView(RuntimeEnvironment.getApplication(), 0, 0, 50);
        int[] linesDone = {0};
        // Counts calls in a one-element array, because the lambda cannot reassign a captured
        // local.
        view.setLineCallback(() -> linesDone[0]++);
        // Old: red 0-180, green 180-360. Target: red 0-90 (with a line to 150,20), blue 90-360.
        ArrayList<DonutSegment> old = new ArrayList<>(Arrays.asList(
                new DonutSegment(0, 180, "#FF0000", -1, -1, 50),
                new DonutSegment(180, 180, "#00FF00", -1, -1, 50)));
        ArrayList<DonutSegment> target = new ArrayList<>(Arrays.asList(
                new DonutSegment(0, 90, "#FF0000", 150, 20, 50),
                new DonutSegment(90, 270, "#0000FF", -1, -1, 50)));

        view.startFoldDelta(old, target, true, 200);
        // Advances the looper two seconds so the fold can finish before anything is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Only the target's red segment has a line end, so exactly one callback is expected.
        assertEquals(1, linesDone[0]);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // 135 degrees clockwise from 12 o'clock, in the ring outside the centre icon.
        assertEquals(Color.BLUE, bitmap.getPixel(82, 82));
        // Near the top, just right of 12 o'clock, falls inside 0-90, the target's red.
        assertEquals(Color.RED, bitmap.getPixel(65, 8));
        // The red segment's point, grown at its middle angle in the line colour.
        assertEquals(0x5E, Color.green(bitmap.getPixel(80, 20)), 2);
    }
}
