/*
 * Derives an overall device-security state from the device-security provider and a CSC feature
 * flag, and reads or writes a few of the provider's rows. getSecurityState checks in a fixed
 * order: the anti-malware disable flag, then the usage-permission preference, then the number of
 * threat rows, then the age of the last scan. An earlier condition therefore hides every later
 * one. Preference rows are read by appending the key to preferenceUri and taking the value column
 * of the first row.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.List;

public class ThreatStateUtil
{
	/**
	 * No cursor or no row means the permission was never answered. A value that
	 * Boolean.parseBoolean reads as true maps to safe, and anything else, including null, maps to
	 * inactivated.
	 */
	private static SecurityState getEulaState(Context context) {
		SecurityState state = SecurityState.STATE_EULA_UNCONFIRMED;
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(DeviceSecurityUris.preferenceUri,
						"permission_function_usage"), null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Boolean granted = Boolean.valueOf(Boolean
						.parseBoolean(cursor.getString(cursor
								.getColumnIndex("value"))));
				if (granted.booleanValue()) {
					state = SecurityState.STATE_SAFE;
				} else {
					state = SecurityState.STATE_EULA_INACTIVATED;
				}
			}
			cursor.close();
		}
		return state;
	}

	private static int getThreatCount(Context context) {
		Cursor cursor = context.getContentResolver().query(
				DeviceSecurityUris.threatUri, null, null, null, null);
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	/**
	 * Returns 0 when the cursor, the row or a parsable number is missing; Long.parseLong throws
	 * NumberFormatException for a null value too, so that case also gives 0.
	 */
	private static long getTimestamp(Context context, String key) {
		long parsed = 0L;
		long result = parsed;
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(DeviceSecurityUris.preferenceUri,
						key), null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String str = cursor.getString(cursor
						.getColumnIndex("value"));
				try {
					parsed = Long.parseLong(str);
					result = parsed;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					result = parsed;
				}
			}
			cursor.close();
		}
		return result;
	}

	private static boolean isAntiMalwareDisabled() {
		return CscFeature.getInstance().getEnableStatus(
				"CscFeature_SmartManager_DisableAntiMalware", false);
	}

	public static SecurityState getSecurityState(Context context) {
		SecurityState result;
		SecurityState eulaState;
		if (isAntiMalwareDisabled()) {
			result = SecurityState.STATE_DISABLED;
		} else {
			eulaState = getEulaState(context);
			if (eulaState == SecurityState.STATE_EULA_UNCONFIRMED) {
				result = SecurityState.STATE_EULA_UNCONFIRMED;
			} else if (eulaState == SecurityState.STATE_EULA_INACTIVATED) {
				result = SecurityState.STATE_EULA_INACTIVATED;
			} else if (getThreatCount(context) > 0) {
				result = SecurityState.STATE_THREAT_DETECTED;
			} else {
				// A zero last-scan time falls back to the initialization time; if both are 0, the
				// age check fails and the state is safe.
				long timestamp = getTimestamp(context, "last_scanned_time");
				if (timestamp == 0L)
					timestamp = getTimestamp(context, "initialization_completed_time");
				// at risk when the last scan is more than a week old
				if ((timestamp > 0L) && (System.currentTimeMillis() - timestamp > 604800000L))
					result = SecurityState.STATE_AT_RISK;
				else
					result = SecurityState.STATE_SAFE;
			}
		}
		return result;
	}

	/**
	 * Updates the existing permission_wifi_usage row and, when no row changed, inserts one; only
	 * the insert carries the key column, because the update addresses its row through the URI.
	 */
	public static void setWifiPermission(Context context,
			boolean granted) {
		ContentValues values = new ContentValues();
		values.put("value", Boolean.toString(granted));
		if (context
				.getContentResolver()
				.update(Uri.withAppendedPath(DeviceSecurityUris.preferenceUri,
						"permission_wifi_usage"), values, null,
						null) <= 0) {
			values.put("key", "permission_wifi_usage");
			context.getContentResolver().insert(
					DeviceSecurityUris.preferenceUri, values);
		}
	}

	/**
	 * Collects the package_name column of every threat row in cursor order; the list is empty when
	 * there is no cursor or no rows.
	 */
	public static List<String> getPackageNames(Context context) {
		ArrayList<String> packageNames = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(
				DeviceSecurityUris.threatUri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				do
					packageNames.add(cursor.getString(cursor
							.getColumnIndex("package_name")));
				while (cursor.moveToNext());
			cursor.close();
		}
		return packageNames;
	}

	public static enum SecurityState {
		STATE_DISABLED, STATE_EULA_UNCONFIRMED, STATE_EULA_INACTIVATED, STATE_SAFE, STATE_AT_RISK, STATE_THREAT_DETECTED;
	}
}
