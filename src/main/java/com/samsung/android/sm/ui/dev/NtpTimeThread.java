/*
 * Background thread that asks a public NTP pool server for the time with a 5000 ms timeout. On
 * success it stores the clock offset in the fragment's networkTime; on failure it leaves that
 * field untouched.
 */
package com.samsung.android.sm.ui.dev;

import com.samsung.android.sm.common.SntpClient;

class NtpTimeThread extends Thread {
    final DeveloperSettingsFragment fragment;
    SntpClient ntpClient = new SntpClient();

    NtpTimeThread(DeveloperSettingsFragment developerSettingsFragment, String name) {
        super(name);
        this.fragment = developerSettingsFragment;
    }

    @Override
    public void run() {
        if (this.ntpClient.requestTime("2.android.pool.ntp.org", 5000)) {
            this.fragment.networkTime = this.ntpClient.getClockOffset();
        }
    }
}
