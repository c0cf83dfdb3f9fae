/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the battery_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class BatteryScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    BatteryScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "battery_score");
    }
}
