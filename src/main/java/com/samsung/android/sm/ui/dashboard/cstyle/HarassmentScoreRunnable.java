/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the harassment_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class HarassmentScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    HarassmentScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "harassment_score");
    }
}
