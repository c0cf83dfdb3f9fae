/*
 * Maps a feature type number to an Android API level check, then asks SlookImpl whether that
 * feature is enabled; unknown type numbers throw.
 */
package com.samsung.android.sdk.feature;

import android.os.Build;

import com.samsung.android.sdk.look.SlookImpl;

public final class FeatureSupportChecker {
	public boolean isFeatureSupported(int type)
    {
    	switch (type)
    	{
		case 1:
	   	case 2:
	   	case 3:
	   	case 4:
	   	case 5:
      		// Types 1 to 5 need API 17 or higher; on API 16 they report false without querying
      		// SlookImpl.
      		if (Build.VERSION.SDK_INT < 17) {
             return false;
      		}
      		return SlookImpl.isFeatureEnabled(type);
		case 6:
			if (Build.VERSION.SDK_INT < 19) {
           		return false;
      		}
      		return SlookImpl.isFeatureEnabled(type);
		case 7:
      		if (Build.VERSION.SDK_INT < 19) {
            	return false;
     		}
			// Below API 21 this type is checked through type 6
			if (Build.VERSION.SDK_INT < 21) {
            	return SlookImpl.isFeatureEnabled(6);
      		}
			return SlookImpl.isFeatureEnabled(type);
		default:
    	    // Any type outside 1 to 7, such as 0 or 8, lands here.
    	    throw new IllegalArgumentException("The type(" + type + ") is not supported.");
     	}
    }
}
