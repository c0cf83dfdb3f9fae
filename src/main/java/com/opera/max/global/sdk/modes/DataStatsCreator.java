/*
 * Implements the Parcelable creator for DataStats by forwarding to DataStats.fromParcel, so a
 * malformed parcel produces null, and by allocating arrays typed as DataStats.
 */
package com.opera.max.global.sdk.modes;

import android.os.Parcel;
import android.os.Parcelable;

final class DataStatsCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel parcel) {
		return createTyped(parcel);
	}

	public Object[] newArray(int size) {
		return newTypedArray(size);
	}

	public DataStats createTyped(Parcel parcel) {
		return DataStats.fromParcel(parcel);
	}

	public DataStats[] newTypedArray(int size) {
		return new DataStats[size];
	}
}
