/*
 * Holds the content URIs of the device-security provider, all under one authority with a table
 * name as the last path segment. ThreatStateUtil queries threatUri directly and appends a
 * preference key to preferenceUri to address a single preference row.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.net.Uri;

public class DeviceSecurityUris
{
	public static final Uri historyUri = Uri
			.parse("content://com.samsung.android.sm.security.devicesecurityprovider/history");
	public static final Uri threatUri = Uri
			.parse("content://com.samsung.android.sm.security.devicesecurityprovider/threat");
	public static final Uri appVerificationUri = Uri
			.parse("content://com.samsung.android.sm.security.devicesecurityprovider/app_verification");
	public static final Uri serviceUri = Uri
			.parse("content://com.samsung.android.sm.security.devicesecurityprovider/service");
	public static final Uri preferenceUri = Uri
			.parse("content://com.samsung.android.sm.security.devicesecurityprovider/preference");
	public static final Uri scanInProgressUri = Uri
			.parse("content://com.samsung.android.sm.security.devicesecurityprovider/scan_in_progress");
}
