/*
 * Runs once per start on a worker thread. It reads the SIM lock state through AutoResetPolicy and
 * forwards it as the is_sim_locked extra to AutoResetService, which makes the reset decision.
 */
package com.samsung.android.sm.contextagent;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

public class AutoResetTrigger extends IntentService {
    private static final String logTag = AutoResetTrigger.class.getSimpleName();

    public AutoResetTrigger() {
        super("AutoResetTrigger");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean isSimLocked = AutoResetPolicy.checkSimLocked(this);
        Log.secD(logTag, "Sim state : " + isSimLocked);

        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("is_sim_locked", isSimLocked);
        serviceIntent.setAction("com.samsung.android.sm.common.action.start_auto_reset_service");
        // Explicit package and class, so this intent goes only to AutoResetService.
        serviceIntent.setComponent(new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.contextagent.AutoResetService"));
        startService(serviceIntent);
    }
}
