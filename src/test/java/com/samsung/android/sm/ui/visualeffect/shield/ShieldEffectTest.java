/*
 * Draws the shield effect into a bitmap before and after an animated change of colour index. Index
 * 0 is shown without animation, so the top-right quarter is red. Index 1 is then started with
 * animation, and after a second of looper time the top quarters show green and yellow. Those are
 * the second pair passed to initColor.
 */
package com.samsung.android.sm.ui.visualeffect.shield;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.samsung.android.sm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShieldEffectTest {

    @Test
    public void animationTurnsTheSquareToTheNextColours() {
        ShieldEffect shield = new ShieldEffect(RuntimeEnvironment.getApplication());
        shield.initShield(R.drawable.sm_img_storage, 100, 100, 0);
        shield.initColor(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA);
        shield.startAnimation(0, false, true);
        // Measure and layout give the view its 100 by 100 bounds; draw needs them.
        shield.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        shield.layout(0, 0, 100, 100);
        assertEquals(Color.RED, pixel(shield, 80, 20));

        shield.startAnimation(1, true, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the quarter turn the top-right quarter shows colour 1's start colour.
        assertEquals(Color.GREEN, pixel(shield, 80, 20));
        // The top-left quarter shows index 1's second colour.
        assertEquals(Color.YELLOW, pixel(shield, 20, 20));
    }

    private static int pixel(View view, int x, int y) {
        // Uses a fresh bitmap each time so no earlier frame shows through.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
