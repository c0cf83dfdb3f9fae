/*
 * Runs a security panel fragment that switches between an idle view (status line and last scan
 * date) and a scanning view (enlarged shield, progress bar, checking text and check mark). The
 * hosting activity drives the scan phases by calling startScanAnimation,
 * startScanCompleteAnimation, startCheckBoxAnimation and startScanFinalizeAnimation in that order.
 * Each phase queues its timed steps on mHandler, and stopScan or setPanelVisibility cancel all of
 * them at once. The displayed status comes from SecurityStateResolver plus a system property and
 * is re-read on resume and at finalize. The shield's move and scale geometry is computed once,
 * when the view is created.
 */
package com.samsung.android.sm.ui.security;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityStatus;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.common.devicesecurity.DisplayFormatUtils;
import com.samsung.android.sm.ui.visualeffect.shield.ShieldEffect;

/**
 * The view fields are looked up in onCreateView, so every animation and show method assumes that
 * onCreateView has already run on the current view tree.
 */
public class PanelShieldFragment extends Fragment {
    /**
     * The host activity implements this to receive scan-phase notifications; onAttach picks it up
     * only when the activity implements it.
     */
    public interface PanelCallback {
        void onScanStart();
        void onScanStop();
        void onScanComplete();
        void onScanFinalize();
    }

    /**
     * The three status codes stored in mSecurityStatus. updateShieldEffectColor ranks them: NORMAL
     * may change to anything, AT_RISK only to MALWARE.
     */
    private static final int SECURITY_STATUS_AT_RISK  = 0;
    private static final int SECURITY_STATUS_MALWARE  = 1;
    private static final int SECURITY_STATUS_NORMAL   = 2;

    /**
     * This static flag is read once, when the class loads. Several methods re-read the same
     * property key directly, and both forms must agree for mLastScanInfoTextView and
     * mScanTextProgress to be looked up and used consistently.
     */
    static final boolean localCloudScan = SmApplication.isPropertyEnabled("chn.security.local_clound_scan");
    ShieldEffect mShieldEffect;
    ShieldEffect mShieldEffectLarge;
    public PanelCallback callback;
    Context mContext;
    /**
     * Holds one of the SECURITY_STATUS_* codes. Before the first setSecurityStatus it is the int
     * default 0, which equals SECURITY_STATUS_AT_RISK.
     */
    int mSecurityStatus;

    View mRootView;
    LinearLayout mScanStatusLayout;
    ImageView mProgressBarBgImage;
    ProgressBar mScanProgressBar;
    RelativeLayout mProgressStatusContainer;
    TextView mStatusTextView;
    TextView mLastScanDateTextView;
    TextView mLastScanInfoTextView;
    TextView mCheckSecurityTextView;
    TextView mScanTextProgress;
    FrameLayout mShieldPanel;
    FrameLayout mMagnifierPanel;

    /**
     * Every timed scan step is posted on this handler, so a single
     * removeCallbacksAndMessages(null) cancels a whole pending sequence.
     */
    private Handler mHandler = new Handler();
    /**
     * Records whether onCreateView registered mTimaReceiver, so onDestroyView unregisters it only
     * in that case.
     */
    private boolean mTimaReceiverRegistered = false;
    SecurityActivity mSecurityActivity;
    /**
     * True between onPause and onResume. startScanFinalizeAnimation uses it to run the move-back
     * and fade-in with zero duration.
     */
    private boolean mPaused;
    private ContentObserver mSettingsObserver;
    private BroadcastReceiver mTimaReceiver = new PanelShieldReceiver(this);
    /**
     * Kept separate from mHandler so the progress-text checks that scheduleCheck queues survive
     * the removeCallbacksAndMessages calls on mHandler.
     */
    public Handler postHandler = new Handler();
    ImageView mCheckBoxImage;
    private DeviceSecurityPreferences mScanInfo;
    private boolean mUseMKeyboardLayout;
    /**
     * Once set by stopScan, every start*Animation method does nothing. Within this class only
     * onCreate sets it back to false.
     */
    boolean mIsServiceStopped;
    boolean mPanelVisibility;
    /**
     * True from the start of the scanning view until showIdleView or stopScan. It gates the
     * complete, check-box and finalize phases and makes showScanningView run only once.
     */
    boolean mScanningState;
    /**
     * Filled by setShieldEffectMovingInfo. The scale factors are large-shield size divided by
     * small-shield size; the move values are offsets expressed in the shield's scaled units.
     */
    private float mScaleX, mScaleY;
    private float mMoveX, mMoveY;

    public static PanelShieldFragment newInstance() {
        return new PanelShieldFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SeatbeltLog.logDebug("PanelShieldFragment->onAttach");
        // Both fields stay null when the activity does not implement PanelCallback. An activity
        // that does implement it must also be a SecurityActivity, or the next cast throws
        // ClassCastException.
        if (activity instanceof PanelCallback) {
            callback = (PanelCallback) activity;
            mSecurityActivity = (SecurityActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SeatbeltLog.logDebug("PanelShieldFragment->onCreate");
        mContext = getActivity();
        // The content observer lives from onCreate to onDestroy, spanning the fragment's whole
        // life rather than the view's.
        registerObserver();

        mIsServiceStopped = false;
        mPanelVisibility = false;
        mScanningState = false;
    }

    /**
     * Posted on postHandler, not mHandler, so it runs independently of the animation sequence.
     */
    Runnable checkRunnable = new ProgressTextUpdater(this);

    /**
     * A zero delay still queues the runnable, so it runs on a later pass of the main looper rather
     * than inside this call.
     */
    public void scheduleCheck() {
        postHandler.postDelayed(checkRunnable, 0);
    }

    /**
     * Removes only pending posts of checkRunnable; other work on postHandler is untouched.
     */
    public void cancelCheck() {
        postHandler.removeCallbacks(checkRunnable);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        SeatbeltLog.logDebug("PanelShieldFragment->onCreateView");
        try {
            // The mobile-keyboard check runs only on SDK levels above 21. On older levels
            // mUseMKeyboardLayout keeps its false default.
            if(Build.VERSION.SDK_INT > 21){
                mUseMKeyboardLayout = CommonUtils.isMobileKeyboardCovered(mContext);
            }
        } catch (NoSuchFieldError ex){
            ex.printStackTrace();
            mUseMKeyboardLayout = false;
        }

        // Layout precedence is mkeyboard first, then localCloudScan, then the tablet property,
        // then the default layout. Each layout must supply every view id looked up below.
        if (mUseMKeyboardLayout) {
            mRootView = inflater.inflate(R.layout.security_panel_shield_fragment_mkeyboard, container, false);
        } else if (localCloudScan) {
            mRootView = inflater.inflate(R.layout.security_panel_shield_fragment_chn, container, false);
        } else if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            mRootView = inflater.inflate(R.layout.security_panel_shield_fragment_tablet, container, false);
        } else {
            mRootView = inflater.inflate(R.layout.security_panel_shield_fragment, container, false);
        }

        // Scan info must exist before onResume, which reads it to decide whether to show the last
        // scan date.
        mScanInfo = new DeviceSecurityPreferences(mContext);

        mShieldPanel = (FrameLayout)mRootView.findViewById(R.id.panel_shield);
        mShieldEffect = (ShieldEffect)mRootView.findViewById(R.id.security_shield_effect);
        mShieldEffectLarge = (ShieldEffect)mRootView.findViewById(R.id.security_shield_effect_large);
        mScanStatusLayout = (LinearLayout)mRootView.findViewById(R.id.scan_status_and_last_scan);
        mStatusTextView = (TextView)mRootView.findViewById(R.id.tv_security_current_status);
        mLastScanDateTextView = (TextView)mRootView.findViewById(R.id.tv_last_scan_date);

        // mLastScanInfoTextView is left null under this property. Every later use in onResume,
        // showIdleView, showScanningView and updateLastScanDate sits behind the same property
        // check.
        if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
            mLastScanInfoTextView = (TextView)mRootView.findViewById(R.id.tv_last_scan_info);
        }

        final int smallImageWidth = (int)mContext.getResources().getDimension(R.dimen.shield_width);
        final int smallImageHeight = (int)mContext.getResources().getDimension(R.dimen.shield_height);

        // The small shield is seeded with the status computed right now, so its first drawing
        // already matches the current state.
        mShieldEffect.initShield(R.drawable.sm_img_security, smallImageWidth, smallImageHeight, getProperShieldColor());
        // The small and large shields receive the same six color arguments, so both render status
        // colors alike.
        mShieldEffect.initColor(16761857, 16701271, 15619331, 15696970, 5358555, 7329001);

        // In the mkeyboard layout the large shield reuses the small shield's drawable at
        // mkeyboard-specific sizes; otherwise it uses the scan drawable.
        if (mUseMKeyboardLayout) {
            final int largeImageWidth = (int)mContext.getResources().getDimension(R.dimen.shield_large_width_mkeyboard);
            final int largeImageHeight = (int)mContext.getResources().getDimension(R.dimen.shield_large_height_mkeyboard);
            mShieldEffectLarge.initShield(R.drawable.sm_img_security, largeImageWidth, largeImageHeight, getProperShieldColor());
        } else {
            final int largeImageWidth = (int)mContext.getResources().getDimension(R.dimen.shield_large_width);
            final int largeImageHeight = (int)mContext.getResources().getDimension(R.dimen.shield_large_height);
            mShieldEffectLarge.initShield(R.drawable.sm_img_security_scan, largeImageWidth, largeImageHeight, getProperShieldColor());
        }
        mShieldEffectLarge.initColor(16761857, 16701271, 15619331, 15696970, 5358555, 7329001);

        mMagnifierPanel = (FrameLayout)mRootView.findViewById(R.id.panel_magnifier);

        mProgressBarBgImage = (ImageView)mRootView.findViewById(R.id.progress_bar_bg_image);
        mScanProgressBar = (ProgressBar)mRootView.findViewById(R.id.scan_checking_progress_bar);
        mCheckBoxImage = (ImageView)mRootView.findViewById(R.id.check_box_image);
        mProgressStatusContainer = (RelativeLayout)mRootView.findViewById(R.id.scan_progress_status_container);
        mCheckSecurityTextView = (TextView)mRootView.findViewById(R.id.checking_security_text);

        // mScanTextProgress exists only in the localCloudScan layout. Each use elsewhere is
        // guarded by the same flag.
        if (localCloudScan) {
            mScanTextProgress = (TextView) mRootView.findViewById(R.id.scan_text_progress);
        }

        // Must run after mUseMKeyboardLayout is known. It captures the orientation and layout
        // direction in effect now, and those values hold for this view's lifetime.
        setShieldEffectMovingInfo();

        // The receiver is registered only when DeviceSecurityStatus reports the feature as
        // enabled. The result is stored so teardown can match it.
        mTimaReceiverRegistered = new DeviceSecurityStatus().isTimaEnabled();
        if(mTimaReceiverRegistered){
            IntentFilter filterTima = new IntentFilter("samsung.intent.action.knox.TIMA_NOTIFICATION");
            // The permission argument means only broadcasters holding that permission can deliver
            // this action to the receiver.
            mContext.registerReceiver(mTimaReceiver, filterTima,
                    "com.sec.enterprise.knox.permission.MDM_ENTERPRISE_TIMA_NOTIFICATION", null);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SeatbeltLog.logDebug("PanelShieldFragment->onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        SeatbeltLog.logDebug("PanelShieldFragment->onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        SeatbeltLog.logDebug("PanelShieldFragment->onResume");
        super.onResume();

        // When anti-malware is disabled, both last-scan lines are hidden and the date is never
        // formatted.
        if (mScanInfo.isAntiMalwareDisabled()) {
            mLastScanDateTextView.setVisibility(View.GONE);
            if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
                mLastScanInfoTextView.setVisibility(View.GONE);
            }
        } else {
            updateLastScanDate();
        }
        // Runs on every resume, so the status text catches changes that happened while the
        // fragment was in the background.
        setSecurityStatus();
        // Cleared only after the status and date are refreshed. A finalize that arrives earlier
        // still sees mPaused as true and uses zero-length animations.
        mPaused = false;
    }

    @Override
    public void onPause() {
        SeatbeltLog.logDebug("PanelShieldFragment->onPause");
        // Set before super.onPause so any finalize triggered during pausing already skips its
        // animations.
        mPaused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        SeatbeltLog.logDebug("PanelShieldFragment->onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        SeatbeltLog.logDebug("PanelShieldFragment->onDestroyView");
        // The receiver field is nulled after unregistering, so a second onDestroyView cannot
        // unregister it twice.
        if (mTimaReceiverRegistered && mTimaReceiver != null){
            mContext.unregisterReceiver(mTimaReceiver);
            mTimaReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        SeatbeltLog.logDebug("PanelShieldFragment->onDestroy");
        super.onDestroy();
        // Pairs with registerObserver in onCreate and removes the observer for the fragment's
        // remaining life.
        unregisterObserver();
    }

    @Override
    public void onDetach() {
        SeatbeltLog.logDebug("PanelShieldFragment->onDetach");
        super.onDetach();
    }

    /**
     * withAnim chooses a 300 ms fade; isIdleState chooses the idle or scanning layout to show when
     * the panel appears.
     */
    public void setPanelVisibility(boolean visible, boolean withAnim, boolean isIdleState) {
        SeatbeltLog.logDebug(String.format("PanelShieldFragment->setVisibility: visibility=%s, withAnimation=%s", visible, withAnim));
        // Cancels every queued scan step first, so a pending step cannot change views after the
        // panel has been shown or hidden.
        mHandler.removeCallbacksAndMessages(null);
        if (visible) {
            mPanelVisibility = true;
            if (withAnim) {
                Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in);
                fadeIn.setDuration(300);
                // On the animated path the choice between idle and scanning view is handed to the
                // listener along with isIdleState, rather than being made here.
                fadeIn.setAnimationListener(new ShowOrHideExpandAnimListener(this, isIdleState));
                mRootView.startAnimation(fadeIn);
            } else {
                if (isIdleState) {
                    showIdleView();
                } else {
                    showScanningView();
                }
                // The content is switched before the root becomes visible, so the previous state
                // never flashes on screen.
                mRootView.setVisibility(View.VISIBLE);
            }
        } else {
            mPanelVisibility = false;
            if (withAnim) {
                Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new HidePanelAnimListener(this));
                mRootView.startAnimation(fadeOut);
            } else {
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the sequence: it blocks every later start*Animation call and drops any steps still
     * queued on mHandler.
     */
    public void stopScan() {
        SeatbeltLog.logDebug("PanelShieldFragment->stopService");
        mIsServiceStopped = true;
        mScanningState = false;
        // Pending runnables are dropped, but view animations already started and the panel-height
        // ValueAnimator keep running.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the transition from idle to scanning. Without animation it jumps straight to the
     * scanning layout.
     */
    public void startScanAnimation(boolean withAnim) {
        SeatbeltLog.logDebug("PanelShieldFragment->startScanAnimation");
        // Nothing happens after stopScan has been called.
        if (!mIsServiceStopped) {
            mScanningState = true;

            if (localCloudScan) {
                // Removes a check-mark animation that may have been left with fill-after, so its
                // final alpha does not linger into the new scan.
                mCheckBoxImage.clearAnimation();
            }

            // Timeline: the status fades out over 0-300 ms, the shield moves and scales over
            // 300-800 ms, and the scanning text and progress bar fade in from 800 ms (300 ms and
            // 500 ms long).
            if (withAnim) {
                animateFadeOutScanStatus(0, 300);
                animateMoveToShieldEffect(300, 500);
                animateFadeInScanningText(800, 300);
                animateFadeInScanProgressBar(800, 500);

                if (localCloudScan) {
                    animateFadeInTextProgress(800, 300);
                }

                // Queued at 1400 ms, after every animated step above has at least started.
                mHandler.postDelayed(new ScanCancelRunnable(this), 400 + 1000);
            } else {
                showScanningView();
            }
        }
    }

    /**
     * Changes the checking text to the completed message and fades out the progress bar. It runs
     * only while a scan is in progress and not stopped.
     */
    public void startScanCompleteAnimation() {
        SeatbeltLog.logDebug("PanelShieldFragment->startScanCompleteAnimation");
        if (!mIsServiceStopped) {
            if (mScanningState) {
                animateFadeOutScanningText(0, 0);
                animateFadeInScanCompleteText(0, 500);
                animateFadeOutScanProgressBar(0,500);

                if (localCloudScan) {
                    animateFadeOutTextProgress(0, 500);
                }

                // Queued at 500 ms, which matches the longest fade here.
                mHandler.postDelayed(new ScanStopRunnable(this), 500);
            }
        }
    }

    /**
     * Shows the frame-animated check mark, then queues the next step one second later.
     */
    public void startCheckBoxAnimation() {
        SeatbeltLog.logDebug("PanelShieldFragment->startCheckBoxAnimation");
        if (!mIsServiceStopped && mScanningState) {
            // showCheckBoxMark restarts the frame animation from the drawable each time it is
            // called.
            showCheckBoxMark();

            mHandler.postDelayed(new ScanResumeRunnable(this), 1000);
        }
    }

    /**
     * Returns from scanning to idle: it refreshes status and date, then animates the shield back.
     */
    public void startScanFinalizeAnimation() {
        SeatbeltLog.logDebug("PanelShieldFragment->startScanFinalizeAnimation");
        if (!mIsServiceStopped && mScanningState) {
            // Status and date are updated before the fade-in starts, so the status area reappears
            // with fresh values.
            setSecurityStatus();
            updateLastScanDate();

            animateFadeOutCheckingText(0, 300);
            animateFadeOutCheckBox(0, 300);
            // Timeline: text and check box fade over 0-300 ms, the shield moves back over
            // 1000-1500 ms, and the status fades in over 1500-1800 ms. While paused, the last two
            // use zero duration and snap into place at their offsets.
            animateMoveBackShieldEffect(1000, mPaused ? 0 : 500);
            animateFadeInScanStatus(1500, mPaused ? 0 : 300);

            // Queued at 1800 ms, when the normal-length status fade-in ends.
            mHandler.postDelayed(new ScanFinishRunnable(this),1800);
        }
    }

    /**
     * The security views are made visible by a runnable posted at startOffset, so they do not
     * appear before the fade-in begins.
     */
    private void animateFadeInScanStatus(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInScanStatus");

        mHandler.postDelayed(new ShowSecurityViewsRunnable(this), startOffset);

        // The local name says fadeOut, but this loads the fade-in resource. The accelerate
        // interpolator with factor 2 keeps the text faint early and brightens it late.
        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeOut.setInterpolator(new AccelerateInterpolator(2f));
        fadeOut.setAnimationListener(new FadeInAnimationListener(this));
        mScanStatusLayout.startAnimation(fadeOut);
    }

    /**
     * Fades out the whole status block. The listener receives the view at the end of the
     * animation.
     */
    private void animateFadeOutScanStatus(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanStatus");

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeOut.setAnimationListener(new HideAfterFadeListener(this));
        mScanStatusLayout.startAnimation(fadeOut);
    }

    /**
     * The fade-in is carried out by a runnable that receives the duration and runs at startOffset,
     * instead of a view animation scheduled here.
     */
    private void animateFadeInScanningText(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInScanningText");
        mHandler.postDelayed(new ScanAnimationRunnable(this, duration), startOffset);
    }

    /**
     * Called with a zero duration from startScanCompleteAnimation, so the scanning text drops out
     * immediately.
     */
    private void animateFadeOutScanningText(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanningText");

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        // Fill-after keeps the end alpha applied after the animation ends, until the view's
        // animation is replaced or cleared.
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new ScanTextFadeOutLogListener(this));

        mCheckSecurityTextView.startAnimation(fadeOut);
    }

    /**
     * The text and visibility change before the animation starts. The fade-in replaces the
     * previous fill-after fade-out on the same view, which lets the new text show.
     */
    private void animateFadeInScanCompleteText(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInScanCompleteText");

        mCheckSecurityTextView.setText(R.string.security_scan_completed);
        mCheckSecurityTextView.setVisibility(View.VISIBLE);

        Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in);
        fadeIn.setStartOffset(startOffset);
        fadeIn.setDuration(duration);
        fadeIn.setFillAfter(true);
        fadeIn.setInterpolator(new AccelerateInterpolator(2f));
        fadeIn.setAnimationListener(new ScanCompleteTextFadeInListener(this));
        mCheckSecurityTextView.startAnimation(fadeIn);
    }

    /**
     * Works like animateFadeOutScanningText on the same text view, but with a listener of a
     * different type.
     */
    private void animateFadeOutCheckingText(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanningText");

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new ScanTextFadeOutHideListener(this));
        mCheckSecurityTextView.startAnimation(fadeOut);
    }

    /**
     * Like animateFadeInScanningText, this hands the work to a runnable posted at startOffset with
     * the duration.
     */
    private void animateFadeInTextProgress(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInTextProgress");

        mHandler.postDelayed(new FadeInRunnable(this, duration), startOffset);
    }

    /**
     * Requires mScanTextProgress, so callers guard it with localCloudScan.
     */
    private void animateFadeOutTextProgress(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutTextProgress");

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new ProgressTextAnimListener(this));

        mScanTextProgress.startAnimation(fadeOut);
    }

    /**
     * Grows the panel and moves and scales the small shield toward the large shield's position.
     * The panel grows only in portrait or on tablets.
     */
    private void animateMoveToShieldEffect(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateMoveToShieldEffect");
        // In landscape on a phone the panel height is left alone and only the shield transform
        // below runs.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                SmApplication.isPropertyEnabled("screen.res.tablet")) {
            SeatbeltLog.logDebug("PanelShieldFragment->animateMoveToShieldEffect: orientation is PORTRAIT");

            if (mUseMKeyboardLayout) {
                // The root height is changed immediately. The follow-up runnable at startOffset
                // runs at the moment the height animation starts.
                mRootView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.shield_panel_fragment_large_height_mkeyboard);
            } else {
                mRootView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.shield_panel_fragment_large_height);
            }

            mHandler.postDelayed(new PanelLayoutRunnable(this), startOffset);

            final int PANEL_LARGE_HEIGHT;

            if (mUseMKeyboardLayout) {
                PANEL_LARGE_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_large_height_mkeyboard);
            } else {
                PANEL_LARGE_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_large_height);
            }

            final int PANEL_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_height);
            // Animates the shield panel from its normal height to its large height over the same
            // time window as the shield movement.
            animateChangePanelHeight(startOffset, duration, PANEL_HEIGHT, PANEL_LARGE_HEIGHT);

        } else {
            SeatbeltLog.logDebug("PanelShieldFragment->animateMoveToShieldEffect: orientation is NOT portrait");
        }

        // Offsets and duration set on the set apply to both the move and the scale, which keeps
        // them in step.
        final AnimationSet animationSet = getMoveToAnimationSet();
        animationSet.setStartOffset(startOffset);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new MoveToShieldAnimListener(this));
        // Clears any fill-after transform left by an earlier run, so the move starts from the
        // shield's untransformed position.
        mShieldEffect.clearAnimation();
        mShieldEffect.startAnimation(animationSet);
    }

    /**
     * Reverses animateMoveToShieldEffect. showIdleView calls it with zero offset and zero duration
     * to snap back.
     */
    private void animateMoveBackShieldEffect(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateMoveBackShieldEffect");
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                SmApplication.isPropertyEnabled("screen.res.tablet")) {
            SeatbeltLog.logDebug("PanelShieldFragment->animateMoveToShieldEffect: orientation is PORTRAIT");
            final int PANEL_HEIGHT;

            if (mUseMKeyboardLayout) {
                PANEL_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_large_height_mkeyboard);
            } else {
                PANEL_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_large_height);
            }

            final int BACK_PANEL_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_height);
            animateChangePanelHeight(startOffset, duration, PANEL_HEIGHT, BACK_PANEL_HEIGHT);
            // Queued to run just as the height animation ends. In the idle call that is at once.
            mHandler.postDelayed(new PanelHeightRunnable(this), startOffset + duration);
        } else {
            SeatbeltLog.logDebug("PanelShieldFragment->animateMoveToShieldEffect: orientation is NOT portrait");
        }

        AnimationSet animationSet = getBackToAnimationSet();
        animationSet.setStartOffset(startOffset);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new HideOnStartAnimListener(this));
        mShieldEffect.startAnimation(animationSet);
    }

    /**
     * The ValueAnimator is not kept in a field, so handler cancellation in stopScan or
     * setPanelVisibility cannot stop it; it always runs to heightTo.
     */
    private void animateChangePanelHeight(long startOffset, long duration, int heightFrom, int heightTo) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateChangePanelHeight");
        // The update listener receives each interpolated int height. For example, 200 to 400 over
        // 500 ms gives about 300 at 250 ms with the default interpolator's curve applied.
        final ValueAnimator heightAnim = new ValueAnimator();
        heightAnim.setIntValues(heightFrom, heightTo);
        heightAnim.setStartDelay(startOffset);
        heightAnim.setDuration(duration);
        heightAnim.addUpdateListener(new PanelHeightUpdateListener(this));
        heightAnim.start();
    }

    /**
     * As with the scanning text, showing and fading in the progress views is handed to a runnable
     * posted at startOffset.
     */
    private void animateFadeInScanProgressBar(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInScanProgressBar");
        mHandler.postDelayed(new ShowScanViewsRunnable(this, duration), startOffset);
    }

    private void animateFadeOutScanProgressBar(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanProgressBar");

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeOut.setInterpolator(new AccelerateInterpolator(2f));
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new FadeOutScanProgressListener(this));
        mScanProgressBar.startAnimation(fadeOut);
        // The bar is hidden at once, but the parent still draws a child with a running animation,
        // so the fade-out stays visible and the bar is already hidden when it ends.
        mScanProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the same hide-then-animate pattern as the progress bar fade-out, applied to the check
     * mark.
     */
    private void animateFadeOutCheckBox(long startOffset, long duration) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutCheckBox");

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
        fadeOut.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeOut.setInterpolator(new AccelerateInterpolator(2f));
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new FadeOutCheckBoxListener(this));
        mCheckBoxImage.startAnimation(fadeOut);
        mCheckBoxImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the idle layout. If a scan is showing it snaps the shield back; otherwise it resets
     * the panel heights directly.
     */
    final void showIdleView() {
        SeatbeltLog.logDebug("PanelShieldFragment->showIdleView");
        // The move-back runs with zero duration, and the large shield is left as it is on this
        // branch.
        if (mScanningState) {
            mScanningState = false;
            animateMoveBackShieldEffect(0, 0);
        } else {
            mScanningState = false;
            // The heights are reset only in portrait or on tablets, matching where
            // animateMoveToShieldEffect enlarged them.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                    SmApplication.isPropertyEnabled("screen.res.tablet")) {
                mRootView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.shield_panel_fragment_height);
                mRootView.requestLayout();
                mShieldPanel.getLayoutParams().height = (int)mContext.getResources().getDimension(R.dimen.shield_panel_height);
                mShieldPanel.requestLayout();
            }
            mShieldEffectLarge.setVisibility(View.INVISIBLE);
        }

        // With anti-malware disabled the status block stays as onResume left it, that is, with the
        // date hidden.
        if (!mScanInfo.isAntiMalwareDisabled()) {
            mScanStatusLayout.setVisibility(View.VISIBLE);
            mStatusTextView.setVisibility(View.VISIBLE);
            mLastScanDateTextView.setVisibility(View.VISIBLE);
            if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
                mLastScanInfoTextView.setVisibility(View.VISIBLE);
            }
        }

        // Every scanning-only view is hidden, whichever branch ran above.
        mScanProgressBar.setVisibility(View.INVISIBLE);
        mProgressBarBgImage.setVisibility(View.INVISIBLE);
        mCheckBoxImage.setVisibility(View.INVISIBLE);
        mMagnifierPanel.setVisibility(View.INVISIBLE);
        mCheckSecurityTextView.setVisibility(View.INVISIBLE);
        mProgressStatusContainer.setVisibility(View.INVISIBLE);

        if (localCloudScan) {
            mScanTextProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The mScanningState guard makes repeat calls do nothing until showIdleView or stopScan resets
     * the flag.
     */
    final void showScanningView() {
        SeatbeltLog.logDebug("PanelShieldFragment->showScanningView: mScanningState = " + mScanningState);
        // The flag is set first, so a re-entrant call during the layout changes returns at once.
        if (!mScanningState) {
            mScanningState = true;

            if (!mScanInfo.isAntiMalwareDisabled()) {
                if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
                    mLastScanInfoTextView.setVisibility(View.INVISIBLE);
                }
                mLastScanDateTextView.setVisibility(View.INVISIBLE);
                mStatusTextView.setVisibility(View.INVISIBLE);
                mScanStatusLayout.setVisibility(View.INVISIBLE);
            }
            // Zero offset and zero duration place the shield in its enlarged position immediately,
            // with fill-after holding it there.
            animateMoveToShieldEffect(0, 0);
            mMagnifierPanel.setVisibility(View.VISIBLE);
            mProgressBarBgImage.setVisibility(View.VISIBLE);
            mScanProgressBar.setVisibility(View.VISIBLE);
            mProgressStatusContainer.setVisibility(View.VISIBLE);
            mCheckSecurityTextView.setText(R.string.security_scanning_applications);
            mCheckSecurityTextView.setVisibility(View.VISIBLE);

            if (localCloudScan) {
                mScanTextProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows "never scanned" when the stored time is 0. Otherwise it shows the date, or only the
     * time when the scan happened today.
     */
    private void updateLastScanDate() {
        long lastScanTime = mScanInfo.getLastScannedTime();
        String lastScannedDate;

        // A last-scanned time of 0 is treated as no scan ever recorded. The two branches choose
        // between two different never-scanned strings.
        if (lastScanTime == 0) {
            if (localCloudScan) {
                lastScannedDate = mContext.getString(R.string.security_never_scanned_chn);
            } else {
                lastScannedDate = mContext.getString(R.string.security_never_scanned);
            }
        } else {
            String currentDate = DisplayFormatUtils.getDateString(mContext, System.currentTimeMillis());
            lastScannedDate = DisplayFormatUtils.getDateString(mContext, lastScanTime);

            // Compares formatted date strings. For example, a scan earlier on the current day
            // formats to the same date as now, so the time is shown instead.
            if (lastScannedDate.equals(currentDate)) {
                lastScannedDate = DisplayFormatUtils.getTimeString(mContext, lastScanTime);
            }
        }

        // Under this property the text goes into the date view through a format string, and only
        // while the fragment is added. Otherwise the plain value goes into the info view.
        if (SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
            if (isAdded()) {
                String lastActivity = String.format(mContext.getResources().getString(R.string.security_last_scan_date_chn), lastScannedDate);
                mLastScanDateTextView.setText(lastActivity);
            }
        } else {
            mLastScanInfoTextView.setText(lastScannedDate);
        }
    }

    /**
     * Maps the resolved state to a status code, text and color, then posts a shield refresh only
     * when the code changed.
     */
    final void setSecurityStatus() {
        SeatbeltLog.logDebug("PanelShieldFragment->setSecurityStatus");

        // The previous value decides whether to refresh. On the first call it is 0 (AT_RISK), so a
        // NORMAL result counts as a change and triggers a refresh.
        int prevStatus = mSecurityStatus;

        // An inactive EULA and any unlisted state both count as NORMAL, but they show different
        // text.
        switch(SecurityStateResolver.resolveState(mContext)) {
            case STATE_EULA_INACTIVATED:
                mSecurityStatus = SECURITY_STATUS_NORMAL;
                mStatusTextView.setText(R.string.security_deactivated_string);
                mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.status_fine_status_text_color));
                break;
            case STATE_AT_RISK:
                mSecurityStatus = SECURITY_STATUS_AT_RISK;
                mStatusTextView.setText(R.string.security_status_title_at_risk);
                mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.status_normal_percentage_text_color));
                break;
            case STATE_THREAT_DETECTED:
                mSecurityStatus = SECURITY_STATUS_MALWARE;
                mStatusTextView.setText(R.string.security_status_title_malware_detected);
                mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.status_high_usage_status_text_color));
                break;
            default:
                mSecurityStatus = SECURITY_STATUS_NORMAL;
                mStatusTextView.setText(R.string.security_status_title_good);
                mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.status_fine_status_text_color));
                break;
        }

        // The property must read exactly "false" to force the malware status. When it is unset,
        // the default "NONE" leaves the resolved state in place.
        if ("false".equals(SystemProperties.get("security.tima.safe_mode", "NONE"))) {
            mSecurityStatus = SECURITY_STATUS_MALWARE;
            mStatusTextView.setText(R.string.security_status_title_malware_detected);
            mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.status_high_usage_status_text_color));
        }

        // The refresh is posted rather than run inline, so it runs after the current call returns.
        if (prevStatus != mSecurityStatus) {
            mHandler.post(new ShieldRefreshRunnable(this));
        }
    }

    /**
     * Builds the idle-to-scanning transform. Both parts pivot at the shield's top-left corner and
     * use the values from setShieldEffectMovingInfo.
     */
    private AnimationSet getMoveToAnimationSet() {
        SeatbeltLog.logDebug("PanelShieldFragment->getMoveToAnimationSet");
        ScaleAnimation scaleAnim = new ScaleAnimation(1, mScaleX, 1, mScaleY,
                ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);

        TranslateAnimation moveAnim = new TranslateAnimation(0, mMoveX, 0, mMoveY);

        // Passing true makes both child animations share the set's interpolator, so the move and
        // the scale progress together.
        AnimationSet moveToAnimationSet = new AnimationSet(true);
        moveToAnimationSet.addAnimation(moveAnim);
        moveToAnimationSet.addAnimation(scaleAnim);

        return moveToAnimationSet;
    }

    /**
     * The exact inverse of getMoveToAnimationSet: it starts from the scaled, moved state and ends
     * at identity.
     */
    private AnimationSet getBackToAnimationSet() {
        SeatbeltLog.logDebug("PanelShieldFragment->getBackToAnimationSet");
        ScaleAnimation scaleAnim = new ScaleAnimation(mScaleX, 1, mScaleY, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);

        TranslateAnimation moveAnim = new TranslateAnimation(mMoveX, 0, mMoveY, 0);

        AnimationSet backToAnimationSet = new AnimationSet(true);
        backToAnimationSet.addAnimation(moveAnim);
        backToAnimationSet.addAnimation(scaleAnim);

        return backToAnimationSet;
    }

    /**
     * Calling unregisterObserver first means a repeated registration replaces the old observer
     * instead of adding a second one.
     */
    private void registerObserver() {
        SeatbeltLog.logDebug("PanelShieldFragment->registerObserver");
        unregisterObserver();
        synchronized (this) {
            mSettingsObserver = new ShieldContentObserver(this, new Handler());
        }
        // Passing true also delivers changes to URIs below threatUri.
        mContext.getContentResolver().registerContentObserver(DeviceSecurityUris.threatUri, true, mSettingsObserver);
    }

    /**
     * The null check makes repeat calls harmless, for example from both registerObserver and
     * onDestroy.
     */
    private void unregisterObserver() {
        SeatbeltLog.logDebug("PanelShieldFragment->unregisterObserver");
        synchronized (this) {
            if (mSettingsObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mSettingsObserver);
                mSettingsObserver = null;
            }
        }
    }

    /**
     * Lets the status only get worse. From NORMAL it takes any new value, from AT_RISK only
     * MALWARE, and from MALWARE it never changes.
     */
    final void updateShieldEffectColor() {
        SeatbeltLog.logDebug("PanelShieldFragment->updateShieldEffectColor");
        int newStatus = getProperShieldColor();

        // For example, when the current status is MALWARE and the new value is NORMAL, the status
        // stays MALWARE but a refresh is still posted, because the values differ.
        if (newStatus != mSecurityStatus) {
            if (mSecurityStatus == SECURITY_STATUS_NORMAL) {
                mSecurityStatus = newStatus;
            } else if (mSecurityStatus == SECURITY_STATUS_AT_RISK && newStatus == SECURITY_STATUS_MALWARE) {
                mSecurityStatus = newStatus;
            }
            mHandler.post(new ShieldRefreshDelayedRunnable(this));
        }
    }

    /**
     * Despite the name, returns one of the SECURITY_STATUS_* codes, using the same mapping and
     * property override as setSecurityStatus.
     */
    private int getProperShieldColor() {
        SeatbeltLog.logDebug("PanelShieldFragment->getProperShieldColor");
        int status = SECURITY_STATUS_NORMAL;

        switch (SecurityStateResolver.resolveState(mContext)) {
            case STATE_AT_RISK:
                status = SECURITY_STATUS_AT_RISK;
                break;
            case STATE_THREAT_DETECTED:
                status = SECURITY_STATUS_MALWARE;
                break;
            default:
                break;
        }

        // Same exact-"false" test as in setSecurityStatus, so both methods agree on the forced
        // malware status.
        if ("false".equals(SystemProperties.get("security.tima.safe_mode", "NONE"))) {
            status = SECURITY_STATUS_MALWARE;
        }

        return status;
    }

    /**
     * Restarts the frame-by-frame check mark from the drawable resource.
     */
    private void showCheckBoxMark() {
        mCheckBoxImage.setVisibility(View.VISIBLE);
        // Drops the fill-after fade-out left by animateFadeOutCheckBox, which would otherwise keep
        // the image transparent.
        mCheckBoxImage.clearAnimation();
        mCheckBoxImage.setBackgroundResource(R.drawable.check_mark);
        // Assumes R.drawable.check_mark inflates to an AnimationDrawable; any other drawable type
        // would make this cast throw.
        AnimationDrawable frameAnimation = (AnimationDrawable) mCheckBoxImage.getBackground();
        frameAnimation.start();
    }

    /**
     * Works out the scale and move values used by both shield animation sets, from dimension
     * resources and the current orientation and layout direction.
     */
    private void setShieldEffectMovingInfo() {
        SeatbeltLog.logDebug("PanelShieldFragment->setShieldEffectMovingInfo");

        final int smallImageWidth = (int)mContext.getResources().getDimension(R.dimen.shield_width);
        final int smallImageHeight = (int)mContext.getResources().getDimension(R.dimen.shield_height);
        int largeImageWidth;
        int largeImageHeight;
        int largeImageMarginTop;
        int PANEL_LARGE_HEIGHT;

        if (mUseMKeyboardLayout) {
            largeImageWidth = (int) mContext.getResources().getDimension(R.dimen.shield_large_width_mkeyboard);
            largeImageHeight = (int) mContext.getResources().getDimension(R.dimen.shield_large_height_mkeyboard);
            largeImageMarginTop = (int) mContext.getResources().getDimension(R.dimen.shield_large_marginTop_mkeyboard);

            PANEL_LARGE_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_large_height_mkeyboard);
        } else {
            largeImageWidth = (int) mContext.getResources().getDimension(R.dimen.shield_large_width);
            largeImageHeight = (int) mContext.getResources().getDimension(R.dimen.shield_large_height);
            largeImageMarginTop = (int) mContext.getResources().getDimension(R.dimen.shield_large_marginTop);

            PANEL_LARGE_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_large_height);
        }

        // For example, a large width of 200 and a small width of 100 give mScaleX = 2.0; the move
        // values below are divided by this factor.
        mScaleX = (float) largeImageWidth / (float) smallImageWidth;
        mScaleY = (float) largeImageHeight / (float) smallImageHeight;


        // Portrait or tablet: the shield moves to the horizontal centre of the panel, minus the
        // start margin. For example, a panel width of 300, large width of 200, margin of 16 and
        // scale of 2 give (150 - 100 - 16) / 2 = 17.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                SmApplication.isPropertyEnabled("screen.res.tablet")) {
            final float MAGNIFIER_IMAGE_WIDTH = (int) mContext.getResources().getDimension(R.dimen.shield_panel_width);
            final int MARGIN_START = (int) mContext.getResources().getDimension(R.dimen.shield_margin_start);

            //change X position of shield effect moving
            mMoveX = (MAGNIFIER_IMAGE_WIDTH / 2 - largeImageWidth / 2f - MARGIN_START) / mScaleX;
            // Right-to-left layouts use a mirrored offset with an extra RTL dimension.
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                mMoveX = -(MAGNIFIER_IMAGE_WIDTH - MARGIN_START - (MAGNIFIER_IMAGE_WIDTH / 2 + largeImageWidth / 2f) - (int) mContext.getResources().getDimension(R.dimen.security_detal_animation_rtl)) * mScaleX;
            }

            //change Yposition of shield effect moving
            float SHIELD_PANEL_SPACE = PANEL_LARGE_HEIGHT / 2f - smallImageHeight / 2f;
            // Vertical example: a large panel height of 400 and small height of 100 give a space
            // of 150; with a top margin of 40, a delta of 10 and a scale of 2, mMoveY = (40 - 150
            // - 10) / 2 = -60.
            float DELTA_Y = (int) mContext.getResources().getDimension(R.dimen.security_delta_y_animation);
            mMoveY = (largeImageMarginTop - SHIELD_PANEL_SPACE - DELTA_Y) / mScaleY;
        } else {
            final int PANEL_LAND_WIDTH = (int)mContext.getResources().getDimension(R.dimen.shield_margin_bottom);
            final int SHIELD_PANEL_HEIGHT = (int) mContext.getResources().getDimension(R.dimen.shield_panel_height);

            // Landscape example: small width 100, large width 200, scale 2 gives (100 - 200) / 4 =
            // -25. The int difference is divided by a float, so no integer truncation happens.
            mMoveX = (smallImageWidth - largeImageWidth) / (2 * mScaleX);
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                mMoveX = (smallImageWidth - largeImageWidth - (int) mContext.getResources().getDimension(R.dimen.security_detal_animation_rtl_land)) / (2 * mScaleX);
            }
            // The int terms are summed first and then divided by the float mScaleY, giving a
            // fractional result.
            mMoveY = (largeImageMarginTop + smallImageHeight + PANEL_LAND_WIDTH - SHIELD_PANEL_HEIGHT) / mScaleY;
        }

        SeatbeltLog.logDebug(String.format("PanelShieldFragment: Scale value (X, Y) = (%f, %f)", mScaleX, mScaleY));
        SeatbeltLog.logDebug(String.format("PanelShieldFragment: Move value (X, Y) = (%f, %f)", mMoveX, mMoveY));
    }
}
