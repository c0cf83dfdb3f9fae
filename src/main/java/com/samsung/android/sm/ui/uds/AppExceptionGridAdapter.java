/*
 * Backs a six-cell grid of apps that are allowed as exceptions, using the package-name list kept
 * by UdsUtils. A slot holding the literal "Empty" is a free cell, and any other entry is a package
 * name. Each cell's icon, label, dimming and delete badge depend on whether the feature is enabled
 * (isUdsEnabled) and whether it is active (isUdsActive). Writes happen only through
 * replaceAllowedApp, removeAllowedApp and clearUninstalledApps. Each one updates the list by
 * index, saves the whole list back with setAllowedApps, and refreshes the grid.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;

import java.util.List;

public class AppExceptionGridAdapter extends BaseAdapter {

    private Context context;
    private PackageManager packageManager;
    /**
     * Indexed by slot 0–5, with "Empty" as the free-slot marker. getView, getItem and the mutators
     * read these indices directly, so the stored list must hold at least six entries.
     */
    private List<String> allowedPackages;

    public AppExceptionGridAdapter(Context c) {
        context = c;
        packageManager = c.getPackageManager();
        this.allowedPackages = UdsUtils.getAllowedApps(c);
        Log.i("AppExceptionGridAdapter", " number of allowed apps" + allowedPackages.size());
    }

    @Override
    public int getCount() {
        // The grid always has six cells, whatever the list size, so free slots appear as "Empty"
        // placeholders rather than as missing cells.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return allowedPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            v = inflater.inflate(R.layout.appsgrid_layout, parent, false);
        } else {
            v = convertView;
        }

        TextView appName = (TextView) v.findViewById(R.id.app_name);
        ImageView appImage = (ImageView) v.findViewById(R.id.app_image);
        ImageView editSign = (ImageView) v.findViewById(R.id.edit_sign);

        // The delete badge is rebuilt with a ripple on each bind and is shown or hidden below for
        // each cell, so a recycled convertView never keeps the previous cell's state.
        Drawable editRef = context.getResources().getDrawable(R.drawable.apps_delete, null);
        int colorAccent = context.getResources().getColor(R.color.dashboard_btn_mask_ripple);
        ColorStateList rippleColor = ColorStateList.valueOf(colorAccent);
        RippleDrawable editRipple = new RippleDrawable(rippleColor, editRef, null);
        editSign.setImageDrawable(editRipple);

        // The label is cleared first, so a recycled view shows no stale name on an "Empty" cell,
        // or when the package lookup below fails.
        appName.setText("");
        if ("Empty".equals(allowedPackages.get(position))) {
            // An empty cell gets the tappable ripple image only when the feature is enabled but
            // not active, because isEnabled makes empty cells clickable only in that state.
            // Otherwise it shows the disabled image.
            if (UdsUtils.isUdsEnabled(context) && !UdsUtils.isUdsActive()) {
                Drawable ref = context.getResources().getDrawable(R.drawable.empty, null);
                colorAccent = context.getResources()
                        .getColor(R.color.dashboard_indicator_normal_color);
                rippleColor = ColorStateList.valueOf(colorAccent);
                RippleDrawable ripple = new RippleDrawable(rippleColor, ref, null);
                appImage.setImageDrawable(ripple);
            } else {
                appImage.setImageResource(R.drawable.empty_disable);
            }
            appImage.setContentDescription(context.getString(R.string.uds_add_exception));
            editSign.setVisibility(View.GONE);
        } else {
            try {
                Log.d("AppExceptionGridAdapter", "index " + position + ", package Name "
                        + allowedPackages.get(position));

                Drawable icon = packageManager.getApplicationIcon(allowedPackages.get(position));
                ApplicationInfo ai = packageManager.getApplicationInfo(allowedPackages.get(position),
                        PackageManager.GET_META_DATA);
                
                appName.setText(packageManager.getApplicationLabel(ai).toString());
                appImage.setImageDrawable(icon);

                // Alpha is set in both branches because views are recycled: a cell dimmed to 0.25
                // while disabled must be reset to 1 later.
                if (!UdsUtils.isUdsEnabled(context)) {
                    appImage.setAlpha(0.25f);
                    appName.setAlpha(0.25f);
                } else {
                    appImage.setAlpha(1f);
                    appName.setAlpha(1f);
                }

                if (UdsUtils.isUdsActive()) {
                    editSign.setVisibility(View.VISIBLE);
                } else {
                    editSign.setVisibility(View.GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return v;
    }
    
    @Override
    public boolean areAllItemsEnabled(){
        // True only when the feature is enabled and no slot is "Empty". For example, five apps
        // plus one free slot gives false, because isEnabled would reject some positions.
        return UdsUtils.isUdsEnabled(context) 
                && countAllowedApps() == 6;
    }
    
    @Override
    public boolean isEnabled(int pos){
        // Enabled and inactive makes every cell clickable, so a slot can be filled. Enabled and
        // active makes only occupied cells clickable, so an app can be removed. Disabled makes
        // nothing clickable.
        if(UdsUtils.isUdsEnabled(context)
                && (!UdsUtils.isUdsActive() ||(UdsUtils.isUdsActive() && !isEmptySlot(pos)))){
            return true;
        }
        return false;
    }

    public void replaceAllowedApp(int index, String packageN) {
        // Indices of 6 or more change nothing, but the grid is still refreshed below.
        if (index < 6) {
            SmartManagerUtils.sendFeatureSurveyExtra(context, "UD04",
                    packageN, 0L);
            this.allowedPackages.set(index, packageN);
            Log.i("AppExceptionGridAdapter", "[UPDATE] number of allowed apps" + allowedPackages.size());
            // The list is saved before the label lookup, so the change persists even when the
            // package cannot be resolved for the toast.
            UdsUtils.setAllowedApps(context, allowedPackages);
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(allowedPackages.get(index),
                        PackageManager.GET_META_DATA);
                String appName = packageManager.getApplicationLabel(ai).toString();
                String text = String.format(context.getResources().getString(R.string.added),
                        appName);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppExceptionGridAdapter",
                        "package name not found : " + allowedPackages.get(index));
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public void removeAllowedApp(int index) {
        if (index < 6) {
            // The name is read before the slot is overwritten with "Empty", because the removal
            // toast still needs the app's label.
            String removedApp = this.allowedPackages.get(index);
            this.allowedPackages.set(index, "Empty");
            Log.i("AppExceptionGridAdapter", "[REMOVE] number of allowed apps" + allowedPackages.size());
            UdsUtils.setAllowedApps(context, allowedPackages);
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(removedApp,
                        PackageManager.GET_META_DATA);
                String appName = packageManager.getApplicationLabel(ai).toString();
                String text = String.format(context.getResources().getString(R.string.removed),
                        appName);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppExceptionGridAdapter",
                        "package name not found : " + removedApp);
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Counts non-"Empty" entries, for example ["a","Empty","b","Empty","Empty","Empty"] gives 2.
     * It fails with a NullPointerException if any entry is null.
     */
    public int countAllowedApps() {
        int c = 0;
        for (String item : allowedPackages) {
            if (!item.equals("Empty"))
                c++;
        }
        return c;
    }

    public boolean isEmptySlot(int index) {
        if (index < 6)
            return allowedPackages.get(index).equals("Empty");
        else
            return false;
    }

    /**
     * Frees every slot whose package is uninstalled or disabled. It saves and refreshes only when
     * at least one slot changed, so an unchanged list causes no writes.
     */
    public void clearUninstalledApps() {
        boolean removed = false;
        for (int i = 0; i < 6; i++) {
            String pkgName = allowedPackages.get(i);
            if (!pkgName.equals("Empty")
                    && (!UdsUtils.isPackageInstalled(context, pkgName) || UdsUtils
                            .isApplicationDisabled(context, pkgName))) {
                removed = true;
                allowedPackages.set(i, "Empty");
            }
        }

        if (removed) {
            notifyDataSetChanged();
            UdsUtils.setAllowedApps(context, allowedPackages);
        }
    }

}
