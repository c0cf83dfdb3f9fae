/*
 * Supplies a dismiss listener for the malware uninstall dialog, tied to the dashboard; dismissal
 * triggers no action here.
 */
package com.samsung.android.sm.ui.dashboard;

import com.samsung.android.sm.ui.dialog.MalwareUninstallDialog;

class DashboardDialogListener implements MalwareUninstallDialog.MalwareDismissListener {
	final DashboardMainFragment dashboard;

	DashboardDialogListener(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void onDismissed() {
	}
}
