/*
 * Checks that the widget service refreshes the storage figures when the user returns to the home
 * screen. A widget is placed and the service started with one set of device figures. The figures
 * then change, a home-screen resume is reported through the usage watcher, and the widget must
 * show the new free size and percentage.
 */
package com.samsung.android.sm.widgetapp;

import static com.samsung.android.sm.widgetapp.WidgetTestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SMWidgetServiceTest {
    @Test
    public void backOnTheHomeScreenTheWidgetShowsTheFreeStorageAnew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.installCleaner(app);
        WidgetTestDevice.device(app, 25, 40);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // createWidgets returns the new ids; one widget is made and its id is kept.
        int id = host.createWidgets(SmartManagerWidget.class, R2.layout.smart_manager_widget, 1)[0];
        SMWidgetService service = Robolectric.buildService(SMWidgetService.class).create().startCommand(0, 1).get();
        // Lets the service finish its startup work before the device figures change.
        shadowOf(Looper.getMainLooper()).idle();

        WidgetTestDevice.device(app, 50, 40);
        // A resumed component whose intent has the HOME category stands for returning to the home
        // screen.
        new UsageStatsWatcherImpl(service).noteResumeComponent(new ComponentName("com.example.home", "Home"),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is built with the app's own formatter and template, so it matches what
        // the widget formats.
        String free = CommonUtils.formatSizeWithTemplate(app, 500_000L * 4096, R2.string.widget_free_digit);
        assertEquals(free, text(host.getViewFor(id), R2.id.storage_status_free_tv));
        assertEquals("50%", text(host.getViewFor(id), R2.id.widget_storage_used_percent));
    }
}
