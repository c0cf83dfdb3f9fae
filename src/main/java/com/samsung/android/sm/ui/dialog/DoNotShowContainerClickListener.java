/*
 * Toggles the dialog's do-not-show state when its checkbox row is tapped.
 */
package com.samsung.android.sm.ui.dialog;

import android.view.View;

class DoNotShowContainerClickListener implements View.OnClickListener {

    final DoNotShowAgainDialog fragment;

    DoNotShowContainerClickListener(DoNotShowAgainDialog frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view)
    {
        // The new state is the opposite of what the box now shows, and it is written to both the
        // field and the box so they match. For example, a checked box leaves both false.
        if (fragment.checkBox != null) {
            fragment.doNotShowChecked = (!fragment.checkBox.isChecked());
            fragment.checkBox.setChecked(fragment.doNotShowChecked);
        }
    }

}
