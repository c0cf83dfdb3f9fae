/*
 * Runs a dashboard screen with two states: a main view (score ring, "tap to optimize" text and a
 * main pager fragment) and a detail view (the score moved beside a progress bar above a list of
 * items). OptimizationScoreManager is built with this activity's handler. Its results come back as
 * handler messages, and animation and view callbacks come back through small listener classes that
 * call the package-private methods here. Those methods share isDetailShown, showingMain,
 * backToMain, currentScore, targetScore, the single scoreAnimator slot and the "total_score" value
 * kept in default preferences. onCreate must bind every view before any other method runs.
 * detailAdapter exists only once showDetailList has inflated the list stub.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.interpolator.SineInOut33;
import android.view.animation.interpolator.SineInOut60;
import android.view.animation.interpolator.SineInOut70;
import android.view.animation.interpolator.SineInOut80;
import android.view.animation.interpolator.SineInOut90;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.CleanScoreManager;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.ThreatStateUtil;
import com.samsung.android.sm.ui.base.ThemedActivity;
import com.samsung.android.sm.ui.dialog.DoNotShowAgainDialog;
import com.sec.android.touchwiz.widget.TwListView;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartManagerDashBoardActivity extends ThemedActivity implements View.OnClickListener, ResultCallback ,DoNotShowAgainDialog.DoNotShowCallback{

    /**
     * Set only on a fresh launch. After a configuration change the fragment manager restores the
     * fragment, and this field and scanListener stay null.
     */
    private MainPagerFragment mainFragment;
    final static String TAG = SmartManagerDashBoardActivity.class.getSimpleName();
    /**
     * Holds the Application object, not the activity. It is used for resources, preferences and
     * system services.
     */
    Context context;
    /**
     * Scale factors read by loadAnimationDimens. animateScoreToMove goes from toScale to
     * fromScale, and animateScoreBack runs the opposite way.
     */
    private float toScale;
    private float fromScale;
    /**
     * While true, startQueryScore2 leaves the blinking light icon as it is instead of restarting
     * its blink.
     */
    boolean isScanning = false;
    /**
     * Pixel offsets for the moving score text. animateScoreToMove passes toYDelta as the start Y
     * and fromYDelta as the end Y, and animateScoreBack swaps both pairs back.
     */
    float fromXDelta;
    float toXDelta;
    float fromYDelta;
    float toYDelta;
    /**
     * Resting position of scoreLayout on the main view. collapseDetailScore animates away from
     * topMargin, and handleBackNavigation puts the layout back at both margins.
     */
    private float topMargin;
    private float leftMargin;
    /**
     * Set to fullScanNum when a full scan (type 0) starts. animateScoreChange compares it to
     * fullScanNum to decide whether to hold its animation back by one roller cycle.
     */
    int scanTarget = 0;
    /**
     * Static, so every instance shares it. Each onCreate resets it to 9 and passes it through
     * applyScanPenalty.
     */
    private static int fullScanNum;
    /**
     * Replaced by a new list on each query. A copy-on-write list lets a reader iterate a snapshot
     * while entries are still being added.
     */
    CopyOnWriteArrayList<ScoreEntry> scanItems = null;
    /**
     * Ratio of progress bar width to ring height. It is the horizontal scale the ring and light
     * icon shrink to as they flatten into the bar.
     */
    private float moveScale;
    /**
     * Becomes true once collapseScoreIcon has run, and onCreate clears it. animateIconIn does
     * nothing while it is false, so the icon is only expanded again after it was collapsed.
     */
    boolean detailAnimating;
    private View dividerLine;
    /**
     * Pairs a score with a label. The constructor parameter named type is what gets stored as
     * score.
     */
    static class ScoreEntry {
        int score;
        String label;

        public ScoreEntry(int type, String label) {
            this.score = type;
            this.label = label;
        }
    }
    /**
     * onCleanProgress checks this value and posts message 1104 only when it is exactly 3.
     */
    int cleanProgress;

    /**
     * The endlessly repeating sweep on the ring during a full scan. It is created anew by each
     * type-0 query.
     */
    ObjectAnimator rollerAnimator;
    /**
     * The one score or progress animation the activity tracks. Every writer cancels the previous
     * animator before replacing it, so two of them never run from this slot at once.
     */
    Animator scoreAnimator;
    /**
     * Scan type of the latest query, -1 before any query.
     */
    int scanType = -1;
    /**
     * currentScore is the score the views show. targetScore is the value score animations count
     * from and toward. Both start at 100.
     */
    int currentScore = 100;
    int targetScore = 100;

    /**
     * Set true by startQueryScore2. While it is true and the main view is shown, onResume does no
     * refresh.
     */
    boolean queryStarted = false;
    /**
     * Chooses what resuming does: replay loadingAnimation when true, or restart the progress and
     * score animations when false.
     */
    boolean loadingRunning = false;
    private final String ramScoreKey;
    private final String romScoreKey;
    private final String batteryScoreKey;
    private final String rogueScoreKey;
    private final String dramaticScoreKey;
    private final String securityScoreKey;
    private final String harassmentScoreKey;
    private final String autoRunScoreKey;
    private final String appLockScoreKey;
    /**
     * Set in onPause. onResume only refreshes when this is true, so the first resume after
     * onCreate does nothing here.
     */
    boolean activityPaused;
    /**
     * Cleared when a full scan starts. onResume's main-view refresh runs only while it is true.
     */
    boolean canShowScore = true;

    /**
     * Created in onCreate and installed as scoreInfoIcon's drawable. ObjectAnimator drives its
     * "score", "progress" and "rollerPosition" properties by name, so the drawable must keep
     * setters with those names.
     */
    ScoreRingDrawable scoreRing;
    /**
     * Built once in onCreate: alpha fades 1 to 0.2 over 1333 ms, reversing and repeating without
     * end.
     */
    AnimationSet blinkAnimation;
    /**
     * Built in animateScoreToMove, so it is null until the user first opens the detail view.
     */
    AnimationSet loadingAnimation;
    /**
     * True while the detail view is shown. It is saved as "isFragmentShow" and decides what back,
     * resume and state restore do.
     */
    boolean isDetailShown = false;
    /**
     * Saved as "isWifiDialogShow" so onCreate can reconnect the restored dialog's callback.
     */
    private boolean isWlanDialogShown = false;
    private ContentResolver contentResolver;
    /**
     * showingMain and backToMain decide whether fadeInView delays cleanAllText. It is delayed by
     * 400 ms only when returning to main other than by back.
     */
    boolean showingMain = false;
    boolean backToMain = false;

    /**
     * Progress callback for the scan. MainPagerFragment is assigned to it, so it implements this
     * interface.
     */
    public interface ScanListener {
        void onScanProgress(int percentage);
    }

    ScanListener scanListener = null;

    private ImageView scoreInfoIcon;
    ImageView scoreInfoIconLight;
    TextView cleanAllText;
    FrameLayout scoreLayout;
    FrameLayout detailScoreLayout;
    FrameLayout frameContainer;
    /**
     * Inflated once by showDetailList. The resulting layout is kept in detailListLayout.
     */
    private ViewStub detailListStub;
    FrameLayout detailListLayout;
    TwListView detailListView;
    TextView scoreText;
    private TextView pointLabel;
    TextView optimizeTips;
    TextView scoreTextToMove;
    private TextView pointDetailLabel;
    /**
     * Null until showDetailList first runs. onActivityResult and updateViewsForState's detail
     * branch use it without a null check.
     */
    CStyleAdapter detailAdapter;

    /**
     * Built with this activity and the handler. Scan outcomes reach the activity as handler
     * messages.
     */
    OptimizationScoreManager scorePresenter;
    SharedPreferences prefs;
    ImageView progressLoading;
    DrawProgressBar progressBar;

    /**
     * Every message code in this class is posted to this handler, which is tied to this activity.
     */
    Handler handler = new MessageHandler(this);
    @Override
    public void onResult(String textToShow) {
        scoreText.setText(textToShow);
        scoreTextToMove.setText(textToShow);
    }
    /**
     * Restarts the scan visuals only when the detail view is showing.
     */
    final void restoreScanState() {
        if (isDetailShown) {
            startScanAnimation();
        }
    }
    /**
     * The parameter is a drop in score, not a target, and it hides the field of the same name. The
     * ring counts from the field value to field minus the drop at 100 ms per point. For example,
     * field 100 and argument 20 count 100 to 80 over 2000 ms, and -5 counts 100 to 105 over 500
     * ms. The local animator hides the scoreAnimator field, so later cancels of that field do not
     * stop it.
     */
    void animateScoreChange(int targetScore, String label) {
         int start = this.targetScore, end = this.targetScore - targetScore, duration = targetScore < 0 ? -targetScore * 100 : targetScore * 100;
         ObjectAnimator scoreAnimator = ObjectAnimator.ofInt(scoreRing, "score", start, end);
         scoreAnimator.setInterpolator(new SineInOut33());
         scoreAnimator.setDuration(duration);
         // During a full scan the count waits 1667 ms, the length of one roller sweep.
         if (scanTarget == fullScanNum)
            scoreAnimator.setStartDelay(1667);
         // The listener gets the end value, duration and label to act on once the count finishes.
         scoreAnimator.addListener(new DetailQueueAnimatorListener(this, end, duration, label));
         scoreAnimator.start();
    }
    /**
     * Fills the final preference key fields. They must be set here because they are final instance
     * fields.
     */
    public SmartManagerDashBoardActivity() {
        ramScoreKey = "ram_score";
        romScoreKey = "rom_score";
        batteryScoreKey = "battery_score";
        rogueScoreKey = "rogue_score";
        dramaticScoreKey = "dramatic_score";
        securityScoreKey = "security_score";
        harassmentScoreKey = "harassment_score";
        autoRunScoreKey = "auto_run_score";
        appLockScoreKey = "app_lock_score";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both flags are written before super so they go into the same saved bundle.
        outState.putBoolean("isFragmentShow", isDetailShown);
        outState.putBoolean("isWifiDialogShow", isWlanDialogShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone layouts keep the screen awake while this activity is open.
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_Cstyle);
        setContentView(R.layout.c_activity_dash_borad_frame);
        android.util.secutil.Log.secD(TAG, "C_SCORE, onCreate() " + savedInstanceState);
        activityPaused = false;
        contentResolver = getContentResolver();
        SmartManagerDashBoardActivity app = this;
        context = getApplication();
        // On a fresh start the main fragment is added into c_ll_container. After a configuration
        // change the fragment manager brings it back, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            mainFragment = new MainPagerFragment();
            MainPagerFragment mainFragment = this.mainFragment;
            getFragmentManager().beginTransaction().add(R.id.c_ll_container, mainFragment, "SMART_MANAGER_MAIN_FRAGMENT").commit();
            scanListener = mainFragment;
        }
        Window w = getWindow();
        // Lets the window draw the status bar background itself and paints it with the dashboard
        // background color.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(R.color.c_main_back_ground_color));
        // The animation offsets and scales must be loaded before any move or collapse animation
        // reads them.
        loadAnimationDimens(context);
        blinkAnimation = createBlinkAnimation(1333);
        scoreText = (TextView) findViewById(R.id.c_score_txt);
        pointLabel = (TextView) findViewById(R.id.c_point_label);
        currentScore = 100;
        scoreText.setText(String.valueOf(currentScore));
        optimizeTips = (TextView) findViewById(R.id.c_optimize_tips);
        scoreTextToMove = (TextView) findViewById(R.id.c_score_txt_to_move);
        pointDetailLabel = (TextView) findViewById(R.id.c_point_detail_label);

        // The point labels are only shown for Chinese-language locales.
        if (!isChineseLocale()) {
            pointLabel.setVisibility(View.GONE);
            pointDetailLabel.setVisibility(View.GONE);
        }

        frameContainer = (FrameLayout) findViewById(R.id.c_ll_container);
        frameContainer.setTag("mDashBoardFrameLayout");
        scoreInfoIcon = (ImageView) findViewById(R.id.c_score_info_drawable);
        // The ring's stroke width and outline color come from resources. The ring then becomes the
        // image of the score icon.
        scoreRing = new ScoreRingDrawable.Builder().strokeWidth(getResources().getDimensionPixelSize(R.dimen.c_dashboard_score_ring_size)).outlineColor(getResources().getColor(R.color.c_dashboard_score_outline_color)).build();
        scoreInfoIcon.setImageDrawable(scoreRing);
        scoreRing.setTextScoreListener(this);
        progressLoading = (ImageView) findViewById(R.id.progress_loading);
        progressBar = (DrawProgressBar) findViewById(R.id.progress_bar);
        progressBar.setColorLine(getResources().getColor(R.color.c_dashboard_detail_item_option_color));
        progressBar.setColorProgress(getResources().getColor(R.color.c_dashboard_detail_item_option_color));
        scoreLayout = (FrameLayout) findViewById(R.id.c_score_layout);

        // Tapping the score opens the detail view, but the tap stays disabled until
        // updateViewsForState or the scan flow enables it.
        scoreLayout.setTag("mDetail");
        scoreLayout.setOnClickListener(this);
        scoreLayout.setEnabled(false);
        detailScoreLayout = (FrameLayout) findViewById(R.id.c_dash_board_detail_score_linear);
        scoreInfoIconLight = (ImageView) findViewById(R.id.c_score_info_drawable_light);
        cleanAllText = (TextView) findViewById(R.id.c_clean_all_text);
        // fadeInView looks for this tag to decide whether to delay the fade.
        cleanAllText.setTag("mCleanAllText");

        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        detailListStub = (ViewStub) findViewById(R.id.c_detail_list_stub);
        scorePresenter = new OptimizationScoreManager(app, handler);
        // The divider is looked up only in landscape, so it is null in portrait. Code that uses it
        // checks orientation first.
        if (!CommonUtils.isPortrait(context)) {
            dividerLine = findViewById(R.id.divider_line);
        }
         topMargin = getResources().getDimension(R.dimen.c_dashboard_score_top_margin);
         leftMargin = getResources().getDimension(R.dimen.c_dashboard_score_left_margin);
         // The full scan count starts at 9 and is then adjusted by CleanScoreManager.
         fullScanNum = 9;
         fullScanNum = CleanScoreManager.getInstance(context).applyScanPenalty(fullScanNum);
         android.util.secutil.Log.secD(TAG, "C_SCORE, mFullScanNum: " + fullScanNum);
        // After a configuration change, either the network dialog was open or the screen state is
        // rebuilt from the saved flag and the stored total score.
        if (savedInstanceState != null) { // Config change
            isWlanDialogShown = savedInstanceState.getBoolean("isWifiDialogShow");
            if (isWlanDialogShown) {
                // Callbacks are not part of a dialog's saved state, so the restored dialog found
                // by tag is given this activity again.
                Fragment fragment = getFragmentManager().findFragmentByTag("wlan");
                if (fragment != null && fragment instanceof DoNotShowAgainDialog) {
                    ((DoNotShowAgainDialog) fragment).setCallback(this);
                }
            } else {
                isDetailShown = savedInstanceState.getBoolean("isFragmentShow");
                // Both scores take the stored total, defaulting to 0, so the restored views show
                // the last result without animating.
                targetScore = currentScore = prefs.getInt("total_score", 0);
                updateViewsForState();
            }
        } else { // First launch
            // On a fresh start the scan waits for the dialog buttons when a dialog appears.
            // Otherwise message 1000 is posted after 500 ms.
            boolean showingDialog = restoreWlanDialog(savedInstanceState);
            registerSdkUpdateAlarm();
            if (!showingDialog)
                handler.sendEmptyMessageDelayed(1000, 500);
        }
        detailAnimating =false;
    }

    /**
     * Shows the current state with no animation. The color comes from currentScore, and then
     * either the detail or the main layout is applied directly.
     */
    private void updateViewsForState() {
        int color = scorePresenter.getScoreColor(currentScore);
        scoreTextToMove.setTextColor(color);
        progressBar.setColorProgress(color);
        scoreText.setTextColor(color);
        scoreRing.setRingColor(color);
        cleanAllText.setText(context.getResources().getString(R.string.c_tap_to_optimize));
        // Detail branch: the layout is put straight into its collapsed end state, including scaleY
        // 0, which handleBackNavigation requires before it will go back.
        if (isDetailShown) {
            scoreRing.setProgressStr("" + prefs.getInt("total_score",0));
            cleanAllText.setAlpha(0f);
            if (scoreInfoIconLight != null) {
                scoreInfoIconLight.clearAnimation();
                scoreInfoIconLight.setVisibility(View.GONE);
            }
            detailScoreLayout.setVisibility(View.VISIBLE);
            scoreTextToMove.setVisibility(View.VISIBLE);
            scoreTextToMove.setText("" + currentScore);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress((float)currentScore / 100.0f);
            scoreText.setVisibility(View.INVISIBLE);
            scoreLayout.setScaleX(moveScale);
            scoreLayout.setScaleY(0.0f);
            scoreLayout.setY(topMargin - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_progess_bar));
            scoreLayout.setEnabled(false);
            frameContainer.setAlpha(0.0f);
            if (!CommonUtils.isPortrait(context)) {
                dividerLine.setVisibility(View.VISIBLE);
            }
            // showDetailList must run before the mark calls, because on first use it is what
            // creates detailAdapter.
            showDetailList(false);
            detailAdapter.markFirstOptimizing();
            detailAdapter.markSecondOptimizing();
            isDetailShown = true;
            showingMain = false;
        } else { // Main view
            // Main branch: the tap is enabled again, the light icon is reset to its normal
            // background, and the ring shows currentScore as a fraction.
            scoreLayout.setEnabled(true);
            cleanAllText.setAlpha(1f);
            cleanAllText.setVisibility(View.VISIBLE);
            if (scoreInfoIconLight != null) {
                scoreInfoIconLight.clearAnimation();
                scoreInfoIconLight.setBackground(context.getResources().getDrawable(R.drawable.c_graph_bg_in_light_normal));
                scoreInfoIconLight.clearAnimation();
                scoreInfoIconLight.setAlpha(1f);
                scoreInfoIconLight.setVisibility(View.VISIBLE);
            }
            showingMain = true;
            isDetailShown = false;
            scoreRing.setProgress((float)currentScore / 100.0f);
            scoreText.setText("" + currentScore);
            frameContainer.setAlpha(1f);
            scoreText.setVisibility(View.VISIBLE);
            if (!CommonUtils.isPortrait(context) && dividerLine != null) {
                dividerLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when returning from a pause, and only if no query has started or the
        // detail view is showing.
        if (activityPaused) {
            android.util.secutil.Log.secD(TAG, "C_SCORE, onResume() - onQueryScore: " + queryStarted + ", isFragmentShow: " + isDetailShown);
            if (!queryStarted || isDetailShown) {
                if (!isDetailShown && canShowScore) {
                    // When the junk-cleaned preference is set, the main view is forced to 100. The
                    // tap is disabled, the ring is hidden, the light icon blinks, and message 1000
                    // is posted after 500 ms.
                    boolean isJunkCleaned = prefs.getBoolean("is_junk_cleaned", false);
                    if (isJunkCleaned) {
                        scoreText.setText(String.valueOf(100));
                        targetScore = 100;
                        scoreLayout.setEnabled(false);
                        cleanAllText.setVisibility(View.GONE);
                        scoreRing.setRingVisible(false,true);
                        if (scoreInfoIconLight != null) {
                            scoreInfoIconLight.clearAnimation();
                            scoreInfoIconLight.setBackground(context.getResources().getDrawable(R.drawable.c_graph_bg_in_light_normal));
                            scoreInfoIconLight.setVisibility(View.VISIBLE);
                            scoreInfoIconLight.startAnimation(blinkAnimation);
                        }
                        handler.sendEmptyMessageDelayed(1000, 500);
                    } else {
                        Message msg = handler.obtainMessage(999);
                        handler.sendMessage(msg);
                    }
                } else if (isDetailShown && !scorePresenter.getRecommendationVisible()) {
                    android.util.secutil.Log.secD(TAG, "C_SCORE, MANUAL_SCAN for detail screen!");
                    Message msg = handler.obtainMessage(998);
                    handler.sendMessage(msg);
                    if (scoreInfoIconLight!= null) {
                        scoreInfoIconLight.clearAnimation();
                        scoreInfoIconLight.setVisibility(View.GONE);
                    }
                    // Either the slide loading animation is resumed, or the bar and ring are
                    // animated to the stored total. For example, targetScore 90 and a stored 85
                    // count the ring from 90 to 85 over 500 ms.
                    if (loadingRunning) {
                        progressLoading.clearAnimation();
                        progressLoading.startAnimation(loadingAnimation);
                    } else {
                        progressLoading.setVisibility(View.INVISIBLE);
                        if (scoreAnimator != null)
                            scoreAnimator.cancel();
                        scoreAnimator = createProgressAnimator(prefs.getInt("total_score", 0));
                        scoreAnimator.start();
                        animateScoreChange(targetScore - prefs.getInt("total_score", 0), null);
                    }
                }
            }
            // Runs for every resume after a pause, whichever branch ran, so the next resume needs
            // a new pause first.
            activityPaused = false;
            scorePresenter.setRecommendationVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.util.secutil.Log.secD(TAG, "C_SCORE, onActivityResult(), requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Results other than RESULT_OK are ignored. Codes 1000 and 1001 clear one score in the
        // presenter and remove the list row at scoreOffset. Code 1002 only refreshes the auto-run
        // score.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    scorePresenter.clearMalwareScore();
                    detailAdapter.deleteItemAt(scorePresenter.scoreOffset);
                    break;
                case 1001:
                    scorePresenter.clearVipScore();
                    detailAdapter.deleteItemAt(scorePresenter.scoreOffset);
                    break;
                case 1002:
                    scorePresenter.refreshAutoRunScore();
                    break;
            }
        }
    }

    final void animateToScore() {
        // When the shown score already equals the target, the orientation locked when the query or
        // tap began is released. Otherwise the ring animates from its current progress to
        // currentScore in mode 1.
        int value = currentScore;
        if (value == targetScore) {
            CommonUtils.unlockOrientation(this);
        } else {
            if (scoreAnimator != null)
                scoreAnimator.cancel();
            scoreAnimator = createScoreAnimator(value, 1);
            scoreAnimator.start();
        }
    }

    @Override
    public void onPause() {
        // The loading animation is cleared here and restarted by onResume while loadingRunning is
        // still true.
        activityPaused = true;
        if (loadingRunning)
            progressLoading.clearAnimation();
        super.onPause();
    }

    private boolean restoreWlanDialog(Bundle savedInstanceState) {
        boolean isDialogShown = false;
        // The dialog is built only on a fresh start, when the chn.data_use_dlg property is enabled
        // and isAppFirstLaunch() returns false. A positive click with the box checked calls
        // setAppFirstLaunch, the flag this check reads.
        if (savedInstanceState == null && SmApplication.isPropertyEnabled("chn.data_use_dlg") && !SmPreferences.getInstance(context).isAppFirstLaunch()) {
            DoNotShowAgainDialog dialog = new DoNotShowAgainDialog();
            Bundle b = new Bundle();
            b.putInt("titleResId", R.string.use_network_connections);
            b.putInt("positiveResId", R.string.ok);
            b.putInt("negativeResId", R.string.cancel);
            b.putInt("bodyResId", R.string.wlan_warning);
            dialog.setArguments(b);
            dialog.setCallback(this);
            dialog.show(getFragmentManager(), "wlan");
            isWlanDialogShown = true;
            isDialogShown = true;
        }
        // Any dialog already in the fragment manager under "wlan" gets this activity as its
        // callback.
        Fragment fragment = getFragmentManager().findFragmentByTag("wlan");
        if (fragment != null && fragment instanceof DoNotShowAgainDialog) {
            ((DoNotShowAgainDialog) fragment).setCallback(this);
        }
        // True only when this call created and showed a new dialog.
        return isDialogShown;
    }

    @Override
    public void onPositiveClicked(boolean isChecked) {
        // Accepting grants the WLAN permission once, if it was not granted yet. The update alarm
        // is registered now that it is allowed, and a full scan (type 0) starts.
        isWlanDialogShown = false;
        if (isChecked) {
            SmPreferences.getInstance(context).setAppFirstLaunch();
        }
        if (!SmPreferences.getInstance(context).isUseWlanAccepted()) {
            SmPreferences.getInstance(context).setUseWlanAccepted(true);
            ThreatStateUtil.setWifiPermission(context, true);
        }
        registerSdkUpdateAlarm();
        startQueryScore2(0);
    }

    @Override
    public void onNegativeClicked(boolean isChecked) {
        // Declining withdraws a permission granted earlier, but the full scan still starts.
        isWlanDialogShown = false;
        if (SmPreferences.getInstance(context).isUseWlanAccepted()) {
            SmPreferences.getInstance(context).setUseWlanAccepted(false);
            ThreatStateUtil.setWifiPermission(context, false);
        }
        startQueryScore2(0);
    }

    private void registerSdkUpdateAlarm() {
        // With the data dialog property enabled, no alarm is set until the user has accepted WLAN
        // use.
        if (SmApplication.isPropertyEnabled("chn.data_use_dlg") && !SmPreferences.getInstance(context).isUseWlanAccepted()) {
            android.util.secutil.Log.secI(TAG, "WLAN not accepted..");
        } else {
            android.util.secutil.Log.secI(TAG, "WLAN checkSdkUpdate..");
            Intent checkDbVersionIntent = new Intent("com.samsung.android.sm.UPDATE_STORAGE_SDB_DB");
            // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so it
            // works as a check for whether the alarm is already set.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, checkDbVersionIntent, PendingIntent.FLAG_NO_CREATE);
            boolean alarmUp = (pi != null);
            if (!alarmUp) {
                android.util.secutil.Log.secV(TAG, "SDK update alarm doesn't exist. Add one");
                // Interval time is two weeks
                pi = PendingIntent.getBroadcast(context, 0, checkDbVersionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The first alarm fires at the current time, and AlarmManager may shift inexact
                // repeats.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY * 14, pi);

            } else {
                android.util.secutil.Log.secV(TAG, "SDK update alarm is present");
            }
        }
    }

    /**
     * Posts message 1400 at once. handleBackNavigation uses it after returning to the main view.
     */
    final void sendRefreshMessage() {
        Message msg = handler.obtainMessage(1400);
        handler.sendMessage(msg);
    }
    /**
     * Orientation stays locked until animateToScore or createProgressAnimator finds the score
     * already at its target.
     */
    void startQueryScore2(int scanType) {
        queryStarted = true;
        CommonUtils.lockCurrentOrientation(this);
        android.util.secutil.Log.secD(TAG, "C_SCORE, startQueryScore() - scanType: " + scanType);
        this.scanType = scanType;
        // A full scan resets the shown score to 100 and blocks onResume's main refresh. It then
        // starts the endless roller: -180 to 180 degrees every 1667 ms, restarting each cycle with
        // an ease curve.
        if (scanType == 0) {
            currentScore = 100;
            canShowScore = false;
            if (scoreInfoIconLight != null && !isScanning) {
                scoreInfoIconLight.clearAnimation();
                scoreInfoIconLight.setBackground(context.getResources().getDrawable(R.drawable.c_graph_bg_in_light_normal));
                scoreInfoIconLight.startAnimation(blinkAnimation);
            }
            scoreRing.setShowRoller(true);
            scoreRing.setIsFirstCycleAnimation(true);
            rollerAnimator= ObjectAnimator.ofFloat(scoreRing, "rollerPosition", -180.0f, 180.0f);
            rollerAnimator.setDuration(1667);
            rollerAnimator.setRepeatCount(-1);
            rollerAnimator.setRepeatMode(ValueAnimator.RESTART);
            rollerAnimator.setInterpolator(new PathInterpolator(0.8f, 0.0f, 0.2f, 1.0f));
            rollerAnimator.addListener(new RollerAnimatorListener(this));
            scanTarget = fullScanNum;
            rollerAnimator.start();
        }
        // The presenter is started before scanItems is replaced, so the list is new for every
        // query.
        scorePresenter.startAppCleaning(scanType);
        scanItems = new CopyOnWriteArrayList<>();
    }

    /**
     * Synchronized on the activity, so only one thread at a time runs this check. Only a count of
     * exactly 3 posts message 1104.
     */
    final synchronized void onCleanProgress() {
        android.util.secutil.Log.secD(TAG, "C_SCORE, mCleanProgress: " + cleanProgress);
        if (cleanProgress == 3) {
            Message msg = handler.obtainMessage(1104);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers registered by showDetailList are removed before the presenter is released.
        // Message 1413 is posted before the superclass teardown.
        scorePresenter.unregisterReceivers();
        scorePresenter.release();
        Message msg = handler.obtainMessage(1413);
        handler.sendMessage(msg);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    public void onClick(View view) {
        // Only the score layout is handled. Opening the detail view locks orientation, fades out
        // cleanAllText and container, moves the score text, collapses the ring and disables
        // further taps.
        int id = view.getId();
        switch (id) {
            case R.id.c_score_layout: {
                backToMain = false;
                CommonUtils.lockCurrentOrientation(this);
                // The ring's text shows the stored total, defaulting to 0, rather than the score
                // being shown.
                scoreRing.setProgressStr(""+prefs.getInt("total_score", 0));

                fadeOutView(cleanAllText, 200, new SineInOut33());
                detailScoreLayout.setVisibility(View.VISIBLE);
                scoreTextToMove.setVisibility(View.VISIBLE);
                detailScoreLayout.setAlpha(1f);

                if (isChineseLocale())
                    pointDetailLabel.setVisibility(View.VISIBLE);

                scoreTextToMove.setText(scoreText.getText().toString());
                animateScoreToMove();
                scoreText.setVisibility(View.INVISIBLE);
                collapseDetailScore();
                scoreLayout.setEnabled(false);
                fadeOutView(frameContainer, 400, new SineInOut33());
                if (!CommonUtils.isPortrait(context)) {
                    dividerLine.setVisibility(View.VISIBLE);
                }
                // The flags are set after the animations have started. Listeners that read them
                // run later, when the animations end.
                isDetailShown = true;
                showingMain = false;
                break;
            }
        }
     }

    /**
     * Back leaves the activity only from the main view. In the detail view it acts only once the
     * collapse has finished (scaleY exactly 0), so back during the 400 ms collapse is ignored.
     */
    private void handleBackNavigation() {
        if (isDetailShown) {
            if (detailAdapter != null) {
                detailAdapter.stopAnimation();
            }
            if (scoreLayout.getScaleY() == 0) {
                showingMain = true;
                isDetailShown = false;
                backToMain = true;

                // Any running count is stopped, the loading and progress visuals are reset, and
                // the ring is shown again at currentScore.
                if (scoreAnimator!= null)
                    scoreAnimator.cancel();
                optimizeTips.setVisibility(View.GONE);
                progressLoading.clearAnimation();
                progressLoading.setVisibility(View.GONE);
                progressBar.setProgress(0f);
                progressBar.clearAnimation();
                scoreRing.setRingVisible(true,false);
                if (scoreInfoIconLight != null) {
                    scoreInfoIconLight.setBackground(context.getResources().getDrawable(R.drawable.c_graph_bg_in_light_normal));
                    scoreInfoIconLight.clearAnimation();
                    scoreInfoIconLight.setVisibility(View.VISIBLE);
                }
                scoreRing.setProgress((float)currentScore / 100.0f);
                scoreRing.setRingVisible(true,false);
                sendRefreshMessage();
                // scoreLayout is snapped back to full scale at its margins while invisible, then
                // faded in together with the container and cleanAllText, as the detail parts fade
                // out over 250 ms.
                scoreLayout.setVisibility(View.INVISIBLE);
                scoreLayout.setScaleX(1.0f);
                scoreLayout.setScaleY(1.0f);
                scoreLayout.setY(topMargin);
                scoreLayout.setX(leftMargin);
                scoreLayout.setEnabled(true);
                cleanAllText.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.VISIBLE);
                // The main score takes whatever the moving text last showed, so the two views stay
                // consistent.
                scoreText.setText(scoreTextToMove.getText().toString());
                fadeOutView(detailScoreLayout, 250, new SineInOut90());
                fadeOutView(detailListLayout, 250, new SineInOut90());
                fadeInView(frameContainer, 250, new SineInOut80());
                fadeInView(scoreLayout, 250, new SineInOut80());
                fadeInView(cleanAllText, 250, new SineInOut80());
                animateIconIn(100);
                if (!CommonUtils.isPortrait(context) && dividerLine != null) {
                    dividerLine.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Leaves the detail view with fades instead of the reverse collapse. The given view fades out
     * over 300 ms, the list over 200 ms, and cleanAllText fades back in.
     */
    void animateViewOut(View view) {
        if (isDetailShown) {
            optimizeTips.setVisibility(View.GONE);
            pointDetailLabel.setVisibility(View.GONE);
            showingMain = true;
            if (scoreAnimator != null) {
                scoreAnimator.cancel();
            }
            scoreText.setText(scoreTextToMove.getText().toString());
            scoreRing.setProgressStr(""+prefs.getInt("total_score",0));
            fadeOutView(detailListLayout, 200, new SineInOut33());
            fadeOutView(view, 300, new SineInOut33());
            if (scoreInfoIconLight != null) {
                scoreInfoIconLight.setBackground(context.getResources().getDrawable(R.drawable.c_graph_bg_in_light_normal));
                scoreInfoIconLight.setVisibility(View.VISIBLE);
                scoreInfoIconLight.setAlpha(0f);
            }
            fadeInView(cleanAllText, 300, new SineInOut33());
            if (!CommonUtils.isPortrait(context) && dividerLine != null) {
                dividerLine.setVisibility(View.INVISIBLE);
            }
            isDetailShown = false;
        }
    }

    private void animateScoreToMove() {
        detailScoreLayout.setVisibility(View.VISIBLE);
        // Translation runs from fromXDelta to toXDelta and from toYDelta to fromYDelta, together
        // with a scale about the text's center. Fill-after keeps the text at its end position.
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, toYDelta, fromYDelta);
        ScaleAnimation scale = new ScaleAnimation(toScale, fromScale, toScale, fromScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(400);
        set.setInterpolator(new SineInOut80());
        set.setFillAfter(true);
        set.addAnimation(translate);
        set.addAnimation(scale);
        // The 1400 ms slide is prepared here but not started. Its listener and the move set's
        // listener take over when each animation ends.
        loadingAnimation = createSlideAnimation(1400);
        set.setAnimationListener(new FadeInAnimationListener(this));
        loadingAnimation.setAnimationListener(new ScoreFadeListener(this));
        scoreTextToMove.startAnimation(set);
    }

    void showDetailList(boolean showCheckingState) {
        // A ViewStub can be inflated only once, so the first call inflates it, builds the adapter
        // and registers the presenter's receivers. Later calls only show the layout again.
        if (detailListLayout == null) {
            detailListLayout = (FrameLayout) detailListStub.inflate();
            detailListView = (TwListView) detailListLayout.findViewById(R.id.c_detail_list_view);
            detailAdapter = new CStyleAdapter(this, scorePresenter, detailListView);
            detailListView.setAdapter(detailAdapter);
            detailListView.setItemsCanFocus(true);
            detailListView.setOnItemClickListener(detailAdapter.getItemClickListener());
            detailListLayout.setTag("mDetailListLayout");
            scorePresenter.registerReceivers();
        } else {
            detailListLayout.setVisibility(View.VISIBLE);
        }
        // true shows the "checking" tip and resets the list. false refreshes it and shows a tip
        // built from the count of real items.
        if (showCheckingState)  {
            optimizeTips.setText(context.getResources().getString(R.string.c_optimize_tips_text_checking));
            detailAdapter.reset();
        } else {
            detailAdapter.refresh();
            showOptimizeTips(detailAdapter.countRealItems());
        }
        optimizeTips.setVisibility(View.VISIBLE);
        fadeInView(detailListLayout, 300, new SineInOut33());
    }

    private void collapseScoreIcon() {
        AnimatorSet set = new AnimatorSet();
        // e.g. a 300 px bar over a 150 px ring gives 2.0, so the icon stretches to twice its width
        // as its height goes to 0.
        moveScale = getResources().getDimension(R.dimen.c_progress_bar_width) / getResources().getDimension(R.dimen.c_dashboard_score_height);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.ALPHA, 1f, 0f);
        animator1.setDuration(400);
        animator1.setInterpolator(new SineInOut33());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.SCALE_Y, 1f, 0.0f);
        animator2.setDuration(400);
        animator2.setInterpolator(new SineInOut80());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.SCALE_X, 1f, moveScale);
        animator3.setDuration(400);
        animator3.setInterpolator(new SineInOut80());
        // The icon moves up and left by the same dimensions used for scoreLayout in
        // collapseDetailScore, so the two stay aligned.
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.Y, scoreInfoIconLight.getTop(), scoreInfoIconLight.getTop() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_progess_bar));
        animator7.setDuration(400);
        animator7.setInterpolator(new SineInOut80());
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.X, scoreInfoIconLight.getLeft(), scoreInfoIconLight.getLeft() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_left));
        animator8.setDuration(400);
        animator8.setInterpolator(new SineInOut80());
        set.playTogether(animator1,  animator2, animator3, animator7, animator8);
        set.start();
        // Marks the icon as collapsed, which enables animateIconIn.
        detailAnimating = true;
    }

    private void collapseDetailScore() {
        // The ring is hidden first so only the layout's flattening shows. Setting the duration and
        // interpolator on the set applies both to every child.
        scoreRing.setRingVisible(false, true);
        AnimatorSet set = new AnimatorSet();
        moveScale = getResources().getDimension(R.dimen.c_progress_bar_width) / getResources().getDimension(R.dimen.c_dashboard_score_height);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(scoreLayout, View.SCALE_Y, 1f, 0.0f);
        animator1.setDuration(400);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(scoreLayout, View.SCALE_X, 1f, moveScale);
        animator2.setDuration(400);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(scoreLayout, View.Y, topMargin, topMargin - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_progess_bar));
        animator3.setDuration(400);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(scoreLayout, View.X, scoreLayout.getLeft(), scoreLayout.getLeft() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_left));
        animator4.setInterpolator(new SineInOut80());
        set.playTogether(animator1, animator2, animator3, animator4);
        set.setDuration(400);
        set.setInterpolator(new SineInOut80());
        set.addListener(new ViewShowAnimatorListener(this));
        // The light icon is collapsed at the same time, so both stack into the progress bar
        // position.
        if (scoreInfoIconLight != null) {
            collapseScoreIcon();
        }
        set.start();
    }

    private void loadAnimationDimens(Context context) {
        // The scales are floats stored as resources, and the deltas are dimensions in pixels.
        toScale = CommonUtils.getFloatFromResource(context, R.dimen.c_dash_board_detail_to_scale);
        fromScale = CommonUtils.getFloatFromResource(context, R.dimen.c_dash_board_detail_from_scale);
        fromXDelta = getResources().getDimension(R.dimen.c_dash_board_detail_fromXDelta);
        toXDelta = getResources().getDimension(R.dimen.c_dash_board_detail_toXDelta);
        fromYDelta = getResources().getDimension(R.dimen.c_dash_board_detail_fromYDelta);
        toYDelta = getResources().getDimension(R.dimen.c_dash_board_detail_toYDelta);
    }
    final void animateScoreBack() {
        // Exact reverse of animateScoreToMove, returning the score text to its start position and
        // scale.
        TranslateAnimation translate = new TranslateAnimation(toXDelta, fromXDelta, fromYDelta, toYDelta);
        ScaleAnimation scale = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(400);
        set.setInterpolator(new SineInOut80());
        set.setFillAfter(true);
        set.addAnimation(translate);
        set.addAnimation(scale);
        scoreTextToMove.startAnimation(set);
    }
    void animateIconIn(int duration) {
        // Reverse of collapseScoreIcon over the given duration. It returns the icon from the bar
        // position to its own top and left at full size.
        if (detailAnimating) {
            AnimatorSet set = new AnimatorSet();
            float moveScale = getResources().getDimension(R.dimen.c_progress_bar_width) / getResources().getDimension(R.dimen.c_dashboard_score_height);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.ALPHA, 0f, 1.0f);
            animator1.setDuration(duration);
            animator1.setInterpolator(new SineInOut33());
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.SCALE_Y, 0f, 1.0f);
            animator2.setDuration(duration);
            animator2.setInterpolator(new SineInOut80());
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.SCALE_X, moveScale, 1.0f);
            animator3.setDuration(duration);
            animator3.setInterpolator(new SineInOut80());
            ObjectAnimator animator7 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.Y, scoreInfoIconLight.getTop() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_progess_bar), scoreInfoIconLight.getTop());
            animator7.setDuration(duration);
            animator7.setInterpolator(new SineInOut80());
            ObjectAnimator animator8 = ObjectAnimator.ofFloat(scoreInfoIconLight, View.X, scoreInfoIconLight.getLeft() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_left), scoreInfoIconLight.getLeft());
            animator8.setDuration(duration);
            animator8.setInterpolator(new SineInOut80());
            set.playTogether(animator1,  animator2, animator3, animator7, animator8);
            set.start();
        }
    }
    /**
     * Reverse of collapseDetailScore: scoreLayout grows from the flattened bar shape back to its
     * top and left over 400 ms. DetailHideAnimatorListener runs when the set ends.
     */
    final void animateDetailIn() {
        AnimatorSet set = new AnimatorSet();
        float moveScale = getResources().getDimension(R.dimen.c_progress_bar_width) / getResources().getDimension(R.dimen.c_dashboard_score_height);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(scoreLayout, View.SCALE_Y, 0f, 1f);

        set.setInterpolator(new SineInOut80());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(scoreLayout, View.SCALE_X, moveScale, 1.0f);
        animator3.setInterpolator(new SineInOut80());
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(scoreLayout, View.Y, scoreLayout.getTop() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_progess_bar), scoreLayout.getTop());
        animator7.setInterpolator(new SineInOut80());
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(scoreLayout, View.X, scoreLayout.getLeft() - getResources().getDimension(R.dimen.c_dash_board_detail_move_circle_to_left), scoreLayout.getLeft());
        animator8.setInterpolator(new SineInOut80());
        set.playTogether(animator2, animator3, animator7, animator8);
        set.setDuration(400);
        set.addListener(new DetailHideAnimatorListener(this));
        // The light icon expands alongside, when it exists.
        if (scoreInfoIconLight != null) {
            animateIconIn(400);
        }
        set.start();
    }

    /**
     * Fades alpha from 1 to 0. TransitionEndListener receives the view to handle once the fade
     * ends.
     */
    private void fadeOutView(View view, int duration, TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        set.play(animator);
        set.addListener(new TransitionEndListener(this, view));
        set.start();
    }
    final void fadeInView(View view, int duration, TimeInterpolator interpolator) {
        // The view is made visible first so the alpha rise can be seen.
        if (view != null)
            view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        set.play(animator);
        // cleanAllText waits 400 ms when the main view is shown by a path other than back, so it
        // appears after the 400 ms move.
        if ("mCleanAllText".equals(view.getTag()) && showingMain && !backToMain) {
            set.setStartDelay(400);
        }
        set.addListener(new DetailFocusAnimatorListener(this, view));
        set.start();
    }

    private void startScanAnimation() {
        // Same choice as onResume's detail branch: resume the loading slide, or animate bar and
        // ring to the stored total.
        if (loadingRunning) {
            progressLoading.clearAnimation();
            progressLoading.startAnimation(loadingAnimation);
        } else {
            progressLoading.setVisibility(View.INVISIBLE);
            if (scoreAnimator != null)
                scoreAnimator.cancel();
            scoreAnimator = createProgressAnimator(prefs.getInt("total_score", 0));
            scoreAnimator.start();
            animateScoreChange(targetScore - prefs.getInt("total_score", 0), null);
        }
    }

    void animateTextColor(int score, long duration) {
        int oldColor  = scoreTextToMove.getCurrentTextColor();
        int newColor = scorePresenter.getScoreColor(score);
        // Nothing runs when the color for the new score already matches. Otherwise ArgbEvaluator
        // blends between the two colors and the listener applies each step.
        if (oldColor != newColor) {
            final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor , newColor);
            animator.addUpdateListener(new ScoreColorUpdateListener(this));
            animator.setDuration(duration);
            animator.start();
        }
    }

    final Animator createProgressAnimator(int score) {
        AnimatorSet set = new AnimatorSet();
        // Animates the bar from its current progress to score/100 over 2000 ms. For example, 85
        // targets 0.85.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", new float[] {progressBar.getProgress(), (float)score / 100.0f}) ;
        // When the bar is already there nothing visible changes, so the orientation lock is
        // released right away.
        if (progressBar.getProgress() == (float) score / 100.0f)
            CommonUtils.unlockOrientation(this);
        progressAnimator.setDuration(2000);
        progressAnimator.setInterpolator(new SineInOut60());
        set.play(progressAnimator);
        set.addListener(new ActivityAnimatorListener(this));
        return set;
    }
    final Animator createScoreAnimator(int targetScore, int mode) {
        AnimatorSet set = new AnimatorSet();
        float startProgress = 0.0f;
        // Mode 0 draws the ring from empty, and any other mode continues from its current
        // progress. The ring takes its final color immediately.
        if (mode != 0) {
             startProgress = scoreRing.getProgress();
        }
        scoreRing.setRingVisible(true, false);
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(scoreRing, "progress", new float[] {startProgress, (float)targetScore / 100.0f}) ;
        // Length grows with the score using integer math. For example, 75 gives 75 * 1333 / 100 =
        // 999 ms.
        progressAnimator.setDuration(targetScore * 1333 / 100);
        scoreRing.setRingColor(scorePresenter.getScoreColor(targetScore));
        progressAnimator.setInterpolator(new SineInOut33());
        set.addListener(new ScoreAnimatorListener(this, targetScore));
        // Other modes also count the ring's number from the targetScore field to the argument. The
        // set's 2000 ms duration overrides both children, and a second listener runs when it ends.
        if (mode != 0) {
            ObjectAnimator scoreAnimator1 = new ObjectAnimator();
            scoreAnimator1.setDuration(targetScore * 1333 /100);
            scoreAnimator1.setInterpolator(new SineInOut33());
            ObjectAnimator scoreCounter = ObjectAnimator.ofInt(scoreRing, "score", this.targetScore, targetScore);
            set.setDuration(2000);
            set.addListener(new ProgressAnimatorListener(this, targetScore));
            set.playTogether(progressAnimator,scoreCounter);
        } else {
            set.play(progressAnimator);
        }
        return set;
    }

    private AnimationSet createSlideAnimation(long duration) {
        // A single horizontal slide from 0 to c_progress_bar_XDelta with no vertical movement.
        TranslateAnimation slide = new TranslateAnimation(0, getResources().getDimension(R.dimen.c_progress_bar_XDelta), 0, 0);
        slide.setDuration(duration);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new SineInOut70());
        set.addAnimation(slide);
        return set;
    }

    private AnimationSet createBlinkAnimation(long duration) {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
        alpha.setDuration(duration);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.REVERSE);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new SineInOut33());
        set.addAnimation(alpha);
        return set;
    }

    private boolean isChineseLocale() {
        // Checks only the language, so every "zh" region counts.
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return ("zh".equals(language));
    }

    void showOptimizeTips(int itemCount) {
        // A non-zero count picks the portrait or landscape tip with the count filled in. Zero
        // shows the healthy message.
        if (itemCount != 0) {
            if (CommonUtils.isPortrait(context)) {
                optimizeTips.setText(context.getResources().getString(R.string.c_optimize_tips_text, itemCount));
            } else {
                optimizeTips.setText(context.getResources().getString(R.string.c_optimize_tips_text_land, itemCount));
            }
        } else {
            optimizeTips.setText(context.getResources().getString(R.string.c_optimize_tips_text_health));
        }
    }
}
