/*
 * Lists help topics from a string array and opens each one in DetailedHelpActivity, passing the
 * layout to show under the view_name extra. Positions 0 to 3 map to fixed help layouts. Position 4
 * opens a view intent built from the OperaMaxClient package name. Any other position only toasts
 * its index. The client is fetched in onCreate and bound only when it is not already bound.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.opera.max.global.sdk.modes.OperaMaxClient;
import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class UDSHelpActivity extends ThemedActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private OperaMaxClient modeSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        setContentView(R.layout.help_uds);
        getActionBar().setTitle(R.string.help_uds);
        this.listView = (ListView) findViewById(R.id.listUltraDataSavingHelp);
        if (this.listView != null) {
            // The item order in the string array must match the position switch in onItemClick;
            // reordering the array opens the wrong help page.
            this.listView.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_1, (Object[]) getResources().getStringArray(R.array.itemsUltraDataSavingHelp)));
            this.listView.setOnItemClickListener(this);
        }
        this.modeSdk = OperaMaxClient.getInstance(this);
        if (!this.modeSdk.isBound()) {
            this.modeSdk.bindAny();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
        Intent intent = new Intent(this, DetailedHelpActivity.class);
        switch (position) {
            case 0:
                intent.putExtra("view_name", R.layout.turn_on_uds_mode);
                startActivity(intent);
                return;
            case 1:
                intent.putExtra("view_name", R.layout.turn_onoff_data_compression);
                startActivity(intent);
                return;
            case 2:
                intent.putExtra("view_name", R.layout.data_compression_settings_help);
                startActivity(intent);
                return;
            case 3:
                intent.putExtra("view_name", R.layout.add_apps_background_data_access);
                startActivity(intent);
                return;
            case 4:
                if (this.modeSdk == null) {
                    Toast.makeText(this, R.string.unable_to_find_application, 1).show();
                    return;
                }
                // The package name is parsed as a URI and opened with a view action. A null name,
                // or a thrown exception such as no activity handling the intent, ends in the same
                // unable-to-find toast.
                String packageName = this.modeSdk.getPackageName();
                if (packageName != null) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(packageName)));
                        return;
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.unable_to_find_application, 1).show();
                        return;
                    }
                }
                Toast.makeText(this, R.string.unable_to_find_application, 1).show();
                return;
            default:
                // Reached only if the array has more than five entries; the toast shows the raw
                // position, for example 5.
                Toast.makeText(this, Integer.toString(position), 0).show();
                return;
        }
    }
}
