package com.samsung.android.sdk;

import android.os.Build;

public class SamsungDeviceCheck {
	/**
	 * Read once when the class loads.
	 */
	private static String brand = Build.BRAND;
	private static String manufacturer = Build.MANUFACTURER;
	
	/***
	 * Check and return flag if the device is Samsung
	 * @return True if the device is Samsung, otherwise False
	 */
	public static boolean isSamsungDevice() {
		
		if (brand != null && manufacturer != null)
		{
			// A case-insensitive match of either field is enough, but a null in either field gives
			// false.
			if ( brand.compareToIgnoreCase("Samsung")==0 || manufacturer.compareToIgnoreCase("Samsung")==0)
				return true;
			else
				return false;
		}
		else 
			return false;
	}
}
