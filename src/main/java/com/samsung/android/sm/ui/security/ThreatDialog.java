/*
 * Shows threat details for one installed app in a dialog, built from a package: URI in the
 * launching intent, the app's PackageInfo and a ThreatRepository lookup. It finishes without
 * showing anything when the URI is absent or has another scheme, the package is not installed, or
 * the repository has no record for it. Otherwise a custom view shows the icon, name, version,
 * detection date and a more-information link, and uninstall, cancel and dismissal go to separate
 * listener classes. onDestroy releases the icon and the dialog.
 */
package com.samsung.android.sm.ui.security;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.devicesecurity.DisplayFormatUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

public class ThreatDialog extends DialogActivity {

    String packageName;

    private AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    private ImageView appIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a URI such as package:com.example.app, the scheme-specific part com.example.app
        // becomes packageName.
        if (getIntent().getData() != null && getIntent().getData().getScheme().equals("package")) {
            this.packageName = getIntent().getData().getSchemeSpecificPart();
        } else {
            finish();
            return;
        }

        PackageInfo packageInfo;
        try {
            // A package that isn't installed throws NameNotFoundException, and the activity
            // finishes without a dialog.
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        }

        // The title falls back to the package name when the label is null.
        String dialogTitle = packageName;
        CharSequence applicationName = packageInfo.applicationInfo.loadLabel(getPackageManager());
        if (applicationName != null) {
            dialogTitle = applicationName.toString();
        }

        // May be null; then appIcon stays null and the layout's own image is left in place, which
        // onDestroy's null check relies on.
        Drawable appIconDrawable = packageInfo.applicationInfo.loadIcon(getPackageManager());

        ThreatRepository repository = new ThreatRepository(getApplicationContext());

        ThreatInfo details = repository.findThreat(packageName);

        if (details == null) {
            finish();   // Finishing since no wares with the given package name were found
        } else {
            String appName = dialogTitle;
            String appVersion = packageInfo.versionName;
            long appDetected = details.getDetectedDate();
            String linkUrl = details.getInfoUrl();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View messageView = inflater.inflate(R.layout.security_malware_uninstall_dialog, null);
            if (appIconDrawable != null) {
                appIcon = (ImageView) messageView.findViewById(R.id.iv_app_icon);
                appIcon.setImageDrawable(appIconDrawable);
            }
            TextView appNameField = (TextView) messageView.findViewById(R.id.tv_app_name);
            appNameField.setText(appName);
            TextView appVersionField = (TextView) messageView.findViewById(R.id.tv_app_version);
            appVersionField.setText(appVersion);
            TextView appDetectedField = (TextView) messageView.findViewById(R.id.tv_app_detected);
            appDetectedField.setText(DisplayFormatUtils.getDateString(getApplicationContext(), appDetected));

            TextView linkField = (TextView) messageView.findViewById(R.id.tv_for_more_information);
            // Renders an HTML link from the more-info label and the threat's info URL.
            // LinkMovementMethod makes it clickable, and ThreatDialogOkListener also receives
            // clicks on the field.
            linkField.setText(DisplayFormatUtils.createLinkHtml(getString(R.string.security_link_more_info), linkUrl));
            linkField.setMovementMethod(LinkMovementMethod.getInstance());
            linkField.setOnClickListener(new ThreatDialogOkListener(this));

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.app_details);

            dialogBuilder.setCancelable(true);
            // Back presses and outside touches both cancel through ThreatDialogCancelListener,
            // since the dialog is cancelable and set to cancel on outside touch.
            dialogBuilder.setOnCancelListener(new ThreatDialogCancelListener(this));

            dialogBuilder.setPositiveButton(R.string.uninstall_text, new ThreatDialogUninstallListener(this));
            dialogBuilder.setNegativeButton(android.R.string.cancel,new ThreatDialogCloseListener(this));
            dialogBuilder.setView(messageView);

            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }


    }

    @Override
    protected void onDestroy() {
        // Clears the icon drawable and dismisses the dialog; both are still null when onCreate
        // finished early.
        if (appIcon != null) {
            appIcon.setImageDrawable(null);
            appIcon = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        this.dialogBuilder = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears SecurityInformationFragment's static leaving-app flag each time this dialog
        // activity pauses.
        SecurityInformationFragment.setLeavingApp(false);
    }
}
