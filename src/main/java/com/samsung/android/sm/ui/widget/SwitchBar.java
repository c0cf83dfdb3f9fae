/*
 * Keeps all of its on/off state in the inner Switch. setChecked, isChecked and the bar's own
 * onClick all act on it, and the bar is its OnCheckedChangeListener, so it passes each change to
 * the listener list in the order the listeners were added. setEnabled reaches the label and the
 * switch as well as the bar.
 */
package com.samsung.android.sm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sm.R;

import java.util.ArrayList;

/**
 * The on/off bar at the top of a feature screen: a label and a switch. A tap on the bar toggles the
 * switch unless the screen sets its own click listener. Every checked change, set by a tap or by
 * setChecked, goes to the SwitchBarListeners; the first of them keeps the label in step.
 */
public class SwitchBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public interface SwitchBarListener {
        void onSwitchChanged(Switch switchView, boolean isChecked);
    }

    private final TextView textView;
    private final Switch switchView;
    /**
     * Listeners run in the order they were added. Adding the same listener twice makes it run
     * twice, and removeSwitchBarListener drops only its first occurrence.
     */
    private final ArrayList<SwitchBarListener> listeners = new ArrayList<>();

    public SwitchBar(Context context) {
        this(context, null);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.switch_bar, this);
        int padding = getResources().getDimensionPixelSize(R.dimen.switch_bar_padding);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.switch_bar_background, null));
        textView = (TextView) findViewById(R.id.switch_text);
        switchView = (Switch) findViewById(R.id.switch_widget);
        switchView.setOnCheckedChangeListener(this);
        setOnClickListener(this);
        addSwitchBarListener(new SwitchLabelUpdater(this));
        // Registering the checked-change listener does not report the switch's current state, so
        // the label is set once here from whatever state the layout starts with.
        setTextViewLabel(switchView.isChecked());
    }

    public void setChecked(boolean checked) {
        // CompoundButton notifies only on a real change, so setting the value the switch already
        // has reaches no listener; a different value reaches every listener, the same as a tap.
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    public void setTextViewLabel(boolean checked) {
        textView.setText(checked ? R.string.button_on : R.string.button_off);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also gives up the bar's space in the layout, which INVISIBLE would keep.
        setVisibility(View.GONE);
    }

    public void addSwitchBarListener(SwitchBarListener listener) {
        listeners.add(listener);
    }

    public void removeSwitchBarListener(SwitchBarListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onClick(View view) {
        // The tap goes through Switch.toggle, so a tap on the bar reaches the listeners by the
        // same path as a tap on the switch itself.
        switchView.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The loop walks the live list, so a listener must not add or remove listeners inside
        // onSwitchChanged; that would throw ConcurrentModificationException.
        for (SwitchBarListener listener : listeners) {
            listener.onSwitchChanged(switchView, isChecked);
        }
    }
}
