/*
 * Opens the storage screen after making sure an external SDK package holds both storage read and
 * write permissions. On first creation it checks both grants for that package; if both are granted
 * it adds the StorageFragment right away, otherwise it starts a permission request activity for
 * result and adds the fragment in onActivityResult whatever the answer. Adding the fragment also
 * sends an asynchronous usage report.
 */
package com.samsung.android.sm.ui.storage;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.PermissionConstants;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class StorageActivity extends ThemedActivity {

    private static String logTag = StorageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A launch marked with the fromNoti extra also cancels the notification with id 2.
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().getBoolean("fromNoti", false)) {
            CommonUtils.cancelNotification(2, this);
        }

        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }

        setContentView(R.layout.storage_activity);

        setTitle(R.string.title_storage);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.title_storage);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // A recreated activity skips this block, so the fragment manager restores the fragment and
        // the permission request is not repeated.
        if (savedInstanceState == null) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            String cmPackageName = "com.cleanmaster.sdk";
            boolean CM_SDKcheck = false;
            int writePermission = packageManager.checkPermission(Manifest.permission.
                    WRITE_EXTERNAL_STORAGE, cmPackageName);

            int readPermission = packageManager.checkPermission(Manifest.permission.
                    READ_EXTERNAL_STORAGE, cmPackageName);
            // Both permissions must be granted; if either one is denied, the request below is
            // made.
            if ((writePermission == PackageManager.PERMISSION_GRANTED)
                     && (readPermission == PackageManager.PERMISSION_GRANTED)) {
                CM_SDKcheck = true;
            }

            if (CM_SDKcheck) {
                showStorageFragment();
            } else {
                Intent intentPermission = new Intent("com.cleanmaster.requestStoragePermission");
                try {
                    startActivityForResult(intentPermission, PermissionConstants.resultVersion);
                } catch (ActivityNotFoundException ex) {
                    Log.secE(logTag, "No activity to handle CM SDK permission");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code the fragment is shown on any result code, so a cancelled or denied
        // request still opens the screen; other request codes are ignored here.
        if (requestCode == PermissionConstants.resultVersion) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Only the first grant result is logged; a missing key or an empty array logs
                    // nothing.
                    int[] result = extras.getIntArray(PermissionConstants.grantResultsKey);
                    if (result != null && result.length > 0) {
                        Log.secD(logTag, "Allow the SDK permission = "
                                + (result[0] == PackageManager.PERMISSION_GRANTED));
                    }
                } else {
                    // Empty extras on a successful result are taken to mean the permission was
                    // already granted.
                    Log.secD(logTag, "SDK Permission already allowed");
                }
            }
            showStorageFragment();
        }
    }

    /**
     * Adds the storage fragment once the SDK storage permission has been handled.
     */
    private void showStorageFragment(){
        StorageFragment storageFragment = new StorageFragment();
        getFragmentManager().beginTransaction()
                    .add(R.id.storage_fragment_container, storageFragment)
                    .commit();
        // The report carries the launch intent and the calling package, which Android returns as
        // null unless this activity was started for a result.
        CommonUtils.sendInfoAsync(getApplicationContext(), "SFUC", "Storage", getIntent(),
                getCallingPackage());
    }

}
