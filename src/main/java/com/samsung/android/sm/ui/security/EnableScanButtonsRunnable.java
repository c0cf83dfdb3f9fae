/*
 * Makes the separate work and play button and its layout clickable again, and does nothing until
 * the information fragment's view has been created.
 */
package com.samsung.android.sm.ui.security;

class EnableScanButtonsRunnable implements Runnable {
    final SecurityInformationFragment fragment;

    EnableScanButtonsRunnable(SecurityInformationFragment securityinformationfragment) {
        fragment = securityinformationfragment;
    }

    public void run() {
        if (fragment.isViewCreated) {
            fragment.separateWorkAndPlayButton.setClickable(true);
            fragment.separateWorkAndPlayLayout.setClickable(true);
        }
    }
}
