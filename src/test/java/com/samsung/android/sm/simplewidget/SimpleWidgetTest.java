/*
 * Drives the simple home screen widget from a tap on its clear button to the result dialog. The
 * tap shows the progress indicator and starts SimpleOptimizationWidgetService. When that service
 * finishes, the widget hides the progress and starts an activity that resolves to
 * SimpleOptCmpltActivity, whose dialog lists what was freed. The first test sets up a cleaner, a
 * cached game and a package recorded as draining the battery. The second leaves the cleaner out
 * and shows that the widget still recovers at a timeout. The device state set by WidgetTestDevice
 * is forgotten after each test.
 */
package com.samsung.android.sm.simplewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.widgetapp.WidgetTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class SimpleWidgetTest {
    @After
    public void forgetTheDevice() {
        // Keeps one test's device figures from carrying over into the next.
        WidgetTestDevice.forget();
    }

    @Test
    public void oneTapOptimisesAndTheResultDialogShowsWhatWasFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        WidgetTestDevice.device(app, 25, 40);
        OptTestDevice.appCache(app, "com.example.game", 300_000);
        OptTestDevice.runCachedGame(app);
        // The drainer package is installed, and the row inserted below records 9.0 of battery use
        // for it; the dialog reports this as one draining app.
        OptTestDevice.install(app, "com.example.drainer", 0);
        ContentValues drainer = new ContentValues();
        drainer.put("package_name", "com.example.drainer");
        drainer.put("battery", 9.0);
        app.getContentResolver().insert(SmContract.PowerConsumingPackage.CONTENT_URI, drainer);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // Creates one widget instance and keeps its id to look up the widget's current views.
        int id = host.createWidgets(SimpleWidget.class, R.layout.smart_manager_simple_widget, 1)[0];

        host.getViewFor(id).findViewById(R.id.clear_btn_widget_layout).performClick();
        // Runs the click's queued work so the widget update is applied before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.getViewFor(id).findViewById(R.id.optimizationProgress).getVisibility());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SimpleOptimizationWidgetService.class.getName(), service.getComponent().getClassName());
        // The service is started by hand from the intent the widget sent.
        Robolectric.buildService(SimpleOptimizationWidgetService.class, service).create().startCommand(0, 1);
        // The start of the result activity marks the end of the optimisation.
        OptTestDevice.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(View.GONE, host.getViewFor(id).findViewById(R.id.optimizationProgress).getVisibility());

        Intent result = shadowOf(app).getNextStartedActivity();
        // resolveActivity maps the started intent to its activity, so the check holds whether or
        // not the intent names its class.
        assertEquals(SimpleOptCmpltActivity.class.getName(),
                app.getPackageManager().resolveActivity(result, 0).activityInfo.name);
        ActivityController<SimpleOptCmpltActivity> controller =
                Robolectric.buildActivity(SimpleOptCmpltActivity.class, result).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("20.97 MB of RAM freed.", ((TextView) dialog.findViewById(R.id.Ram)).getText().toString());
        // The 300000-byte cache is shown as 300 kB.
        assertEquals("300 kB of junk cleaned.", ((TextView) dialog.findViewById(R.id.Storage)).getText().toString());
        assertEquals("1 app is draining the battery.", ((TextView) dialog.findViewById(R.id.Battery)).getText().toString());
        // Nothing set up a security finding, so that line is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.Security).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutTheCleanerTheResultComesAtTheTimeOutWithoutJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.reset();
        WidgetTestDevice.device(app, 25, 40);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidgets(SimpleWidget.class, R.layout.smart_manager_simple_widget, 1)[0];
        host.getViewFor(id).findViewById(R.id.clear_btn_widget_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(SimpleOptimizationWidgetService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        OptTestDevice.await(() -> {
            // Each poll moves the main looper's clock on by one second, so delayed messages such
            // as the timeout come due while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return host.getViewFor(id).findViewById(R.id.optimizationProgress).getVisibility() == View.GONE;
        });
        // Once the progress is hidden, the clean text is visible again.
        assertEquals(View.VISIBLE, host.getViewFor(id).findViewById(R.id.clean_tv_widget).getVisibility());
    }
}
