/*
 * Adds nothing to ResolveDialogAcceptListener: a click resolves the packages and finishes the
 * activity just as there.
 */
package com.samsung.android.sm.ui.dialog;

/**
 * The power-saving form of the dialog's button; it does what ResolveDialogAcceptListener does.
 */
class ResolveDialogAcceptOnceListener extends ResolveDialogAcceptListener {
    ResolveDialogAcceptOnceListener(RugueResolveDialogActivity actv) {
        super(actv);
    }
}
