/*
 * Draws a flat progress bar as two horizontal lines: a faint full-width track and, over it, a
 * filled part whose length is the progress fraction times the width. Width, height and both alpha
 * values come from resources on every draw. Colors are set from outside through the setters. Only
 * setProgress triggers a redraw.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.sm.R;

public class DrawProgressBar extends View {
    /**
     * Both colors keep the int default of 0 until their setters are called.
     */
    private int colorLine;
    private int colorProgress;
    private Paint paint;
    /**
     * Used as a fraction of the full width. It is not clamped, so values above 1 draw past the
     * resource width.
     */
    private float progress;

    public DrawProgressBar(final Context context) {
        super(context);
        this.paint = new Paint();
    }

    public DrawProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
    }

    public DrawProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
    }

    public DrawProgressBar(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.paint = new Paint();
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        // invalidate() schedules onDraw, so the new length appears on the next frame.
        this.invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    public void setColorLine(final int color) {
        // No invalidate here, so a color change shows only at the next redraw.
        this.colorLine = color;
    }

    public void setColorProgress(final int color) {
        this.colorProgress = color;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int widthProgress = (int)this.getResources().getDimension(R.dimen.c_progress_bar_width);
        final int heightProgress = (int)this.getResources().getDimension(R.dimen.c_progress_bar_heigh);
        this.paint.setColor(this.colorLine);
        this.paint.setStrokeWidth((float)heightProgress);
        // The alpha is set after setColor. Since setColor also sets alpha, the reverse order would
        // lose this value.
        this.paint.setAlpha(this.getResources().getInteger(R.integer.c_interger_alpha_progress_loading));
        // The stroke is centered on y = height/2 with width = height, so it covers y from 0 to
        // height.
        canvas.drawLine(0.0f, heightProgress / 2.0f, (float)widthProgress, heightProgress / 2.0f, this.paint);
        this.paint.setAlpha(this.getResources().getInteger(R.integer.c_interger_alpha_progress_bar));
        this.paint.setColor(this.colorProgress);
        this.paint.setStrokeWidth((float)(heightProgress * 2));
        // A stroke twice the height centered on y = 0 spans from -height to height. The visible
        // part is therefore 0 to height, the same band as the track. With progress 0.25 and a
        // width of 400 px, the fill ends at x = 100.
        canvas.drawLine(0.0f, 0.0f, this.progress * widthProgress, 0.0f, this.paint);
    }
}
