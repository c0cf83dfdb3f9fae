/*
 * Keeps byte-array entries under integer keys 1 to 16 and writes them to a Parcel in the layout
 * TlvCreator reads back.
 */
package com.samsung.android.service.DeviceRootKeyService;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class Tlv implements Parcelable {
    public static final Parcelable.Creator<Tlv> CREATOR = new
            TlvCreator();

    private HashMap<Integer, byte[]> entries;

    public Tlv() {
        entries = new HashMap<Integer, byte[]>();
    }

    public boolean setEntry(int key, byte[] value) {
        // Keys outside 1..16, such as 0 or 17, return false and change nothing; a repeated key
        // overwrites the earlier value.
        if (key < 1 || key >= 0x11) {
            return false;
        } else {
            entries.put(key, value);
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is the entry count, then for each entry its key, its length and the array;
        // writeByteArray adds its own length prefix as well.
        dest.writeInt(entries.size());
        for (Integer key : entries.keySet()) {
            dest.writeInt(key);
            dest.writeInt(entries.get(key).length);
            dest.writeByteArray(entries.get(key));
        }
    }
}
