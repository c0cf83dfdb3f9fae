/*
 * Shows a single-choice list of size options, marks the option matching the stored
 * "large_file_filter_size" system setting, and writes a new value back when another option is
 * tapped. onCreateDialog builds the list and calls loadFilterSize, which fills filterSize and
 * selectedIndex before the adapter reads selectedIndex to check the matching radio button.
 * onItemClick turns a tapped position back into a size, stores it, and closes the dialog.
 * Positions 0–4 are tied to five fixed size values in both loadFilterSize and onItemClick, so the
 * option string array and both chains must stay in the same order.
 */
package com.samsung.android.sm.ui.storage.chn.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.sm.R;

import java.util.ArrayList;
import java.util.Collections;

public class LargeFileFilterDialog extends DialogFragment
        implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Dialog dialog;
    /**
     * Position of the option matching the stored size; stays 0 when the stored value equals none
     * of the five known sizes.
     */
    private int selectedIndex = 0;
    private long filterSize;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // loadFilterSize reads the content resolver through this context, so it must be assigned
        // before that call below.
        context = getActivity().getApplicationContext();
        View customView = inflater.inflate(R.layout.menu_dialog_item_layout, null);
        listView = (ListView) customView.findViewById(R.id.menu_dialog_item);
        ArrayList<String> list = new ArrayList<>();
        String[] arrays = getResources().getStringArray(R.array.large_file_filter_options);

        Collections.addAll(list, arrays);

        // Must run before the adapter is built, because the adapter's getView compares each row
        // against selectedIndex.
        loadFilterSize();
        SizeOptionAdapter dialogAdapter = new SizeOptionAdapter(getActivity(),
                R.layout.array_adapter_item_single_choice,
                list, selectedIndex);
        listView.setAdapter(dialogAdapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.filter_size_title);
        builder.setView(customView);
        builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        dialog = builder.create();
        if (dialog != null) {
            // Taps outside the dialog don't close it; the cancel button, back, or a tap on an
            // option does.
            dialog.setCanceledOnTouchOutside(false);
        }
        result = dialog;
        return result;
    }

    private void loadFilterSize() {

        try {
            filterSize = Settings.System.getLong(context.getContentResolver(),
                    "large_file_filter_size");
        } catch (Settings.SettingNotFoundException e) {
            Settings.System.putLong(context.getContentResolver(),
                    "large_file_filter_size",
                    5242880L);
            filterSize = 5242880L;
        }
        // Example: a stored 52428800 selects index 2; a value matching none of the five leaves
        // selectedIndex as it was.
        if (filterSize == 5242880L) {
            selectedIndex = 0;
        } else if (filterSize == 10485760L) {
            selectedIndex = 1;
        } else if (filterSize == 52428800L) {
            selectedIndex = 2;
        } else if (filterSize == 104857600L) {
            selectedIndex = 3;
        } else if (filterSize == 524288000L) {
            selectedIndex = 4;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping the option that is already checked just closes the dialog without rewriting the
        // setting.
        if (selectedIndex == position) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        } else {
            selectedIndex = position;
            if (selectedIndex == 0) {
                filterSize = 5242880L;
            } else if (selectedIndex == 1) {
                filterSize = 10485760L;
            } else if (selectedIndex == 2) {
                filterSize = 52428800L;
            } else if (selectedIndex == 3) {
                filterSize = 104857600L;
            } else if (selectedIndex == 4) {
                filterSize = 524288000L;
            }

            // Stored in system settings, so the choice outlives this dialog and is what
            // loadFilterSize reads the next time.
            Settings.System.putLong(context.getContentResolver(),
                    "large_file_filter_size",
                    filterSize);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Rows come from items rather than the ArrayAdapter's own list, which is why getCount is
     * overridden; the checked row comes from the outer fragment's selectedIndex.
     */
    private class SizeOptionAdapter extends ArrayAdapter<CharSequence> {

        private ArrayList<String> items;

        public SizeOptionAdapter(Context context, int textViewResourceId,
                                 ArrayList<String> items, int selected) {
            super(context, textViewResourceId);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call, so no recycled view carries over a checked
            // state; only the row at selectedIndex gets checked.
            view = LargeFileFilterDialog.this.getActivity().getLayoutInflater().inflate(
                    R.layout.array_adapter_item_single_choice, parent, false);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.button);
            TextView title = (TextView) view.findViewById(R.id.size_text);
            title.setText(items.get(position));
            if (position == selectedIndex) {
                radioButton.setChecked(true);
            }
            return view;
        }
    }
}
