/*
 * Dispatches messages for the dashboard activity by reading and writing its score fields, views
 * and preferences directly. Messages 998 to 1000 start a score query. Messages 1010 to 1018 each
 * subtract a category deduction from currentScore, and message 1100 closes the query. Clean
 * messages 1101 to 1103 add points back, 1410 shows the gain, and 1200 finishes the run. Most
 * score messages are skipped while activity.isScanning is true; message 1413 sets that flag and
 * tears the score animators down.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.interpolator.SineInOut33;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

import java.util.Map;

class MessageHandler extends Handler {
    /**
     * This is the activity whose state every case reads and mutates; it is never null once the
     * handler is built.
     */
    final SmartManagerDashBoardActivity activity;

    MessageHandler(SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Set only in case 1302, where it records whether arg1 was 1.
        boolean z = false;
        switch (msg.what) {
            case 1:
                // msg.obj must be the uninstalled app's name as a String, because the cast fails
                // otherwise; toast length 0 is the short duration.
                String message = String.format(this.activity.context.getString(R.string.app_uninstalled_noti_msg), new Object[]{(String) msg.obj});
                Toast.makeText(this.activity.context, message, 0).show();
                Log.secV(SmartManagerDashBoardActivity.TAG, " uninstall success");
                return;
            // Cases 998, 999 and 1000 start a query with request ids 2, 1 and 0 respectively, and
            // do nothing while a scan runs.
            case 998:
                if (!this.activity.isScanning) {
                    this.activity.startQueryScore2(2);
                }
                return;
            case 999:
                if (!this.activity.isScanning) {
                    this.activity.startQueryScore2(1);
                }
                return;
            case 1000:
                if (!this.activity.isScanning) {
                    this.activity.startQueryScore2(0);
                }
                return;
            case 1001:
                // Clears the clean-progress bits and sets both currentScore and targetScore to the
                // saved total (0 if none was saved), so their difference used by case 1104 starts
                // at zero.
                this.activity.cleanProgress = 0;
                this.activity.currentScore = this.activity.prefs.getInt("total_score", 0);
                this.activity.targetScore = this.activity.currentScore;
                return;
            case 1010:
                // Case 1413 nulls scanItems but also sets isScanning first, so this guard keeps
                // these cases from touching the list afterwards.
                if (!this.activity.isScanning) {
                    int score = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity = this.activity;
                    // The deduction lowers the running score; for example, currentScore 100 with
                    // arg1 12 becomes 88, and the entry (12, ram_score) is recorded.
                    smartManagerDashBoardActivity.currentScore = smartManagerDashBoardActivity.currentScore - score;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score, "ram_score"));
                    // Only the first entry of a run is animated directly here; later entries are
                    // just appended to scanItems.
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new RamScoreRunnable(this, score));
                        return;
                    }
                    return;
                }
                return;
            // Cases 1011 to 1018 repeat case 1010, each with its own key string, which must match
            // the key its runnable passes to animateScoreChange.
            case 1011:
                if (!this.activity.isScanning) {
                    int score2 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity2 = this.activity;
                    smartManagerDashBoardActivity2.currentScore = smartManagerDashBoardActivity2.currentScore - score2;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score2, "rom_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new RomScoreRunnable(this, score2));
                        return;
                    }
                    return;
                }
                return;
            case 1012:
                if (!this.activity.isScanning) {
                    int score3 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity3 = this.activity;
                    smartManagerDashBoardActivity3.currentScore = smartManagerDashBoardActivity3.currentScore - score3;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score3, "harassment_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new HarassmentScoreRunnable(this, score3));
                        return;
                    }
                    return;
                }
                return;
            case 1013:
                if (!this.activity.isScanning) {
                    int score4 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity4 = this.activity;
                    smartManagerDashBoardActivity4.currentScore = smartManagerDashBoardActivity4.currentScore - score4;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score4, "battery_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new BatteryScoreRunnable(this, score4));
                        return;
                    }
                    return;
                }
                return;
            case 1014:
                if (!this.activity.isScanning) {
                    int score5 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity5 = this.activity;
                    smartManagerDashBoardActivity5.currentScore = smartManagerDashBoardActivity5.currentScore - score5;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score5, "rogue_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new RogueScoreRunnable(this, score5));
                        return;
                    }
                    return;
                }
                return;
            case 1015:
                if (!this.activity.isScanning) {
                    int score6 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity6 = this.activity;
                    smartManagerDashBoardActivity6.currentScore = smartManagerDashBoardActivity6.currentScore - score6;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score6, "security_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new SecurityScoreRunnable(this, score6));
                        return;
                    }
                    return;
                }
                return;
            case 1016:
                if (!this.activity.isScanning) {
                    int score7 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity7 = this.activity;
                    smartManagerDashBoardActivity7.currentScore = smartManagerDashBoardActivity7.currentScore - score7;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score7, "dramatic_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new DramaticScoreRunnable(this, score7));
                        return;
                    }
                    return;
                }
                return;
            case 1017:
                if (!this.activity.isScanning) {
                    int score8 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity8 = this.activity;
                    smartManagerDashBoardActivity8.currentScore = smartManagerDashBoardActivity8.currentScore - score8;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score8, "auto_run_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new AutoRunScoreRunnable(this, score8));
                        return;
                    }
                    return;
                }
                return;
            case 1018:
                if (!this.activity.isScanning) {
                    int score9 = msg.arg1;
                    SmartManagerDashBoardActivity smartManagerDashBoardActivity9 = this.activity;
                    smartManagerDashBoardActivity9.currentScore = smartManagerDashBoardActivity9.currentScore - score9;
                    this.activity.scanItems.add(new SmartManagerDashBoardActivity.ScoreEntry(score9, "app_lock_score"));
                    if (this.activity.scanItems.size() <= 1) {
                        this.activity.runOnUiThread(new AppLockScoreRunnable(this, score9));
                        return;
                    }
                    return;
                }
                return;
            case 1100:
                // Ends a query: it is ignored if the activity is destroyed or scanning, and
                // otherwise clears queryStarted so a new query can begin.
                if (!this.activity.isDestroyed() && !this.activity.isScanning) {
                    int reqId = msg.arg1;
                    this.activity.queryStarted = false;
                    if (reqId == 0) {
                        // For request 0, the total built from the per-category deductions is saved
                        // as is.
                        this.activity.scorePresenter.saveTotalScore(this.activity.currentScore);
                    }
                    if (this.activity.isDetailShown && !this.activity.scorePresenter.getRecommendationVisible() && reqId == 2) {
                        // When a refresh is due and detailAdapter is null, the handler returns
                        // here and skips the score update below as well.
                        if (this.activity.detailAdapter == null) {
                            return;
                        }
                        this.activity.detailAdapter.refresh();
                    }
                    if (reqId != 0) {
                        // For requests 1 and 2, the presenter's remaining score replaces the
                        // running total before it is saved and animated.
                        this.activity.currentScore = this.activity.scorePresenter.getRemainingScore();
                        this.activity.scorePresenter.saveTotalScore(this.activity.currentScore);
                        this.activity.animateToScore();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 1101:
                int score10 = msg.arg1;
                SmartManagerDashBoardActivity smartManagerDashBoardActivity12 = this.activity;
                // Clean results add points back. Case 1101 sets bit 2 of cleanProgress and case
                // 1102 sets bit 1, so cleanProgress is 3 once both have arrived. detailAdapter is
                // used without a null check, so it must exist by then.
                smartManagerDashBoardActivity12.currentScore = smartManagerDashBoardActivity12.currentScore + score10;
                this.activity.detailAdapter.markFirstOptimizing();
                this.activity.cleanProgress |= 2;
                this.activity.onCleanProgress();
                if (this.activity.scanListener != null) {
                    // Listeners hear progress 1 for the first step here and 0 from case 1102.
                    this.activity.scanListener.onScanProgress(1);
                    return;
                }
                return;
            case 1102:
                int score11 = msg.arg1;
                SmartManagerDashBoardActivity smartManagerDashBoardActivity13 = this.activity;
                smartManagerDashBoardActivity13.currentScore = smartManagerDashBoardActivity13.currentScore + score11;
                this.activity.detailAdapter.markSecondOptimizing();
                this.activity.cleanProgress |= 1;
                this.activity.onCleanProgress();
                if (this.activity.scanListener != null) {
                    this.activity.scanListener.onScanProgress(0);
                    return;
                }
                return;
            case 1103:
                int score12 = msg.arg1;
                SmartManagerDashBoardActivity smartManagerDashBoardActivity14 = this.activity;
                // Adds the points silently, with no list or listener update.
                smartManagerDashBoardActivity14.currentScore = smartManagerDashBoardActivity14.currentScore + score12;
                return;
            case 1104:
                // Animates the gap between target and current with no category key; for example,
                // target 80 and current 95 animate by -15.
                this.activity.animateScoreChange(this.activity.targetScore - this.activity.currentScore, null);
                return;
            case 1200:
                // Finishes a clean run: it saves currentScore, shows the saved total in the text
                // and its color, ends the list animation and shows tips for the remaining real
                // items.
                if (!this.activity.isDestroyed()) {
                    this.activity.loadingRunning = false;
                    this.activity.scorePresenter.saveTotalScore(this.activity.currentScore);
                    this.activity.scoreText.setText("" + this.activity.prefs.getInt("total_score", 0));
                    this.activity.scoreText.setTextColor(this.activity.scorePresenter.getScoreColor(this.activity.prefs.getInt("total_score", 0)));
                    this.activity.detailAdapter.finishAnimation();
                    this.activity.showOptimizeTips(this.activity.detailAdapter.countRealItems());
                    return;
                }
                return;
            case 1300:
                this.activity.restoreScanState();
                return;
            case 1301:
                ((UninstallConfirmDialog) msg.obj).show(this.activity.getFragmentManager(), (String) null);
                return;
            case 1302:
                if (msg.arg1 == 1) {
                    z = true;
                }
                // The item's type is read before the item is deleted at the same scoreOffset; the
                // map must hold an Integer under type, or the cast fails.
                int type = ((Integer) ((Map) this.activity.detailAdapter.getItem(this.activity.scorePresenter.scoreOffset)).get("type")).intValue();
                this.activity.scorePresenter.applyAppCleanScore(type, z);
                this.activity.detailAdapter.deleteItemAt(this.activity.scorePresenter.scoreOffset);
                if (z) {
                    // Toast length 1 is the long duration.
                    Toast.makeText(this.activity.context, this.activity.context.getString(R.string.c_too_many_rogues_apps_to_resolve), 1).show();
                    return;
                }
                return;
            case 1303:
                // msg.obj must be a Map item to append to the detail list.
                this.activity.detailAdapter.addItem((Map) msg.obj);
                return;
            case 1304:
                this.activity.detailAdapter.removeItemByType(msg.arg1);
                return;
            case 1400:
                int score13 = this.activity.prefs.getInt("total_score", 0);
                // Any running score animator is cancelled before it is replaced, so two never
                // drive the score text at once.
                if (this.activity.scoreAnimator != null) {
                    this.activity.scoreAnimator.cancel();
                }
                SmartManagerDashBoardActivity smartManagerDashBoardActivity15 = this.activity;
                smartManagerDashBoardActivity15.scoreAnimator = smartManagerDashBoardActivity15.createScoreAnimator(score13, 0);
                this.activity.scoreAnimator.start();
                return;
            case 1401:
                if (!this.activity.isScanning) {
                    // rollerAnimator is ended without a null check; case 1413 nulls it, but this
                    // case is skipped once isScanning is set.
                    this.activity.rollerAnimator.end();
                    this.activity.scoreLayout.setOnClickListener(this.activity);
                    this.activity.scoreText.setText("" + this.activity.prefs.getInt("total_score", 0));
                    this.activity.scoreTextToMove.setText("" + this.activity.prefs.getInt("total_score", 0));
                    this.activity.scoreText.setTextColor(this.activity.scorePresenter.getScoreColor(this.activity.prefs.getInt("total_score", 0)));
                    this.activity.cleanAllText.setText(this.activity.context.getResources().getString(R.string.c_tap_to_optimize));
                    if (this.activity.scoreInfoIconLight != null) {
                        this.activity.scoreInfoIconLight.clearAnimation();
                        this.activity.scoreInfoIconLight.setBackground(this.activity.context.getResources().getDrawable(R.drawable.c_graph_bg_in_light_normal));
                        this.activity.scoreInfoIconLight.setVisibility(0);
                        // The light icon fades from 0.2 to full opacity over 1333 ms with a sine
                        // ease, after its background is reset and it is made visible (0).
                        AlphaAnimation welcomeSpot = new AlphaAnimation(0.2f, 1.0f);
                        welcomeSpot.setDuration(1333);
                        AnimationSet set = new AnimationSet(true);
                        set.setInterpolator(new SineInOut33());
                        set.addAnimation(welcomeSpot);
                        this.activity.scoreInfoIconLight.startAnimation(set);
                    }
                    this.activity.sendRefreshMessage();
                    return;
                }
                return;
            case 1410:
                // The gain is the running score minus the saved total; for example, 92 against a
                // saved 85 shows 7. Message 1200 then follows one second later, which saves the
                // new total.
                int pointUp = this.activity.currentScore - this.activity.prefs.getInt("total_score", 0);
                Log.secD(SmartManagerDashBoardActivity.TAG, "C_SCORE, TIPS_SCORE_UP_POINT, mTotalScore: " + this.activity.currentScore + ", scoreUp: " + pointUp);
                this.activity.optimizeTips.setText(this.activity.context.getResources().getString(R.string.c_optimize_tips_text_optimized, new Object[]{Integer.valueOf(pointUp)}));
                sendMessageDelayed(obtainMessage(1200), 1000);
                return;
            case 1411:
                int count = msg.arg1;
                Log.secD("SLOG", "TIPS_COUNT_CHANGED, count: " + count);
                this.activity.showOptimizeTips(count);
                return;
            case 1412:
                this.activity.animateViewOut((View) msg.obj);
                return;
            case 1413:
                // The flag is set before teardown so the guarded cases ignore any messages still
                // queued. Each animator and the icon are released and nulled, and the null checks
                // let this case run twice harmlessly.
                this.activity.isScanning = true;
                if (this.activity.rollerAnimator != null) {
                    this.activity.rollerAnimator.end();
                    this.activity.rollerAnimator = null;
                }
                if (this.activity.scoreInfoIconLight != null) {
                    this.activity.scoreInfoIconLight.clearAnimation();
                    this.activity.scoreInfoIconLight.setBackground(null);
                    // Visibility 8 is GONE, so the icon takes no layout space.
                    this.activity.scoreInfoIconLight.setVisibility(8);
                    this.activity.scoreInfoIconLight = null;
                }
                if (this.activity.scoreAnimator != null) {
                    this.activity.scoreAnimator.cancel();
                    this.activity.scoreAnimator = null;
                }
                if (this.activity.scanItems != null) {
                    this.activity.scanItems.clear();
                    this.activity.scanItems = null;
                    return;
                }
                return;
            default:
                // Any other message code is passed to UninstallFailureHelper as a failure code,
                // with msg.obj cast to a String.
                UninstallFailureHelper.onUninstallFailed(msg.what, (String) msg.obj, this.activity);
                return;
        }
    }
}
