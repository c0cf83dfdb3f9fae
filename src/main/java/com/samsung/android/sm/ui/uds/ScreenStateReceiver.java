/*
 * Starts and stops the service's polling timer in response to the custom broadcasts
 * "handleScreenOn" and "handleScreenOff". While it runs, the timer sends message 18 to udsHandler
 * every pollPeriod ms.
 */
package com.samsung.android.sm.ui.uds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;

class ScreenStateReceiver extends BroadcastReceiver {
    final UDSService service;

    ScreenStateReceiver(UDSService s) {
        service = s;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("handleScreenOff")){ 
            Log.d("UDSService", "Timer Stop");
            if(service.pollTimer!=null) {
                // cancel stops future ticks, and purge drops the cancelled tasks from the timer's
                // queue.
                service.pollTimer.cancel();
                service.pollTimer.purge();
            }
        } else if(action.equals("handleScreenOn")){
            Log.d("UDSService", "Timer Start");
            // A cancelled java.util.Timer cannot be scheduled again, so each screen-on creates a
            // fresh Timer and stores it in the shared pollTimer field.
            service.pollTimer = new Timer();
            service.pollTimer.scheduleAtFixedRate(new TimerRefreshTask(this), service.initialDelay, service.pollPeriod);
        }
    }
}
