/*
 * Adds nothing to ResolveDialogDismissListener: a click only finishes the activity, just as there.
 */
package com.samsung.android.sm.ui.dialog;

/**
 * The power-saving form of the dialog's button; it does what ResolveDialogDismissListener does.
 */
class ResolveDialogDismissOnceListener extends ResolveDialogDismissListener {
    ResolveDialogDismissOnceListener(RugueResolveDialogActivity actv) {
        super(actv);
    }
}
