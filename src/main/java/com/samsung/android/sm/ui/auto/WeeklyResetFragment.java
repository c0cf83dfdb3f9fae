/*
 * Shows a single-choice list of weekday names for the auto-reset day. onAttach reads the locale's
 * first day of the week and builds the adapter from the matching string array. onCreateView checks
 * the row for the stored day and attaches DayClickListener, which turns a row back into a Calendar
 * day using the same firstDayOfWeek. context, logTag and firstDayOfWeek are package-visible
 * because that listener reads them.
 */
package com.samsung.android.sm.ui.auto;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.common.CommonUtils;

import java.util.Calendar;

public class WeeklyResetFragment extends Fragment {
    static String logTag = WeeklyResetFragment.class.getSimpleName();
    Context context;

    private ArrayAdapter<String> dayAdapter;
    private final int daysInWeek = 7;
    /**
     * The Calendar weekday shown at list position 0, from SUNDAY = 1 to SATURDAY = 7; it is set
     * inside loadDayNames during onAttach.
     */
    int firstDayOfWeek;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // loadDayNames returns the names and also sets firstDayOfWeek, so the adapter, the checked
        // row and DayClickListener all use one ordering.
        dayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice,
                loadDayNames());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.auto_cleaner_setting_day);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        View layout = inflater.inflate(R.layout.auto_reset_weekly_manage_fragment, container, false);

        ListView list = (ListView) layout.findViewById(android.R.id.list);
        list.setAdapter(dayAdapter);
        // The checked row is the stored day's offset from firstDayOfWeek as computed by
        // SmPreferences; firstDayOfWeek is already set at this point, because onAttach runs before
        // onCreateView.
        list.setItemChecked(SmPreferences.getInstance(context).getAutoResetDayOffset(firstDayOfWeek),
                true);
        list.setOnItemClickListener(new DayClickListener(this));
        final int[] attrs = {R.attr.winsetSectionDividerWithComponentMarginStart};
        final TypedValue typedValue = new TypedValue();
        // The TypedValue is new, so its data field is 0, and the attribute is looked up in the
        // context's theme.
        final TypedArray typedArray = context.obtainStyledAttributes(
                typedValue.data, attrs);
        // -1 is returned when the theme does not define the attribute; the result becomes the
        // start inset handed to getInsetDrawable for the list divider.
        final int sectionDividerComponentMarginStart = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
        list.setDivider(CommonUtils.getInsetDrawable(context, list.getDivider(), sectionDividerComponentMarginStart));

        return layout;
    }

    private String[] loadDayNames() {
        Calendar cal = Calendar.getInstance();
        // Depends on the default locale; for example, 1 (SUNDAY) in the US and 2 (MONDAY) in much
        // of Europe.
        firstDayOfWeek = cal.getFirstDayOfWeek();
        Log.secD(logTag, "First day : " + firstDayOfWeek);

        final String[] ret;
        // MONDAY and SATURDAY get their own day arrays; every other first day uses the default
        // array, and DayClickListener maps positions from that same firstDayOfWeek.
        switch (firstDayOfWeek) {
            case Calendar.MONDAY:
                ret = context.getResources().getStringArray(R.array.auto_clean_weekly_day_mon);
                break;
            case Calendar.SATURDAY:
                ret = context.getResources().getStringArray(R.array.auto_clean_weekly_day_sat);
                break;
            default:
                ret = context.getResources().getStringArray(R.array.auto_clean_weekly_day);
                break;
        }

        return ret;
    }
}
