/*
 * Holds three byte counters (received, sent and saved) and carries them across processes as a
 * Parcelable. writeToParcel writes the three longs in that order, and fromParcel, reached through
 * DataStatsCreator, reads them back in the same order.
 */
package com.opera.max.global.sdk.modes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents processed data statistics.
 * 
 */
public class DataStats implements Parcelable {
	private final long received;
	private final long sent;
	private final long saved;

	public DataStats(long received, long sent, long saved) {
		this.received = received;
		this.sent = sent;
		this.saved = saved;
	}

	/**
	 * Gets the number of bytes saved.
	 * 
	 * @return The number of bytes saved.
	 */
	public long getSaved() {
		return saved;
	}

	public static final Creator<DataStats> CREATOR = new DataStatsCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(received);
		out.writeLong(sent);
		out.writeLong(saved);
	}

	public static DataStats fromParcel(Parcel in) {
		try {
			long received = in.readLong();
			long sent = in.readLong();
			long saved = in.readLong();
			return new DataStats(received, sent, saved);
		} catch (Exception e) {
			// Any failure while reading, such as a Parcel with too little data, yields null
			// instead of an exception, so createFromParcel callers must handle null.
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getName()).append(" [");
		builder.append("received=")
			.append(received).append(", ");
		builder.append("sent=")
			.append(sent).append(", ");
		builder.append("saved=")
			.append(saved).append("]");
		return builder.toString();
	}
}
