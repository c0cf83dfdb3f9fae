/*
 * Describes one mode with its tag, display name, enabled state and timer settings, and serialises
 * it as a Parcelable through ModeCreator. The parcel layout is versioned: tag, name and enabled
 * come first, then a version int, then the timer fields present from version 2. This lets
 * fromParcel accept shorter parcels that end after the enabled flag.
 */
package com.opera.max.global.sdk.modes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mode containing all the information about the mode and its current state.
 * 
 */
public class MaxMode implements Parcelable {
	private final int kind;
	private final String tag;
	private final String name;
	private final boolean enabled;
	private final boolean timed;
	private final boolean timer;
	private final long timerTotal;
	private final int timerLevel;
	
	public MaxMode(int kind, String tag, String name, boolean enabled, boolean timed, boolean timerOn, long timerTotal, int timerLevel) {
		this.kind = kind;
		this.tag = tag;
		this.name = name;
		this.enabled = enabled;
		this.timed = timed;
		this.timer = timerOn;
		this.timerTotal = timerTotal;
		this.timerLevel = timerLevel;
	}

	/**
	 * Written right after the enabled flag, and readers use it to decide whether the four timer
	 * fields follow.
	 */
	private static final int VERSION = 2;
	
	public static final Creator<MaxMode> CREATOR = new ModeCreator();	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(tag);
		out.writeString(name);
		out.writeInt(enabled ? 1 : 0);
		out.writeInt(VERSION);
		
		out.writeInt(timed ? 1 : 0);
		out.writeInt(timer ? 1 : 0);
		out.writeLong(timerTotal);
		out.writeInt(timerLevel);
	}

	public static MaxMode fromParcel(Parcel in) {
		try {
			String tag = in.readString();
			String name = in.readString();
			boolean enabled = in.readInt() == 1;

			boolean timed = false;
			boolean timerOn = false;
			long timerTotal = -1;
			int timerLevel = 0;
			int version = 1;
			// Errors while reading the optional tail are swallowed, so a parcel with valid leading
			// fields still yields a MaxMode, keeping the defaults for whatever was not read.
			try {
				// When nothing follows the enabled flag, the defaults stand: not timed, timer off,
				// timerTotal -1, timerLevel 0 and version 1.
				if (in.dataAvail() > 0) {
					version = in.readInt();
					if (version >= 2) {
						timed = in.readInt() == 1;
						timerOn = in.readInt() == 1;
						timerTotal = in.readLong();
						timerLevel = in.readInt();
					}
				}
			} catch (Exception e) {
				// ignored
			}
			// The version read from the parcel, or 1 by default, is what fills the kind field.
			return new MaxMode(version, tag, name, enabled, timed, timerOn, timerTotal, timerLevel);
		} catch (Exception e) {
			// A failure while reading tag, name or enabled returns null rather than a partial
			// mode.
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getName()).append(" [");
		builder.append("tag=")
			.append(tag).append(", ");
		builder.append("name=")
			.append(name).append(", ");
		builder.append("enabled=")
			.append(enabled).append(", ");
		builder.append("timed=")
			.append(timed ? "yes" : "no").append(", ");
		builder.append("timer=")
			.append(timer ? "on" : "off").append(", ");
		builder.append("timerTotal=");
		builder.append(timerTotal).append(", ");
		builder.append("timerLevel=");
		builder.append(timerLevel).append("]");
		return builder.toString();
	}
}
