/*
 * Stand-in for the anti-malware engine vendor's parcel creator of Threat.
 */
package com.zenrivio.dsf.scan.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ThreatCreator implements Parcelable.Creator<Threat> {
    @Override
    public Threat createFromParcel(Parcel in) {
        return new Threat(in);
    }

    @Override
    public Threat[] newArray(int size) {
        return new Threat[size];
    }
}
