/*
 * A Preference that offers a list of titles, each paired with a value, and shows the chosen title
 * as its summary. addItem keeps the adapter's titles and the values list at the same indexes.
 * selectPosition lets an optional SelectionCallback veto a choice, then updates the spinner, the
 * summary and the dependent preferences. onBindView moves the spinner into whichever row view is
 * bound. SpinnerItemListener sends spinner picks back into selectPosition.
 */
package com.samsung.android.sm.ui.notification;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.sm.R;

import java.util.ArrayList;

public class DropDownPreference extends Preference {
    private final ArrayAdapter<String> adapter;

    private final Context context;

    /**
     * Parallel to the adapter: the value at index i belongs to the title at index i, and each
     * addItem appends to both.
     */
    private final ArrayList<Object> values = new ArrayList<Object>();
    private TextView titleView;

    private SelectionCallback selectionCallback;
    final Spinner spinner;
    public DropDownPreference(Context context) {
        this(context, null);
    }

    public DropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Init the adapter.
        adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item);

        // Init the spinner.
        spinner = new Spinner(context);
        // Starts invisible, so the row shows the title and summary rather than the spinner itself.
        spinner.setVisibility(View.INVISIBLE);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerItemListener(this));

        // Do not need to store persistently.
        setPersistent(false);

        setOnPreferenceClickListener(new PreferenceClickListener(this));
    }

    public void setSelectionCallback(SelectionCallback callback) {
        selectionCallback = callback;
    }

    public void selectPosition(int position) {
        selectPosition(position, true);
    }
    public void selectPosition(int position, boolean callback) {
        Object value = values.get(position);

        // Set the summary and selection.
        if (!callback || selectionCallback == null || selectionCallback.onSelect(position, value)) {
            spinner.setSelection(position);
            setSummary(adapter.getItem(position));

            // Update dependencies.
            notifyDependencyChange(value == null);
        }
    }

    public void selectValue(Object value) {
        // Matching uses equals and takes the first equal entry. An unknown value changes nothing.
        int position = values.indexOf(value);
        if (position > -1) {
            selectPosition(position);
        }
    }

    public void addItem(int titleResId, Object value) {
        addItem(context.getResources().getString(titleResId), value);
    }

    public void addItem(String title, Object value) {
        adapter.add(title);
        values.add(value);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        titleView = (TextView) view.findViewById(android.R.id.title);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Attach spinner widget to layout.
        if (!view.equals(spinner.getParent())) {
            if (spinner.getParent() != null) {
                // Reattach.
                ((ViewGroup) spinner.getParent()).removeView(spinner);
            }

            ((ViewGroup) view).addView(spinner, 0/*index*/);
            // The cast holds only when the bound view is a LinearLayout, whose addView gives the
            // child LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) spinner.getLayoutParams();
            // A width of 0 keeps the invisible spinner from taking horizontal space in the row.
            params.width = 0;
            params.gravity = Gravity.TOP;
            params.topMargin = context.getResources().
                    getDimensionPixelSize(R.dimen.dropdown_list_top_margin);
            spinner.setLayoutParams(params);

            // On the rebind that follows, the spinner already sits in this view, so this branch is
            // skipped.
            notifyChanged();
        }
    }

    /**
     * Return true from onSelect to accept the selection, or false to keep the previous one.
     */
    public interface SelectionCallback {
        public boolean onSelect(int position, Object value);
    }
}
