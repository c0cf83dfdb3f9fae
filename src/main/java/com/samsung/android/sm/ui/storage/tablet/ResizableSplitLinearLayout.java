/*
 * Lays out two panes side by side with a divider the user can drag to resize the right pane,
 * mirroring all edge and width math for right-to-left layouts. dispatchTouchEvent starts a drag
 * when a touch lands near the right pane's inner edge, resizes the pane on each move with snapping
 * near the window edge and a 34% floor, and on release stores the width-to-window ratio in default
 * shared preferences. restoreSplitState reads that ratio back, or a resource default, after each
 * bounds change and configuration change. The listener gets drag and open/closed events and is
 * called without null checks, so it must be set before the first layout or touch.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

public class ResizableSplitLinearLayout extends LinearLayout {
    private Context context;
    private boolean isRtl;
    private View rightPane;
    private View divider;
    private int snapWidth;
    private int windowWidth;
    private SplitViewListener listener;
    private boolean dragging = false;
    /**
     * Static, so the ratio from the last move is shared by every instance and is what the release
     * handling saves.
     */
    private static float lastRatio;
    /**
     * Static default right-pane percentage, overwritten from resources in restoreSplitState when
     * no ratio has been saved.
     */
    private static int rightPercent = 65;

    public ResizableSplitLinearLayout(Context context) {
        this(context, null);
    }

    public ResizableSplitLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizableSplitLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // Only when the bounds changed, so a relayout with unchanged bounds, such as the one each
        // setSplitViewSize request causes, doesn't re-apply the saved width.
        if (changed) {
            initLayoutState(context);
            restoreSplitState();
        }
    }

    private void initLayoutState(Context cxt) {
        context = cxt;
        windowWidth = getWindowWidth();
        loadSnapWidth();
        isRtl = this.context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setSplitViewChangedListener(SplitViewListener l) {
        this.listener = l;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowWidth = getWindowWidth();
        loadSnapWidth();
        restoreSplitState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Distance in pixels from the right pane's inner edge within which a touch still grabs the
        // divider.
        final float grabRange = 30;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            { //check if touched on left/right edge of view
                ensureRightPane();
                // A hidden right pane can't be resized, so the touch is dispatched to the children
                // as usual.
                if (rightPane.isShown()) {

                    if (((!isRtl) && Math.abs(rightPane.getLeft() - event.getX()) < grabRange) ||
                            ((isRtl) && Math.abs(rightPane.getRight() - event.getX()) < grabRange)) {
                        dragging = true;

                        listener.onDragStateChanged(dragging);

                        setSplitDividerPressed(true);
                        // Consuming the down event keeps the children from also starting to handle
                        // this gesture.
                        return true;
                    }
                }
                dragging = false;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            // Release and cancel fall through into default, so a drag in progress is finished and
            // saved there as well.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                setSplitDividerPressed(false);
                listener.onDragStateChanged(false);
            default:
                if (dragging) {
                    listener.onDragFinished();

                    /**
                     * We need to save the latest ratio and apply them to all other Split Views
                     */
                    if (context instanceof Activity) {
                        // The ratio is saved only from an Activity context; restoreSplitState
                        // reads the same key.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putFloat("split_view_resizer_width_ratio", lastRatio);
                        editor.apply();
                    }

                    return true;
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {

                    // check if dragging beyond normal screen limits
                    windowWidth = getWindowWidth();

                    // newWidth is the right pane's width: the distance from the touch to the
                    // window's right edge, or to its left edge in RTL.
                    int newWidth = !isRtl ? windowWidth - (int) event.getX() : (int) event.getX();
                    // Moves that would make the right pane as wide as the whole window, such as x
                    // ≤ 0 in LTR, don't resize anything.
                    if (newWidth < windowWidth) {

                        // Check if dragging into snap zone (within the first/last "snapWidth" pixels on either side of window)
                        if (!isRtl && event.getX() < snapWidth || isRtl && windowWidth - event.getX() < snapWidth) {
                            int offset = getResources().getDimensionPixelSize(R.dimen.split_bar_resize_min_width);
                            // Worked example: windowWidth 1000, snapWidth 200 and offset 40 give
                            // extraSpace 80 and a threshold of 120; x = 150 snaps the pane to 800
                            // and x = 100 collapses it to 960.
                            int extraSpace = (snapWidth - offset) / 2;
                            int diff = (!isRtl) ? (int) event.getX() : windowWidth - (int) event.getX();
                            if (diff >= offset + extraSpace) {
                                // Far enough from the edge: snap to the snap width
                                newWidth = windowWidth - snapWidth;
                            } else {
                                // Close to the edge: collapse to the minimum width
                                newWidth = windowWidth - offset;
                            }
                        } else {
                            // Both orientations keep the right pane at least 34% of the window and
                            // report the divider as open; with windowWidth 1000, a drag to width
                            // 300 is raised to 340.
                            if (isPortrait()) {
                                if (newWidth > windowWidth * 0.34f) {
                                    listener.onDividerOpenChanged(true);
                                    setSplitDividerRes(R.drawable.split_view_divider_line_open_tablet);
                                } else {
                                    newWidth = windowWidth * 34 / 100;
                                    listener.onDividerOpenChanged(true);
                                    setSplitDividerRes(R.drawable.split_view_divider_line_open_tablet);
                                }
                            } else {
                                if (newWidth > windowWidth * 0.34f) {
                                    listener.onDividerOpenChanged(true);
                                    setSplitDividerRes(R.drawable.split_view_divider_line_open_tablet);
                                } else {
                                    newWidth = windowWidth * 34 / 100;
                                    listener.onDividerOpenChanged(true);
                                    setSplitDividerRes(R.drawable.split_view_divider_line_open_tablet);
                                }
                            }
                        }
                        setSplitViewSize(newWidth);

                        /**
                         * We need to update the latest ratio if we use it for all other Split Views
                         */

                        lastRatio = (float) newWidth / windowWidth;

                        return true;
                    }
                }
            }
            break;
        }
        // Unhandled events, and moves while not dragging, go through normal dispatch so the panes
        // receive them.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Requires the view's context to be an Activity; the decor view is 0 wide before its first
     * layout, and then the display width is used instead.
     */
    private int getWindowWidth() {
        int size = ((Activity) getContext()).getWindow().getDecorView().getWidth();
        if (size == 0) {
            size = getScreenWidth();
        }
        return size;
    }

    private int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private void loadSnapWidth() {
        // Width of the snap zone at the window edge used by the move handling.
        snapWidth = getResources().getDimensionPixelSize(R.dimen.split_bar_snap_width);
    }


    public void setSplitDividerRes(int d) {
        ensureDivider();

        Drawable drawable = getResources().getDrawable(d);
        if (drawable != null) {
            // Auto-mirroring flips the divider drawable in RTL layouts.
            drawable.setAutoMirrored(true);
            divider.setBackground(drawable);
        }
    }

    public void setSplitDividerPressed(boolean pressed) {
        ensureDivider();

        // The divider is widened while pressed and set back to its normal width on release; its
        // height always fills the parent.
        divider.setPressed(pressed);
        ViewGroup.LayoutParams param = divider.getLayoutParams();
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (pressed) {
            param.width = (int) getResources().getDimension(R.dimen.split_view_divider_width_pressed);
        } else {
            param.width = (int) getResources().getDimension(R.dimen.split_view_divider_width);
        }
        divider.setLayoutParams(param);
    }

    private void ensureDivider() {
        // Looked up once and cached, so the divider and right pane must already be inflated
        // children before the first touch or resize.
        if (divider == null) {
            divider = findViewById(R.id.split_view_divider);
        }
    }

    private void ensureRightPane() {
        if (rightPane == null) {
            rightPane = findViewById(R.id.split_view_right);
        }
    }

    private void setSplitViewSize(int width) {
        ensureRightPane();

        ViewGroup.LayoutParams layoutParams = rightPane.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).width = width;
        rightPane.setLayoutParams(layoutParams);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void restoreSplitState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int windowWidth = getWindowWidth();
        int offset = getResources().getDimensionPixelSize(R.dimen.split_bar_resize_min_width);
        // The default 0 stands for no saved ratio; a saved 0.8 on a 1200-wide window gives 960.
        int newWidth = (int) (prefs.getFloat("split_view_resizer_width_ratio", 0) * windowWidth);

        // If newWidth is still 0, then user has not set the ratio
        // so use default values from resources
        if (newWidth == 0) {
            rightPercent = (int) CommonUtils.getFloatFromResource(context, R.dimen.default_right_rate_port_percent);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait uses 60% of the window, e.g. 600 for a 1000-wide window.
                newWidth = windowWidth * 60 / 100;
            } else {
                newWidth = rightPercent * windowWidth / 100;
            }
        }


        if (newWidth > 0) {
            setSplitViewSize(newWidth);
        }

        // A width within offset of the full window counts as collapsed: with windowWidth 1000 and
        // offset 40, any width of 960 or more is closed, which is exactly what a collapse snap
        // produces.
        if (newWidth >= windowWidth - offset) {
            setSplitDividerRes(R.drawable.split_view_divider_line_close_tablet);
            listener.onDividerOpenChanged(false);

        } else {
            setSplitDividerRes(R.drawable.split_view_divider_line_open_tablet);
            listener.onDividerOpenChanged(true);

        }
    }


    /**
     * Callbacks for the start and end of a drag, the divider's open state, and the end of a drag,
     * after which the ratio is saved.
     */
    public interface SplitViewListener {
        void onDragStateChanged(boolean dragging);
        void onDividerOpenChanged(boolean isOpen);
        void onDragFinished ();

    }
}
