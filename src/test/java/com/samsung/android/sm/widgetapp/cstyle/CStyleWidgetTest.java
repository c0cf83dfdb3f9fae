/*
 * Drives the C-style widget from end to end on a simulated device with 25% of its storage and 40%
 * of its RAM free, the cleaner installed and a cached game running. It checks the RAM figure the
 * widget shows. It checks that a tap flips the widget and starts the optimisation service. It then
 * runs that service by hand and checks the toast and the flip back.
 */
package com.samsung.android.sm.widgetapp.cstyle;

import static com.samsung.android.sm.widgetapp.WidgetTestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.widgetapp.R2;
import com.samsung.android.sm.widgetapp.WidgetTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class CStyleWidgetTest {
    /**
     * Runs after every test, whether it passes or fails, so the next test's singletons are built
     * for that test's own application.
     */
    @After
    public void forgetTheDevice() {
        WidgetTestDevice.forget();
    }

    @Test
    public void optimiseButtonRunsTheSmartScanAndToastsTheFreedRam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        WidgetTestDevice.device(app, 25, 40);
        OptTestDevice.runCachedGame(app);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidgets(SmartManagerWidget.class, R2.layout.c_smart_manager_widget, 1)[0];
        // With 40% of RAM free, the widget shows 60%, the share in use.
        assertEquals("60%", text(host.getViewFor(id), R2.id.c_ram_percentage));

        // Drops services started while the widget was being created, so the next started service
        // read below is the one the click starts.
        shadowOf(app).clearStartedServices();
        host.getViewFor(id).findViewById(R2.id.c_widget_main).performClick();
        // Runs the main looper's tasks that fall due within 1,333 ms of simulated time, which must
        // include the flip to the second child asserted next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1333));
        assertEquals(1, ((ViewFlipper) host.getViewFor(id).findViewById(R2.id.c_view_flipper)).getDisplayedChild());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SimpleOptimizationWidgetService.class.getName(), service.getComponent().getClassName());

        // Robolectric only records a started service and never runs it. The test therefore builds
        // the service from the captured intent and delivers one start, with flags 0 and start id
        // 1.
        Robolectric.buildService(SimpleOptimizationWidgetService.class, service).create().startCommand(0, 1);
        // The test waits for the toast instead of reading it at once, because nothing shown here
        // makes the toast appear before startCommand returns.
        OptTestDevice.await(() -> ShadowToast.getLatestToast() != null);
        // Expects exactly one closed app, matching the single cached game started during setup,
        // and the freed RAM printed with two decimals.
        assertEquals("1 app closed. 20.00 MB of RAM freed.", ShadowToast.getTextOfLatestToast());
        // Once the optimisation has reported, the flipper is back on its first child.
        assertEquals(0, ((ViewFlipper) host.getViewFor(id).findViewById(R2.id.c_view_flipper)).getDisplayedChild());
    }
}
