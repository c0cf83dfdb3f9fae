/*
 * Checks that a RAM request to AutoVocRequestService stops a background process and reports the
 * memory freed in a result broadcast. One process with service importance is set on the shadow
 * ActivityManager. The ProcessMemory shadow reports 20,480 of dalvikPss for it, which is exactly
 * the value expected back.
 */
package com.samsung.android.sm.opt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class AutoVocRequestServiceTest {
    /**
     * Set by the receiver when the result arrives and polled through OptTestDevice.await; it stays
     * null until then.
     */
    Intent result;

    @Test
    public void ramRequestIsAnsweredWithTheFreedMemory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningAppProcessInfo player = new RunningAppProcessInfo("com.example.player", 77,
                new String[] {"com.example.player"});
        player.importance = RunningAppProcessInfo.IMPORTANCE_SERVICE;
        player.uid = 10077;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(player));
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                result = intent;
            }
        }, new IntentFilter("com.samsung.android.sm.ACTION_RESULT"));

        // startCommand(0, 1) delivers the ACTION_VOC_RAM intent with no flags and start id 1.
        Robolectric.buildService(AutoVocRequestService.class,
                new Intent("com.samsung.android.sm.ACTION_VOC_RAM")).create().startCommand(0, 1);
        OptTestDevice.await(() -> result != null);

        assertEquals("ram", result.getStringExtra("type"));
        assertEquals(20_480, result.getLongExtra("value", 0));
        // The shadow records the package passed to killBackgroundProcesses, so this shows the
        // player process was the one stopped.
        assertEquals("com.example.player", shadowOf(am).getBackgroundPackage());
    }
}
