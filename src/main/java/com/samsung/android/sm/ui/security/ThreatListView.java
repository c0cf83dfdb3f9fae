/*
 * Keeps the rows in the threat_list layout in step with the packageNames list. addPackage looks up
 * an installed package and inflates a row with its icon, its label and an uninstall button. The
 * button's ThreatItemClickListener finds the package from the row's position. removePackage and
 * clearPackages take rows out and release their icons. The rows and packageNames must stay in the
 * same order, because the click handler maps a row index straight to a name.
 */
package com.samsung.android.sm.ui.security;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;

import java.util.ArrayList;

public class ThreatListView {

    private final long clickIntervalMillis = 1000;
    /**
     * Read once when the class loads. When set, the last row hides its item divider.
     */
    private static final boolean localCloudScanEnabled = SmApplication
            .isPropertyEnabled("chn.security.local_clound_scan");
    Context context;
    Fragment fragment;
    LinearLayout threatListLayout;
    ArrayList<String> packageNames = new ArrayList<String>();
    /**
     * Time of the last accepted row click, used by ThreatItemClickListener to drop repeated
     * clicks.
     */
    long lastClickTime;

    public ThreatListView(Context context, Fragment fragment, View rootView) {
        this.context = context;
        this.fragment = fragment;
        this.threatListLayout = (LinearLayout) rootView.findViewById(R.id.threat_list);
    }

    public void addPackage(String packageName) {
        // Removing first means a package appears at most once, and re-adding one moves it to the
        // end. If the lookup then fails, the package is only removed.
        removePackage(packageName);
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A package that is not installed gets no row.
        if (pkgInfo == null) {
            return;
        }
        Drawable iconDrawable = pkgInfo.applicationInfo.loadIcon(this.context.getPackageManager());
        View threatItemRoot = LayoutInflater.from(this.context)
                .inflate(R.layout.security_malware_list_item, null);
        if (iconDrawable != null) {
            ((ImageView) threatItemRoot.findViewById(R.id.malware_app_icon)).setImageDrawable(
                    iconDrawable);
        }
        String pkgName = pkgInfo.packageName;
        String appName = null;
        CharSequence sequence = pkgInfo.applicationInfo.loadLabel(this.context.getPackageManager());
        if (sequence != null) {
            appName = sequence.toString();
        }
        if (appName == null) {
            appName = pkgName;
        }
        ((TextView) threatItemRoot.findViewById(R.id.malware_app_name)).setText(appName);
        ((Button) threatItemRoot.findViewById(R.id.uninstall_button)).setOnClickListener(
                new ThreatItemClickListener(this));
        // Only the newest row hides its divider. For example, adding a third package shows the
        // divider of row 1 (index size−1) and hides the divider of the new row.
        if (localCloudScanEnabled) {
            if (this.packageNames.size() > 0) {
                this.threatListLayout.getChildAt(this.packageNames.size() - 1)
                        .findViewById(R.id.item_list_divider).setVisibility(View.VISIBLE);
            }
            threatItemRoot.findViewById(R.id.item_list_divider).setVisibility(View.GONE);
        }
        // The row goes in at index packageNames.size() and its name is appended after it, so the
        // same index finds both.
        this.threatListLayout.addView(threatItemRoot, this.packageNames.size());
        this.packageNames.add(packageName);
    }

    public void removePackage(String packageName) {
        for (String existing : this.packageNames) {
            // Names match case-insensitively, and the loop stops at the first match.
            if (packageName.equalsIgnoreCase(existing)) {
                int index = this.packageNames.indexOf(existing);
                if (localCloudScanEnabled && index == this.packageNames.size() - 1
                        && this.packageNames.size() > 1) {
                    this.threatListLayout.getChildAt(this.packageNames.size() - 2)
                            .findViewById(R.id.item_list_divider).setVisibility(View.VISIBLE);
                }
                View view = this.threatListLayout.getChildAt(index);
                if (view != null) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.malware_app_icon);
                    if (imageView != null) {
                        // Clearing the icon drops the view's reference to the drawable before the
                        // row is taken out.
                        imageView.setImageDrawable(null);
                    }
                    this.threatListLayout.removeView(view);
                }
                // remove(Object) drops the first equal entry, which is existing itself, since
                // indexOf found it first.
                this.packageNames.remove(existing);
                // the list was modified, so iterating further would fail
                break;
            }
        }
    }

    public void clearPackages() {
        // The names are cleared first. The loop then keeps taking child 0 until getChildAt(0)
        // returns null, so every child goes, including any not tracked in packageNames.
        this.packageNames.clear();
        if (this.threatListLayout.getChildCount() > 0) {
            for (View view = this.threatListLayout.getChildAt(0); view != null;
                    view = this.threatListLayout.getChildAt(0)) {
                ImageView imageView = (ImageView) view.findViewById(R.id.malware_app_icon);
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
                this.threatListLayout.removeView(view);
            }
        }
    }
}
