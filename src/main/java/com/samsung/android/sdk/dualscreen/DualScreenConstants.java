/*
 * Mirrors selected constant values from PackageManager, DualScreenManager and
 * DualScreenLaunchParams into public static fields of three nested holder classes by reflection.
 * Each holder lists field names in an array, and its static initializer runs the first time that
 * holder is used. The initializer looks up each name on the platform class and writes the value
 * into the same-named field of the holder. A name that cannot be copied only prints a stack trace,
 * leaving that field at its default of null or 0.
 */
package com.samsung.android.sdk.dualscreen;

import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.android.dualscreen.DualScreenLaunchParams;
import com.samsung.android.dualscreen.DualScreenManager;

import java.lang.reflect.Field;

class DualScreenConstants extends DualScreenBase {
	private static final String TAG = DualScreenConstants.class.getSimpleName();

	private DualScreenConstants() {}

	static class PackageManagerFeatures {
		/**
		 * Each name must match both a field declared on PackageManager and a public field below,
		 * because getField finds only public members.
		 */
		static String[] FEATURE_NAMES = { "FEATURE_DUALSCREEN" };
		public static String FEATURE_DUALSCREEN;

		// Copies each platform constant into the public static field of the same name.
		static {
			Log.d(TAG, "Reflecting..... <PackageManager> class");
			int size = FEATURE_NAMES.length;
			for (int iter = 0; iter < size; iter++) {
				try {
					Field origin = PackageManager.class.getDeclaredField(FEATURE_NAMES[iter]);
					Field target = PackageManagerFeatures.class.getField(FEATURE_NAMES[iter]);
					// The fields are static, so the object arguments to set and get are ignored
					// and the platform value is copied as is.
					target.set(target, origin.get(origin));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static class DualScreenManagerConstants {
		/**
		 * Every entry needs a public int field with the identical name here, or copying it fails
		 * with NoSuchFieldException and the field stays 0.
		 */
		static String[] FIELD_NAMES = { "FLAG_FINISH_TASK", "FLAG_FINISH_CALLED_ACTIVITIES", "FLAG_FINISH_SOURCE_ACTIVITY", "FLAG_FINISH_TOP_ACTIVITY", "FLAG_FINISH_ALL_ABOVE_CHOSEN_ACTIVITY", "FLAG_FINISH_REMAIN_TOP_ACTIVITY", "TRANSIT_EXPAND", "TRANSIT_SHRINK" };
		public static int FLAG_FINISH_TASK;
		public static int FLAG_FINISH_CALLED_ACTIVITIES;
		public static int FLAG_FINISH_SOURCE_ACTIVITY;
		public static int FLAG_FINISH_TOP_ACTIVITY;
		public static int FLAG_FINISH_ALL_ABOVE_CHOSEN_ACTIVITY;
		public static int FLAG_FINISH_REMAIN_TOP_ACTIVITY;
		public static int TRANSIT_EXPAND;
		public static int TRANSIT_SHRINK;

		// Copies each platform constant into the public static field of the same name.
		static {
			Log.d(TAG, "Reflecting..... <DualScreenManager> class");
			int size = FIELD_NAMES.length;
			for (int iter = 0; iter < size; iter++) {
				try {
					Field origin = DualScreenManager.class.getDeclaredField(FIELD_NAMES[iter]);
					Field target = DualScreenManagerConstants.class.getField(FIELD_NAMES[iter]);
					// A failure on one name does not stop the loop, so the other fields still
					// receive their values.
					target.set(target, origin.get(origin));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static class DualScreenLaunchParamsConstants {
		static String[] FIELD_NAMES = { "FLAG_COUPLED_TASK" };
		public static int FLAG_COUPLED_TASK;
		
		// Copies each platform constant into the public static field of the same name.
		static {
			Log.d(TAG, "Reflecting..... <DualScreenLaunchParams> class");
			int size = FIELD_NAMES.length;
			for (int iter = 0; iter < size; iter++) {
				try {
					Field origin = DualScreenLaunchParams.class.getDeclaredField(FIELD_NAMES[iter]);
					Field target = DualScreenLaunchParamsConstants.class.getField(FIELD_NAMES[iter]);
					target.set(target, origin.get(origin));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
