/*
 * Receives the system's package-verification request and either answers it at once or passes it to
 * VerificationService for a scan.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.sm.base.CmSdkHelper;
import com.samsung.android.sm.common.security.SecurityLog;
import com.samsung.android.sm.common.security.SecurityUtils;

public class VerificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent == null) || (!"android.intent.action.PACKAGE_NEEDS_VERIFICATION".equals(intent.getAction()))) {
            return;
        }
        performVerification(context, intent);
    }

    private void performVerification(Context context, Intent intent) {
        int verificationId = 0;
        Uri uri;
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // The key literal matches PackageManager.EXTRA_VERIFICATION_ID; with no extras the id
            // stays 0.
            verificationId = bundle.getInt("android.content.pm.extra.VERIFICATION_ID");
        }
        uri = intent.getData();
        SecurityLog.debug("verification id: " + verificationId);
        SecurityLog.debug("verification data: " + uri.getPath());

        // When the user has not accepted or the feature is disabled, the install is answered
        // immediately with 1 instead of being scanned, so it is not held waiting.
        if (!CmSdkHelper.getInstance(context).isAccepted() || SecurityUtils.isDisabled()) {
            SecurityLog.debug("VerificationReceiver::performVerification: neither accepted nor enabled smart manager.");
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                packageManager.verifyPendingInstall(verificationId, 1);
            }
        } else {
            // The scan blocks, so it runs on the IntentService worker thread instead of inside
            // onReceive.
            VerificationService.startVerification(context, verificationId, uri);
        }
    }
}
