package com.samsung.android.sm.ui.visualeffect.shield;

import android.content.Context;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Frame that stacks a rotating two-color square under a shield image; the image is added after the
 * square, so it is drawn on top and masks it.
 */
public class ShieldEffect extends FrameLayout {

    private RotateRectsView rectView;
    private Context context;
    private boolean attached = false;

    private String TAG = "secVisualEffect_Shield";

    public ShieldEffect(Context context) {
        super(context);
        Log.secD(TAG, "ShieldEffect constructor");
        this.context = context;

        rectView = new RotateRectsView(this.context);
    }

    public ShieldEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.secD(TAG, "ShieldEffect constructor");
        this.context = context;

        rectView = new RotateRectsView(this.context);
    }

    public ShieldEffect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.secD(TAG, "ShieldEffect constructor");
        this.context = context;

        rectView = new RotateRectsView(this.context);
    }

    /**
     * Initial settings of shild image.
     *
     * @param shildImageId
     *         image resource id to be located in outside of animation
     * @param width
     *         width of shield image
     * @param height
     *         height of shield image
     * @param color
     *         start color index
     */
    public void initShield(int shildImageId, int width, int height, int color) {
        Log.secD(TAG, "ShieldEffect initValue (height : " + height + " width : " + width + ")");
        ImageView shildImage = new ImageView(context);
        shildImage.setImageResource(shildImageId);
        // The square is initialized 2px smaller than the shield, but the view itself is added 4px
        // smaller and offset by 2px, so it sits centered inside a 2px border.
        rectView.initValue(width - 2, height - 2, color);

        rectView.setX(2);
        rectView.setY(2);

        shildImage.setX(0);
        shildImage.setY(0);

        // Only the first call adds child views, so later calls reconfigure the square but the new
        // ImageView is never attached and the first size passed to addView stays.
        if (!attached) {
            this.addView(rectView, width - 4, height - 4);
            this.addView(shildImage, width, height);
            attached = true;
        }
    }

    /**
     * Start shield animation
     *
     * @param next
     *         next color index
     * @param animate
     *         animate or not
     * @param forward
     *         if next color is forward
     *         next color will be changed in clockwise
     */
    public void startAnimation(int next, boolean animate, boolean forward) {
        Log.secD(TAG, "ShieldEffect startAnimation (color : " + next + ", isAnimation : " + animate + ")");
        // Without animation the paints jump straight to the target color with no rotation.
        if (animate) {
            rectView.play(next, forward);
        } else {
            rectView.changeRects(next);
        }
    }

    /**
     * Set the animation duration
     * @param animTime
     *         set animation duration time
     */
    public void setAnimationDuration(long animTime) {
        Log.secD(TAG, "ShieldEffect setAnimationDuration (" + animTime + ")");
        rectView.setAnimationDuration(animTime);
    }

    /**
     * Initialize colors
     *
     * @param ring0Start
     *         ring 0 start color
     * @param ring0End
     *         ring 0 end color
     * @param ring1Start
     *         ring 1 start color
     * @param ring1End
     *         ring 1 end color
     * @param ring2Start
     *         ring 2 start color
     * @param ring2End
     *         ring 2 end color
     */
    public void initColor(int ring0Start, int ring0End, int ring1Start, int ring1End, int ring2Start, int ring2End) {
        Log.secD(TAG, "ShieldEffect initColor");
        rectView.initColor(ring0Start, ring0End, ring1Start, ring1End, ring2Start, ring2End);
    }
}
