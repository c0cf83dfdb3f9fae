/*
 * Captures an UpdateService and an action string and, when run, passes the string unchanged to
 * handleAction, on whatever thread runs it.
 */
package com.samsung.android.sm.ui.security;

/**
 * Runs the update service's started action (restore from the bundled database or update).
 */
class UpdateActionRunnable implements Runnable {
    final UpdateService service;
    final String action;

    UpdateActionRunnable(UpdateService service, String action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run() {
        this.service.handleAction(this.action);
    }
}
