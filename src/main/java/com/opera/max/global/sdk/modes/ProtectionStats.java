/*
 * Holds a version number and a sparse map from int keys to long values, and moves them between
 * processes as a Parcelable via ProtectionStatsCreator. The parcel layout is a version int, an
 * entry count, then one key and value pair per entry in the SparseArray's index order.
 */
package com.opera.max.global.sdk.modes;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Represents protection statistics.
 * 
 */
public class ProtectionStats implements Parcelable {
	private final int version;
	private final SparseArray<Long> longItems;

	public ProtectionStats(int version, SparseArray<Long> longItems) {
		this.version = version;
		this.longItems = longItems;		
	}
	
	public static final Creator<ProtectionStats> CREATOR = new ProtectionStatsCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The written version is always 1, independent of the version field this object holds.
		final int VERSION = 1;
		out.writeInt(VERSION);		
		
		// long items
		int size = longItems.size();
		out.writeInt(size);
		for (int i = 0; i < size; ++i) {
			// SparseArray keeps keys sorted, so index order writes the keys ascending.
			out.writeInt(longItems.keyAt(i));
			out.writeLong(longItems.valueAt(i));
		}
	}

	public static ProtectionStats fromParcel(Parcel in) {
		try {
			int version = in.readInt();
			
			// long items
			int size = in.readInt();
			// Since keys arrive ascending, append can add each pair at the end. A count of 0 gives
			// an empty map, and any read failure returns null.
			SparseArray<Long> longItems = new SparseArray<Long>(size);
			for (int i= 0; i < size; ++i) {
				longItems.append(in.readInt(), in.readLong());
			}
			
			return new ProtectionStats(version, longItems);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getName()).append(" [");
		builder.append("version=")
			.append(version);
		builder.append("longItems=")
			.append(longItems.toString()).append("]");
		return builder.toString();
	}
}
