/*
 * Fragment that shows the auto-launch history list. onAttach stores the activity as the context
 * that onCreateView and onDestroy use. onCreateView registers an AutoLaunchReceiver for the
 * auto-launch-recorded broadcast, sets the action bar title and up navigation, and attaches a new
 * AutoLaunchAdapter. onDestroy unregisters that receiver. The receiver reaches the adapter through
 * the package-private adapter field.
 */
package com.samsung.android.sm.ui.ram;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.sm.R;

public class AutoLaunchFragment extends Fragment {
    static final String TAG = AutoLaunchFragment.class.getSimpleName();

    private Context context;
    /**
     * The receiver keeps a reference to this fragment and reads its adapter field when a broadcast
     * arrives.
     */
    private final BroadcastReceiver receiver = new AutoLaunchReceiver(this);
    private ListView listView;
    AutoLaunchAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.secD(this.TAG, "onCreateView");
        IntentFilter intentfilter = new IntentFilter("com.samsung.android.sm.ACTION_AUTOLAUNCH_RECORDED");
        // Registered here and unregistered in onDestroy, so the registration lasts for the
        // fragment's lifetime.
        context.registerReceiver(receiver, intentfilter);

        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(context.getResources().getString(R.string.applocking_ram_option_menu_auto_launch));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        View root = inflater.inflate(R.layout.auto_launch_fragment, container, false);

        listView = (ListView) root.findViewById(R.id.apps_list);

        // The adapter constructor loads the targets, installed apps and history synchronously
        // before the list is shown.
        adapter = new AutoLaunchAdapter(context);
        listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);

    }
}
