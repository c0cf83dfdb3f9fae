/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the security_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class SecurityScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    SecurityScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "security_score");
    }
}
