/*
 * Times the widget's optimization run with three message codes. 1330 starts the service and
 * records the start time. 1331, posted when the finish broadcast arrives, records the end time and
 * schedules 1332 so that the total time rounds up to the next multiple of 1333 ms. 1332 sends
 * SCAN_ROUND_FINISH_FOR_WIDGET, which SmartManagerWidget handles by showing the result and
 * flipping the view back.
 */
package com.samsung.android.sm.widgetapp.cstyle;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

import java.util.Date;

class WidgetHandler extends Handler {
    final SmartManagerWidget widget;

    WidgetHandler(SmartManagerWidget widget) {
        this.widget = widget;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1330:
                this.widget.startOptimizationService(SmartManagerWidget.appContext);
                SmartManagerWidget.scanStartTime = new Date(System.currentTimeMillis());
                break;
            case 1331:
                Message timeoutEnd = this.widget.handler.obtainMessage(1332);
                SmartManagerWidget.scanEndTime = new Date(System.currentTimeMillis());
                if (SmartManagerWidget.scanEndTime == null || SmartManagerWidget.scanStartTime == null) {
                    this.widget.handler.sendMessage(timeoutEnd);
                    return;
                }

                long deltaTime = SmartManagerWidget.scanEndTime.getTime() - SmartManagerWidget.scanStartTime.getTime();
                Log.secI(SmartManagerWidget.logTag, "deltaTime : " + deltaTime);
                // E.g. a deltaTime of 2000 gives 2000 % 1333 = 667 and a delay of 666, so the run
                // ends at 2666; an exact multiple such as 2666 still waits a full 1333 ms.
                this.widget.handler.sendMessageDelayed(timeoutEnd, 1333L - deltaTime % 1333L);
                break;
            case 1332:
                Log.secI(SmartManagerWidget.logTag, "Action : com.sec.android.intent.action.SCAN_ROUND_FINISH_FOR_WIDGET");
                Intent intent = new Intent("com.sec.android.intent.action.SCAN_ROUND_FINISH_FOR_WIDGET");
                SmartManagerWidget.appContext.sendBroadcast(intent);
        }

    }
}
