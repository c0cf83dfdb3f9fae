/*
 * Listens for screen changes, keeping the activity passed at construction in a final field.
 */
package com.samsung.android.sdk.dualscreen;

class ScreenChangeRelay
  implements SDualScreenListener.ScreenChangeListener {
	final SDualScreenActivity activity;

	ScreenChangeRelay(SDualScreenActivity activity) {
		this.activity = activity;
	}
}
