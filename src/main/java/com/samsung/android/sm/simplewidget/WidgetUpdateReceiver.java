/*
 * Turns the optimisation finish broadcast into an ACTION_BATT_MALWARE_DLG activity start that
 * carries the same four result extras, but only when at least one result is non-zero.
 */
package com.samsung.android.sm.simplewidget;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

public class WidgetUpdateReceiver extends BroadcastReceiver
{
  private static final String TAG = "TAG-SMART: " + WidgetUpdateReceiver.class.getSimpleName();
  private Context context;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.context = context;
    String action = intent.getAction();
    Log.secD(TAG, "onReceive of WidgetUpdateReceiver" + action);

    if ("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET".equals(action))
    {
      Intent dialogIntent = new Intent("com.samsung.android.sm.ACTION_BATT_MALWARE_DLG");
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
      dialogIntent.setFlags(276824064);
      long storageCleared = intent.getLongExtra("storage_cleared_widget", 0L);
      int batteryDrainingAppCount = intent.getIntExtra("battery_draining_app_count", 0);
      long ramCleared = intent.getLongExtra("ram_cleared_widget", 0L);
      int malwareAppCount = intent.getIntExtra("malware_app_count", 0);

      // When all four are zero, as with the extra-less broadcast sent after a system restart of
      // the service, nothing opens. For example, ramCleared 0 with malwareAppCount 1 still opens
      // the dialog.
      if (storageCleared != 0L || batteryDrainingAppCount != 0 || ramCleared != 0L || malwareAppCount != 0)
      {
        dialogIntent.putExtra("storage_cleared_widget", storageCleared);
        dialogIntent.putExtra("battery_draining_app_count", batteryDrainingAppCount);
        dialogIntent.putExtra("ram_cleared_widget", ramCleared);
        dialogIntent.putExtra("malware_app_count", malwareAppCount);
        try
        {
          // Starting an activity from a receiver's context needs the new-task flag set above.
          this.context.startActivity(dialogIntent);
        }
        catch (ActivityNotFoundException e)
        {
          // If no activity handles the action, the trace is printed and the broadcast ends
          // quietly.
          e.printStackTrace();
        }
      }
    }
  }
}
