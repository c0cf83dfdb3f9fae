/*
 * Draws a half-full battery view into a bitmap. It checks the fill colour below the middle, the
 * background colour above it, and the frame image at the bottom-left corner.
 */
package com.samsung.android.sm.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryViewTest {

    @Test
    public void drawsTheLevelFromTheBottomUnderItsFrame() {
        BatteryView view = new BatteryView(RuntimeEnvironment.getApplication());
        // 80 px tall and 40 px wide, as BatteryFragment passes (height, width).
        view.setSize(80, 40);
        view.setColors(Color.GRAY, Color.GREEN);
        view.setBatteryPercent(50);

        // The bitmap is 40 wide and 80 tall, the reverse of the order setSize takes.
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // At 50 percent of 80 px the fill rises 40 px from the bottom to y=40. So y=45 is filled
        // and y=35 is not.
        assertEquals(Color.GREEN, bitmap.getPixel(20, 45));
        assertEquals(Color.GRAY, bitmap.getPixel(20, 35));
        // The frame image covers the whole view, down to its bottom-left corner.
        assertEquals(Color.rgb(0x40, 0x40, 0x40), bitmap.getPixel(1, 78));
    }
}
