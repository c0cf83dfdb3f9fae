/*
 * Forwards the DonutView line-completion callback to the owning DonutGraphEffect, which then calls
 * its end listener if one is set.
 */
package com.samsung.android.sm.ui.visualeffect.graph;

import android.util.secutil.Log;

import com.samsung.android.sm.ui.visualeffect.graph.donut.DonutView;

class DonutAnimationCallback implements DonutView.LineCallback {
    final DonutGraphEffect graphEffect;

    DonutAnimationCallback(DonutGraphEffect graphEffect) {
        this.graphEffect = graphEffect;
    }

    @Override
    public void onComplete() {
        Log.secD("secVisualEffect_Donut", "Callback at DonutGraphEffect");
        graphEffect.notifyAnimationEnd();
    }
}
