/*
 * Models one found junk entry (app cache, system cache, residual folder or ad folder) together
 * with its selection, checked and cleaned flags for display. Scan callbacks build entries through
 * the full constructor, while the short constructor makes a titled entry that carries only a
 * cleanable flag. Equality and hashing cover the mutable flags and size, so changing them changes
 * how an item compares.
 */
package com.samsung.android.sm.opt.storage;

import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

import java.util.Objects;

public class JunkItem2
{
    /**
     * Defaults to CACHE, which is the type left by the title-only constructor.
     */
    private JunkType type = JunkType.CACHE;

    private String packageName = null;

    private String path = null;

    private String label = null;

    private long size = 0;

    private boolean deletable = false;

    private String description = null;

    private String title;

    private boolean selected;

    private boolean checked;

    private boolean cleaned;
    
    /**
     * Set only by the title-only constructor; the full constructor always stores false.
     */
    private boolean cleanable;

    /**
     * Leaves type CACHE, size 0 and the text fields null apart from title; all three state flags
     * start false.
     */
    public JunkItem2(String title, boolean cleanable) {
        super();
        this.title = title;
        this.selected = false;
        this.checked = false;
        this.cleaned = false;
        this.cleanable = cleanable;

    }
    
    /**
     * Items start unchecked and not cleaned, and selected is taken from the caller; scan callbacks
     * pass true here.
     */
    public JunkItem2(JunkType type, String packageName, String path, String label, long size, boolean deletable,
            String description, String title, boolean selected)
    {
        super();
        this.type = type;
        this.packageName = packageName;
        this.path = path;
        this.label = label;
        this.size = size;
        this.deletable = deletable;
        this.description = description;
        this.title = title;
        this.selected = selected;
        this.checked = false;
        this.cleaned = false;
        this.cleanable = false;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof JunkItem2))
            return false;
        JunkItem2 temp = (JunkItem2) obj;
        // String fields may be null depending on the junk type
        return type.equals(temp.getType()) && Objects.equals(packageName, temp.getPackageName()) &&
                Objects.equals(path, temp.getPath()) && Objects.equals(label, temp.getLabel()) &&
                size == temp.getSize() && deletable == temp.isDeletable() &&
                Objects.equals(description, temp.getDescription()) && Objects.equals(title, temp.getTitle()) &&
                selected == temp.isSelected() && checked == temp.isChecked() && cleaned == temp.isCleaned();
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        result = 31 * result + ((type == null) ? 0 : type.hashCode());
        result = 31 * result + ((type == null) ? 0 : type.hashCode());
        result = 31 * result + ((type == null) ? 0 : type.hashCode());
        result = 31 * result + ((label == null) ? 0 : label.hashCode());
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + (deletable ? 1 : 0);
        result = 31 * result + ((description == null) ? 0 : description.hashCode());
        result = 31 * result + ((title == null) ? 0 : title.hashCode());
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (cleaned ? 1 : 0);
        return result;
    }

    public JunkType getType()
    {
        return type;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getPath()
    {
        return path;
    }

    public String getLabel()
    {
        return label;
    }

    public long getSize()
    {
        return size;
    }

    public boolean isDeletable()
    {
        return deletable;
    }

    public String getDescription()
    {
        return description;
    }

    public String getTitle()
    {
        return title;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isCleaned()
    {
        return cleaned;
    }

    public void setCleaned(boolean cleaned)
    {
        this.cleaned = cleaned;
    }

    public boolean isCleanable()
    {
        return cleanable;
    }
    
    /**
     * Used when cache entries with the same label are merged, which moves size from one item to
     * another.
     */
    public void setSize(long size) {
        this.size = size;
    }

}
