/*
 * Shows a cancelable dialog that summarises one optimisation run from four extras on the launching
 * intent: RAM freed, storage freed, battery-draining app count and malware app count. onCreate
 * inflates the dialog layout, fills it through showResults, then wraps it in an AlertDialog. Each
 * result row is hidden when its value is not positive. The OK button, the back key and a touch
 * outside the dialog all end in finish(), so the activity does not outlive its dialog.
 */
package com.samsung.android.sm.simplewidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

public class SimpleOptCmpltActivity extends Activity
{
    View dialogView;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Window features must be requested before any content is attached, so this comes first.
        requestWindowFeature(1);

        this.dialogView = getLayoutInflater().inflate(R.layout.simple_opt_result_dialog_from_widget, null);
        // This must follow the inflation above, because showResults looks up its rows inside
        // dialogView.
        showResults(getIntent());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancel covers the back key and also, through setCanceledOnTouchOutside below, a touch
        // outside the dialog.
        builder.setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialogInterface)
          {
            SimpleOptCmpltActivity.this.finish();
          }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialogInterface, int i)
          {
            SimpleOptCmpltActivity.this.finish();
          }
        });

        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setView(this.dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showResults(Intent intent)
    {
        TextView textView = (TextView)this.dialogView.findViewById(R.id.Ram);
        long ramCleared = intent.getLongExtra("ram_cleared_widget", 0L);
        // Zero, a missing extra or a negative value hides the row. For example, 2048 KB is scaled
        // to 2,097,152 bytes before formatting.
        if (ramCleared > 0L)
        {
            // RAM amount arrives in KB
            String ramClearedStr = CommonUtils.formatStorageSize(this, ramCleared * 1024L);
            textView.setText(String.format(getResources().getString(R.string.ram_cleared), ramClearedStr));
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
        textView = (TextView)this.dialogView.findViewById(R.id.Storage);
        long storageCleared = intent.getLongExtra("storage_cleared_widget", 0L);
        if (storageCleared > 0L)
        {
            // Unlike the RAM value, this one is formatted without the 1024 scaling.
            String storageClearedStr = CommonUtils.formatStorageSize(this, storageCleared);
            textView.setText(String.format(getResources().getString(R.string.storage_cleared), storageClearedStr));
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
        textView = (TextView)this.dialogView.findViewById(R.id.Battery);
        int batteryDrainingAppCount = intent.getIntExtra("battery_draining_app_count", 0);
        if (batteryDrainingAppCount > 0)
        {
            String resultText;
            // The single-app string is used as is, with no count; for 3 apps the plural string is
            // formatted with 3.
            if (batteryDrainingAppCount == 1)
            {
                resultText = getResources().getString(R.string.battery_draining_single_app_detected);
            }
            else
            {
                resultText = String.format(getResources().getString(R.string.battery_draining_apps_detected), new Object[]{Integer.valueOf(batteryDrainingAppCount)});
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(resultText);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
        textView = (TextView)this.dialogView.findViewById(R.id.Security);
        int malwareCount = intent.getIntExtra("malware_app_count", 0);
        // This uses the same singular/plural choice as the battery row, keyed on the malware
        // count.
        if (malwareCount > 0)
        {
            String resultText = null;
            if (malwareCount == 1)
            {
                resultText = getResources().getString(R.string.malware_single_app_detected);
            }
            else
            {
                resultText = String.format(getResources().getString(R.string.malware_apps_detected), new Object[]{Integer.valueOf(malwareCount)});
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(resultText);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
    }
}
