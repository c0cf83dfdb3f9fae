package com.zenrivio.sustention;

import android.os.Parcelable;

/**
 * A parcelable lock handle, so it can also be passed to a remote process.
 */
public interface SustentionLock extends Parcelable {

}
