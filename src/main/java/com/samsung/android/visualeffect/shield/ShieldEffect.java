/*
 * Layers a ShieldAnimationView under an ImageView inside a FrameLayout and forwards animation,
 * color and duration calls to that animation view. Each constructor creates the animation view,
 * but no child is attached until initValue runs. initValue sizes the inner view and adds both
 * children the first time it is called. Later calls go straight to the animation view, so
 * initValue should run first for anything to be shown.
 */
package com.samsung.android.visualeffect.shield;

import android.content.Context;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ShieldEffect extends FrameLayout {
    private Context context;
    private ShieldAnimationView shieldView;
    /**
     * Keeps the two children from being added again when initValue runs more than once; later
     * calls still re-initialise the animation view but keep the first layout sizes.
     */
    private boolean viewAdded = false;

    private String logTag = "secVisualEffect_Shield";

    public ShieldEffect(Context context){
        super(context);
        Log.secD(logTag, "ShieldEffect constructor");

        this.context = context;
        shieldView = new ShieldAnimationView(this.context);
    }

    public ShieldEffect(Context context, AttributeSet attrs){
        super(context, attrs);
        Log.secD(logTag, "ShieldEffect constructor");

        this.context = context;
        shieldView = new ShieldAnimationView(this.context);

    }

    public ShieldEffect(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        Log.secD(logTag, "ShieldEffect constructor");

        this.context = context;
        shieldView = new ShieldAnimationView(this.context);
    }

    public void initValue(int resourceId, int width, int height, int viewSize){
        Log.secD(logTag, "ShieldEffect initValue (height : " + height + " width : " + width + ")");
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceId);
        // The animation view is inset from the frame image. For width 100, it is initialised with
        // 98, laid out 96 wide and placed at x 2, while the image covers the full 100 from x 0.
        shieldView.initValue(width - 2, height - 2, viewSize);
        shieldView.setX(2);
        shieldView.setY(2);
        imageView.setX(0);
        imageView.setY(0);
        if(viewAdded == false){
            // Order of addView sets drawing order: the animation view goes in first, so the image
            // is drawn on top of it.
            addView(shieldView, width - 4, height - 4);
            addView(imageView, width, height);
            viewAdded = true;
        }
    }

    public void startAnimation(int position, boolean isAnimation, boolean reverseRotate){
        Log.secD(logTag, "ShieldEffect startAnimation (color : " + position + ", isAnimation : " + isAnimation + ")");
        // With isAnimation false the color is set directly with no animation, and reverseRotate
        // has no effect.
        if(isAnimation == true){
            shieldView.startAnimation(position, reverseRotate);
        } else {
            shieldView.setColor(position);
        }
    }

    public void setAnimationDuration(long animation){
        Log.secD(logTag, "ShieldEffect setAnimationDuration (" + animation + ")");
        shieldView.setAnimationDuration(animation);
    }

    public void initColor(int white ,int l1, int r1, int l2, int r2, int opacity){
        Log.secD(logTag, "ShieldEffect initColor");
        shieldView.initColor(white, l1, r1, l2, r2, opacity);
    }
}
