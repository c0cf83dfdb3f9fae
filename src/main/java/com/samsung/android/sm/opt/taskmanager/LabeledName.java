/*
 * Pairs a name with a display title, both set once in the constructor and never changed.
 */
package com.samsung.android.sm.opt.taskmanager;

public class LabeledName {
    private String name;
    private String title;

    public LabeledName(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
