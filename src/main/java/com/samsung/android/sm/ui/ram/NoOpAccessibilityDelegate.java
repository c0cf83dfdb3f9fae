/*
 * Reports every accessibility action on a host view as handled without doing anything. getView
 * installs it on row containers in edit mode, so accessibility services can't click those rows.
 */
package com.samsung.android.sm.ui.ram;

import android.os.Bundle;
import android.view.View;

class NoOpAccessibilityDelegate extends View.AccessibilityDelegate {
    final RunningAppsAdapter adapter;

    NoOpAccessibilityDelegate(RunningAppsAdapter context) {
        adapter = context;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Consumes every accessibility action without performing it.
        return true;
    }
}
