/*
 * Shows a warning for an install that the scan flagged and answers the pending package
 * verification. The static start flattens an AmScanResult into intent extras and launches this
 * activity in a new task kept out of recents. onCreate rebuilds the result from those extras,
 * looks the package up in ThreatHistory, and either shows the dialog or rejects the install
 * straight away. The dialog's buttons and its cancel hand off to listener objects given this
 * activity, while leaving the activity through onUserLeaveHint answers the verification and
 * finishes.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.lib.seatbelt.am.AmScanResult;
import com.samsung.android.sm.R;
import com.samsung.android.sm.common.security.MalwareScanResult;
import com.samsung.android.sm.common.security.ScanItem;
import com.samsung.android.sm.common.security.SecurityLog;
import com.samsung.android.sm.common.security.SecurityUtils;
import com.samsung.android.sm.common.security.ThreatHistory;

public class VerificationDialog extends Activity {
    int verificationId;
    AmScanResult scanResult;
    MalwareScanResult securityHelper;
    AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    ImageView appIconView;
    TextView appNameView;
    TextView appVersionView;
    TextView appDetectedView;
    TextView descriptionView;
    TextView moreInfoView;
    String resultDescription;

    public static void start(Context context, int id, AmScanResult scanResult) {
        // The launch goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK
        // because that context is not an activity.
        Context appContext = context.getApplicationContext();

        Intent intent = new Intent(appContext, VerificationDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Only primitives and strings go into the extras; onCreate reads each one back under the
        // same key.
        intent.putExtra(PackageManager.EXTRA_VERIFICATION_ID, id);
        intent.putExtra("result_path", scanResult.getPath());
        intent.putExtra("result_name", scanResult.getDetectedName());
        intent.putExtra("result_category", scanResult.getCategory());
        intent.putExtra("result_risk", scanResult.getRisk());
        intent.putExtra("result_url", scanResult.getDetailedUrl());
        intent.putExtra("result_timestamp", scanResult.getTimestamp());
        appContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults apply when an extra is missing: id 0, category and risk 3, and the current time
        // for the timestamp.
        this.verificationId = intent.getIntExtra(PackageManager.EXTRA_VERIFICATION_ID, 0);
        String path = intent.getStringExtra("result_path");
        String malwareName = intent.getStringExtra("result_name");
        int category = intent.getIntExtra("result_category", 3);
        int risk = intent.getIntExtra("result_risk", 3);
        String url = intent.getStringExtra("result_url");
        long timestamp = intent.getLongExtra("result_timestamp", System.currentTimeMillis());

        this.securityHelper = MalwareScanResult.getInstance(getApplicationContext());
        // The result is rebuilt from the path plus setMalwareInfo because only its fields, not the
        // object itself, crossed the intent.
        this.scanResult = new AmScanResult(path);
        this.scanResult.setMalwareInfo(malwareName, category, risk, url, timestamp);
        this.resultDescription = ThreatHistory.getInstance(getApplicationContext()).getDescription(path);

        // Without a history entry for this path and url there is nothing to show, so the install
        // is rejected and the activity ends without a dialog.
        ScanItem item = ThreatHistory.getInstance(getApplicationContext()).getScanItem(path, url);
        if (item != null) {
            showThreatDialog(item, url);
        } else {
            verifyAndFinish(this.verificationId, PackageManager.VERIFICATION_REJECT);
        }
    }

    private void showThreatDialog(ScanItem scanItem, String url) {
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.dialogBuilder.setCancelable(true);
        this.dialogBuilder.setTitle(R.string.app_name);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        View customView = inflater.inflate(R.layout.security_verification_dialog, null);
        this.appIconView = ((ImageView) customView.findViewById(R.id.iv_app_icon));
        this.appNameView = ((TextView) customView.findViewById(R.id.tv_app_name));
        this.appVersionView = ((TextView) customView.findViewById(R.id.tv_app_version));
        this.appDetectedView = ((TextView) customView.findViewById(R.id.tv_app_detected));
        this.descriptionView = ((TextView) customView.findViewById(R.id.tv_description));
        this.moreInfoView = ((TextView) customView.findViewById(R.id.tv_more_information));
        this.descriptionView.setText(getString(R.string.security_verification_app_harmful));
        // The url from the scan result becomes the target of the more-info link, and
        // LinkMovementMethod makes that link clickable.
        this.moreInfoView.setText(SecurityUtils.createLinkText(getString(R.string.security_link_more_info), url));
        this.moreInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        String detected = SecurityUtils.formatDate(this, scanItem.getDetectedTime());
        this.appIconView.setImageDrawable(scanItem.getIcon());
        this.appNameView.setText(scanItem.getAppName());
        // The version and the detection date are substituted into format resources; the date is
        // formatted from the item's detection time.
        this.appVersionView.setText(getString(R.string.version, new Object[]{scanItem.getVersion()}));
        this.appDetectedView.setText(getString(R.string.detected_on, new Object[]{detected}));
        this.dialogBuilder.setView(customView);
        this.dialogBuilder.setPositiveButton(R.string.install, new InstallClickListener(this));
        this.dialogBuilder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
        this.dialogBuilder.setOnCancelListener(new DialogCancelListener(this));

        this.dialog = this.dialogBuilder.create();
        // The dialog can be dismissed with back or a touch outside, and both paths go to the
        // DialogCancelListener set above.
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
    }

    final void sendThreatCountBroadcast(Context context) {
        // Sent with no package set, so any receiver registered for this action gets it.
        Intent intent = new Intent("com.samsung.android.sm.ACTION_CURRENT_THREAT_NUM");
        context.sendBroadcast(intent);
    }

    /**
     * Answers the pending install for id and then finishes this activity; a result of 1 only adds
     * a log line.
     */
    private void verifyAndFinish(int id, int result) {
        SecurityLog.debug("verification: " + id + " -> " + result);
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            packageManager.verifyPendingInstall(id, result);
        }
        if (result == 1) {
            SecurityLog.debug("Verifying: show notification");
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops the icon drawable and the view references when the activity goes away.
        this.dialogBuilder = null;
        if (this.appIconView != null) {
            this.appIconView.setImageDrawable(null);
        }
        this.appIconView = null;
        this.appNameView = null;
        this.appVersionView = null;
        this.appDetectedView = null;
        this.descriptionView = null;
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        SecurityLog.debug("VerificationDialog->onUserLeaveHint");
        // Leaving the activity, for example pressing Home while the dialog is up, answers the
        // verification with -1 instead of leaving the install waiting on its extended timeout.
        verifyAndFinish(this.verificationId, -1);
    }
}
