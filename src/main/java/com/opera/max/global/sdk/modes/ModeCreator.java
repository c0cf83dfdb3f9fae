/*
 * Rebuilds MaxMode objects from parcels for the Parcelable machinery: createFromParcel delegates
 * to MaxMode.fromParcel, and newArray allocates a null-filled MaxMode array of the requested size.
 */
package com.opera.max.global.sdk.modes;

import android.os.Parcel;
import android.os.Parcelable;

final class ModeCreator implements Parcelable.Creator {
    ModeCreator() {
    }

    public MaxMode createFromParcel(Parcel parcel) {
        return this.createMode(parcel);
    }

    public MaxMode createMode(Parcel parcel) {
        return MaxMode.fromParcel(parcel);
    }

    public MaxMode[] newArray(int size) {
        return this.createModeArray(size);
    }

    public MaxMode[] createModeArray(int size) {
        return new MaxMode[size];
    }
}
