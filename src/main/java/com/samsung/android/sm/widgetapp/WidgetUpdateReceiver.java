package com.samsung.android.sm.widgetapp;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

/**
 * WidgetUpdateReceiver.java is invoked by the intents that come from the Smart Manager widget
 * buttons, such as the storage and RAM buttons.
 * It starts the SMWidgetService if it is not running and opens the matching screen.
 */
public class WidgetUpdateReceiver extends BroadcastReceiver {

    private static final String logTag = WidgetUpdateReceiver.class.getSimpleName();

    /**
     * This method is called when the WidgetUpdateReceiver receives the intent.
     * It starts the SMWidgetService if it is not running and then opens the storage
     * or RAM screen, depending on the received action.
     *
     * @param context Context
     * @param intent received intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secD(logTag, "onReceive of WidgetUpdateReceiver" + action);
        // The widget service is started again first if it was stopped, then the screen is opened.
        WidgetServiceHelper.restartServiceIfNeeded(context);

        if ("com.samsung.android.sm.ACTION_STORAGE_BR".equals(action)) {
            Intent storageIntent = new Intent("com.samsung.android.sm.ACTION_STORAGE");
            // NEW_TASK is required when starting an activity from a receiver. CLEAR_TASK clears
            // any task that already exists for it.
            storageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            storageIntent.putExtra("fromWidget", true);
            try {
                context.startActivity(storageIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("com.samsung.android.sm.ACTION_RAM_BR".equals(action)) {
            Intent ramIntent = new Intent("com.samsung.android.sm.ACTION_RAM");
            ramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ramIntent.putExtra("fromWidget", true);
            try {
                context.startActivity(ramIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
