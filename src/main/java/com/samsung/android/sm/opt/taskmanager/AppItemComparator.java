/*
 * Sorts AppItem entries by three keys in turn, each consulted only when the one before it ties.
 */
package com.samsung.android.sm.opt.taskmanager;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders running apps: foreground, then visible, then the rest; within each, most memory first,
 * then by label.
 */
public class AppItemComparator implements Comparator<AppItem> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(AppItem a, AppItem b) {
        if (a.getPriority() != b.getPriority()) {
            return a.getPriority() - b.getPriority();
        }
        if (a.getMemoryKb() != b.getMemoryKb()) {
            return a.getMemoryKb() > b.getMemoryKb() ? -1 : 1;
        }
        // String.valueOf turns a null label into the text "null" instead of throwing; the Collator
        // orders by the rules of the locale that was default at construction.
        return collator.compare(String.valueOf(a.getLabel()), String.valueOf(b.getLabel()));
    }
}
