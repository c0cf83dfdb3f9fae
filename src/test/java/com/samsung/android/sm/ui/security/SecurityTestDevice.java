/*
 * Helpers that act as the platform and the user around the security code. They press the EULA
 * dialog, install apps backed by a real APK file, install definitions through the engine, send
 * battery state, start the services the monitor queued, and advance the main looper. Robolectric
 * records activity and service starts without running them. Each helper therefore takes the
 * recorded intent, builds the component by hand and, where a result is due, hands it back to the
 * caller.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The host's part for the security tests: the user at the EULA, installed apps, the engine's definitions. */
class SecurityTestDevice {
    /** Opens the EULA that the screen asked for, as the platform starts it for the screen, and answers it. */
    static ActivityController<SecurityEulaActivity> answerEula(Activity screen, int button) {
        // The screen must have started the EULA for a result; any other recorded start fails the
        // assertion.
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SecurityEulaActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<SecurityEulaActivity> eula = Robolectric.buildActivity(SecurityEulaActivity.class, request.intent);
        // The calling activity is set before setup, so the EULA already sees the screen as its
        // caller while it is created.
        shadowOf(eula.get()).setCallingActivity(screen.getComponentName());
        eula.setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // 0 means cancel the dialog; any other value must be a DialogInterface button constant for
        // getButton.
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        idle();
        // With no real activity stack, the EULA's result code and intent are passed to the
        // screen's result callback by hand.
        shadowOf(screen).receiveResult(request.intent, shadowOf(eula.get()).getResultCode(),
                shadowOf(eula.get()).getResultIntent());
        idle();
        return eula;
    }

    /** Agrees at the EULA screen, opened by this app as the security screen opens it. */
    static void agree(Context context) {
        // No screen exists here, so the EULA is built without an intent and only given
        // SecurityActivity as its caller.
        ActivityController<SecurityEulaActivity> eula = Robolectric.buildActivity(SecurityEulaActivity.class);
        shadowOf(eula.get()).setCallingActivity(new android.content.ComponentName(context, SecurityActivity.class));
        eula.setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Installs a user app whose APK is a file of the device. */
    static void install(Context context, String packageName) throws Exception {
        // getDir("apps", 0) gives an app_apps directory, so com.example.notes maps to
        // app_apps/com.example.notes-1/base.apk.
        File apk = new File(context.getDir("apps", 0), packageName + "-1/base.apk");
        apk.getParentFile().mkdirs();
        // An empty file is written, so sourceDir points to a file that exists.
        new FileOutputStream(apk).close();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Installs the given definitions through the engine's update from a file, as a definitions update does. */
    static void definitions(Context context, String text) throws Exception {
        File file = new File(context.getCacheDir(), "update.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        // The latch is counted down on error, on cancel or on completion, so any ending of the
        // update releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        AmEngine engine = new AmEngine();
        engine.open(context);
        engine.updateFromFile(file.getPath(), new AmEngineUpdateCallback() {
            public void onProgress(int current, int total) {
            }

            public void onError(int errorCode) {
                done.countDown();
            }

            public void onCanceled() {
                done.countDown();
            }

            public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) {
                done.countDown();
            }
        });
        // The await result is not checked, so callers carry on after five seconds whether or not
        // the update ended.
        done.await(5, TimeUnit.SECONDS);
        engine.close();
    }

    /** Runs the main looper until done holds, while the scan threads work (a minute at most, for a loaded machine). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is 60000 ms of wall time. Each round advances the main looper by 20 ms and
        // then sleeps 10 ms so background threads can progress. On timeout it returns without
        // failing.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Plugs the device in or out. */
    static void charging(Context app, boolean plugged) {
        // The broadcast is sticky, so a receiver registered later still gets the last plug state;
        // plugged means AC, and unplugged is 0.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    /** Starts the watchdog that the monitor asked for, with the scan service it starts beside it. */
    static ServiceController<WatchDogService> watchDog(android.app.Application app) {
        // Expects the watchdog start to be queued first and the scan service start right after it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WatchDogService.class.getName(), start.getComponent().getClassName());
        ServiceController<WatchDogService> watchDog = Robolectric.buildService(WatchDogService.class, start).create();
        Intent scanStart = shadowOf(app).getNextStartedService();
        ScanServiceEx scanService = Robolectric.buildService(ScanServiceEx.class, scanStart).create().get();
        // Any later bindService to ScanServiceEx is answered with this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanServiceEx.class),
                scanService.onBind(scanStart));
        return watchDog;
    }

    static void idle() {
        // Runs every main-looper task due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
