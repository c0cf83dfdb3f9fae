/*
 * Places the smart manager widget on a fake host and exercises it. The first test checks the
 * figures at placement, that placement starts the widget service, and that the storage and RAM
 * buttons open their screens. It also checks that clean all shows progress, starts one cleaning
 * service, and shows the new RAM figure when cleaning ends. The second checks that a pending
 * software update turns the clean-all button into an update button and back. Device figures come
 * from WidgetTestDevice and are forgotten after each test.
 */
package com.samsung.android.sm.widgetapp;

import static com.samsung.android.sm.widgetapp.WidgetTestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class SmartManagerWidgetTest {
    @After
    public void forgetTheDevice() {
        WidgetTestDevice.forget();
    }

    @Test
    public void placedWidgetShowsTheDeviceOpensScreensAndCleansAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetTestDevice.device(app, 25, 40);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidgets(SmartManagerWidget.class, R2.layout.smart_manager_widget, 1)[0];
        // This is the host's current rendering. After an update it must be fetched again, as is
        // done below.
        View widget = host.getViewFor(id);

        assertEquals("75%", text(widget, R2.id.widget_storage_used_percent));
        assertEquals("60%", text(widget, R2.id.widget_ram_used_percent));
        // Placing the widget starts its service.
        assertEquals(SMWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        widget.findViewById(R2.id.storage_btn_widget_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.sm.ACTION_STORAGE", screen.getAction());
        // The storage screen is told it was opened from the widget.
        assertTrue(screen.getBooleanExtra("fromWidget", false));
        widget.findViewById(R2.id.ram_btn_widget_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.samsung.android.sm.ACTION_RAM", shadowOf(app).getNextStartedActivity().getAction());

        // Clears earlier starts so the queue holds only what the clean-all click starts.
        shadowOf(app).clearStartedServices();
        widget.findViewById(R2.id.clear_btn_widget_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again because the click replaced the widget's views.
        widget = host.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R2.id.clean_all_progress).getVisibility());
        // The cleaning runs once, in this widget's service; the other widgets, not placed, stay still.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SimpleOptimizationWidgetService.class.getName(), service.getComponent().getClassName());
        // Null shows there was no second service start.
        assertNull(shadowOf(app).getNextStartedService());

        // The RAM figure changes before cleaning runs, so the refreshed widget shows the value
        // after cleaning.
        WidgetTestDevice.device(app, 25, 70);
        // The recorded intent is delivered by hand, because the shadow only records service starts
        // and does not run them.
        Robolectric.buildService(SimpleOptimizationWidgetService.class, service).create().startCommand(0, 1);
        // Progress hiding marks the end of cleaning.
        OptTestDevice.await(() -> host.getViewFor(id).findViewById(R2.id.clean_all_progress).getVisibility() == View.GONE);
        widget = host.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R2.id.txt_clean_all_title).getVisibility());
        assertEquals("30%", text(widget, R2.id.widget_ram_used_percent));
    }

    @Test
    public void pendingSoftwareUpdateTurnsCleanAllIntoUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetTestDevice.device(app, 25, 40);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidgets(SmartManagerWidget.class, R2.layout.smart_manager_widget, 1)[0];

        // With a status of 1 in this broadcast, the widget offers the update.
        app.sendBroadcast(new Intent("sec.fota.intent.SOFTWARE_UPDATE_NOTIFICATION_STATUS")
                .putExtra("SOFTWARE_UPDATE_NOTIFICATION_STATUS", 1));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = host.getViewFor(id);
        assertEquals("Update", text(widget, R2.id.txt_clean_all_title));
        assertEquals(View.VISIBLE, widget.findViewById(R2.id.icon_iv).getVisibility());
        widget.findViewById(R2.id.clear_btn_widget_layout).performClick();
        // The click sends a broadcast, so the last one sent is checked.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("sec.fota.action.SOFTWARE_UPDATE", sent.get(sent.size() - 1).getAction());

        // The same broadcast without the extra turns the button back to clean all.
        app.sendBroadcast(new Intent("sec.fota.intent.SOFTWARE_UPDATE_NOTIFICATION_STATUS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CLEAN ALL", text(host.getViewFor(id), R2.id.txt_clean_all_title));
    }
}
