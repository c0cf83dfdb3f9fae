/*
 * Relays an auto reset request: on the IntentService worker thread it reads the SIM lock state and
 * starts AutoResetService by explicit component. The state is passed as the is_sim_locked extra
 * that shouldSkipReset checks.
 */
package com.samsung.android.sm.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sm.base.sysinfo.ActionResolver;

public class AutoResetTrigger extends IntentService {

    private static final String logTag = AutoResetTrigger.class.getSimpleName();
    public AutoResetTrigger() {
        super("AutoResetTrigger");
    }

    @Override
    public IBinder onBind(Intent intent) { /* do nothing */ return null;}

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null result is sent as false, so an unknown state does not by itself block the reset.
        Boolean isSimLocked = ActionResolver.isSimLocked(this);
        Log.secD(logTag, "Sm SimLock status : " + isSimLocked);
        Intent autoResetService = new Intent();
        autoResetService.putExtra("is_sim_locked", isSimLocked == null ? false : isSimLocked);
        autoResetService.setAction("com.samsung.android.sm.common.action.start_auto_reset_service");
        autoResetService.setComponent(new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.service.AutoResetService"));
        startService(autoResetService);
    }
}
