/*
 * Stand-in for the vendor UI library's TwAddDeleteListAnimator (com.sec.android.touchwiz.animator),
 * which no registry serves. It lets the listener add or delete the rows at once, without the
 * row animation, and tells it when that starts and ends.
 */
package com.sec.android.touchwiz.animator;

import android.content.Context;

import com.sec.android.touchwiz.widget.TwListView;

import java.util.ArrayList;

public class TwAddDeleteListAnimator {

    public interface OnAddDeleteListener {
        void onAdd();

        void onDelete();

        void onAnimationStart(boolean isAdd);

        void onAnimationEnd(boolean isAdd);
    }

    private OnAddDeleteListener mListener;

    public TwAddDeleteListAnimator(Context context, TwListView listView) {
    }

    public void setOnAddDeleteListener(OnAddDeleteListener listener) {
        mListener = listener;
    }

    public void setInsert(ArrayList<Integer> positions) {
        mListener.onAnimationStart(true);
        mListener.onAdd();
        mListener.onAnimationEnd(true);
    }

    public void setDelete(ArrayList<Integer> positions) {
        mListener.onAnimationStart(false);
        mListener.onDelete();
        mListener.onAnimationEnd(false);
    }
}
