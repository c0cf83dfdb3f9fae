/*
 * Fills the Android/data/<package>/cache folder on external storage with ten zero-filled files of
 * 102,400 bytes each, logging any file it can't write.
 */
package com.samsung.android.sm.ui.dev;

import android.os.Environment;
import android.preference.Preference;
import android.util.secutil.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes ten 100 KB files into this app's cache folder on the device storage, where the storage
 * scan finds app cache as junk.
 */
class JunkFileClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    JunkFileClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + this.fragment.context.getPackageName() + "/cache");
        // The result of mkdirs isn't checked; if the folder can't be made, each write fails and is
        // logged.
        dir.mkdirs();
        for (int i = 0; i < 10; i++) {
            // The names are fixed as junk0.tmp to junk9.tmp, so clicking again overwrites them:
            // the total stays 1,024,000 bytes. try-with-resources closes each stream even when the
            // write fails.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "junk" + i + ".tmp"))) {
                out.write(new byte[100 * 1024]);
            } catch (IOException e) {
                Log.secW(DeveloperSettingsFragment.logTag, "junk file not written", e);
            }
        }
        return true;
    }
}
