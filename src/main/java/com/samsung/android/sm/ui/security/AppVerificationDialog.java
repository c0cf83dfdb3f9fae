/*
 * Shows a warning dialog for an APK under install verification and reports the user's choice back.
 * onCreate reads the verification id, archive path, threat URL, detection time and expiration time
 * from the intent. It finishes at once if the deadline has passed, reports a rejection if the
 * archive cannot be parsed, and otherwise builds the dialog from the archive's icon, label and
 * version. An auto-close task is scheduled for the deadline. Results go through
 * sendVerificationResult, which encodes them in a content URI and finishes. Leaving the screen
 * reports a rejection, and onDestroy dismisses the dialog and cancels the pending auto-close.
 */
package com.samsung.android.sm.ui.security;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.common.devicesecurity.DisplayFormatUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

public class AppVerificationDialog extends DialogActivity
{
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private int verificationId;
    private ImageView iconView;
    private Runnable dismissRunnable;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; the id becomes part of the result URI.
        verificationId = intent.getIntExtra(PackageManager.EXTRA_VERIFICATION_ID, 0);
        String apkFile = intent.getData().getPath();


        intent.getStringExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_NAME");
        String threatUrl = intent.getStringExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_URL");
        // Without the extra, the detection time shown is the moment the dialog opens.
        long threatDetectedTime = intent.getLongExtra(
            "com.samsung.android.sm.security.appverification.EXTRA_THREAT_DETECTED_TIME", System.currentTimeMillis());

        // Defaults to one hour (3600000 ms) from now, on the elapsed-realtime clock that the
        // following check and the auto-close delay also use.
        long pendingExpirationELT = intent.getLongExtra(
            "com.samsung.android.sm.security.appverification.EXTRA_VERIFICATION_PENDING_EXPIRATION_TIME",
            SystemClock.elapsedRealtime() + 3600000L);
        if (SystemClock.elapsedRealtime() >= pendingExpirationELT)
        {
            // Already timeout.
            SeatbeltLog.logWarning("AppVerificationDialog.onCreate(): User did not decide an action until timeout");
            finish();
            return;
        }

        PackageInfo packageInfo = this.getPackageManager().getPackageArchiveInfo(apkFile, 0);
        if (packageInfo == null)
        {
            // An archive whose package info cannot be read is rejected without showing anything.
            sendVerificationResult("VERIFICATION_REJECT");
            finish();
            return;
        }

        builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.app_name);

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflator.inflate(R.layout.security_verification_dialog, null);

        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Point the app info at the archive so icon and label are loaded from it
        if (Build.VERSION.SDK_INT > 8)
        {
            appInfo.sourceDir = apkFile;
            appInfo.publicSourceDir = apkFile;
        }

        Drawable icon = appInfo.loadIcon(getPackageManager());
        if (icon != null)
        {
            iconView = (ImageView) dialogLayout.findViewById(R.id.iv_app_icon);
            iconView.setImageDrawable(icon);
        }

        CharSequence label = appInfo.loadLabel(getPackageManager());
        // Falls back to the package name when the archive yields no label.
        String appName = (label == null) ? packageInfo.packageName : label.toString();

        ((TextView) dialogLayout.findViewById(R.id.tv_app_name)).setText(appName);
        ((TextView) dialogLayout.findViewById(R.id.tv_app_version))
            .setText(getString(R.string.version, packageInfo.versionName));
        ((TextView) dialogLayout.findViewById(R.id.tv_app_detected))
            .setText(getString(R.string.detected_on, DisplayFormatUtils.getDateString(this, threatDetectedTime)));

        ((TextView) dialogLayout.findViewById(R.id.tv_description))
            .setText(getString(R.string.security_verification_app_harmful));

        TextView moreInfo = (TextView) dialogLayout.findViewById(R.id.tv_more_information);
        // The threat URL becomes a link inside the text, and the movement method makes it
        // clickable.
        moreInfo
            .setText(DisplayFormatUtils.createLinkHtml(getString(R.string.security_link_more_info), threatUrl));
        moreInfo.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(dialogLayout);
        handler = new Handler();
        dismissRunnable = new AutoCloseRunnable(this);
        SeatbeltLog.logDebug("AppVerificationDialog.onCreate() - expiration = " + pendingExpirationELT + ". current = "
            + SystemClock.elapsedRealtime());
        // The delay is the time left before expiry; for example, an expiration of 5,000,000 with
        // the clock at 4,400,000 gives 600,000 ms, or ten minutes.
        handler.postDelayed(dismissRunnable, pendingExpirationELT - SystemClock.elapsedRealtime());
        builder.setPositiveButton(R.string.install, new AppVerificationPositiveListener(this));
        builder.setNegativeButton(android.R.string.cancel, new AppVerificationNegativeListener(this));
        builder.setOnCancelListener(new AppVerificationCancelListener(this));

        dialog = builder.create();
        // Touching outside the dialog cancels it, which reaches the cancel listener set above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Send install verification result information.
     *
     * @param result One of "VERIFICATION_ALLOW", "VERIFICATION_REJECT".
     */
    final void sendVerificationResult(String result)
    {
        ContentResolver resolver = getContentResolver();
        // The outcome is carried in the URI path as id/result, for example 42/VERIFICATION_ALLOW,
        // so the ContentValues stay empty.
        resolver.update(Uri.withAppendedPath(DeviceSecurityUris.appVerificationUri, verificationId + "/" + result),
            new ContentValues(), null, null);
        // Each result ends the activity, so at most one answer is sent per instance through this
        // path.
        finish();
    }

    @Override
    public void onDestroy()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        if (iconView != null)
        {
            iconView.setImageDrawable(null);
            iconView = null;
        }
        builder = null;
        // Removing the callback keeps the auto-close from running against a destroyed activity.
        if (handler != null && dismissRunnable != null)
        {
            handler.removeCallbacks(dismissRunnable);
        }
        handler = null;
        dismissRunnable = null;
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint()
    {
        SeatbeltLog.logDebug("AppVerificationDialog.onUserLeaveHint");
        // Leaving the screen, for example by pressing Home, counts as a rejection and finishes the
        // activity.
        sendVerificationResult("VERIFICATION_REJECT");
    }
}
