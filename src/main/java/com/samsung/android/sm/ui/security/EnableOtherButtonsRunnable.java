/*
 * Makes the learn-more text and layout of the information fragment clickable again, and does
 * nothing while the fragment's view has not been created.
 */
package com.samsung.android.sm.ui.security;

class EnableOtherButtonsRunnable implements Runnable {
    final SecurityInformationFragment fragment;

    EnableOtherButtonsRunnable(SecurityInformationFragment securityinformationfragment) {
        fragment = securityinformationfragment;
    }

    public void run() {
        if (fragment.isViewCreated) {
            fragment.learnMoreText.setClickable(true);
            fragment.learnMoreLayout.setClickable(true);
        }
    }
}
