/*
 * Sets SecurityInformationFragment's static leaving-app flag to true on click; neither the dialog
 * nor the clicked view is used.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;

class ThreatDialogOkListener implements View.OnClickListener {

    final ThreatDialog dialog;

    ThreatDialogOkListener(final ThreatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SecurityInformationFragment.setLeavingApp(true);
    }
}
