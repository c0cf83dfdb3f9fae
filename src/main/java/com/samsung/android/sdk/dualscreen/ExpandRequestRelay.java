/*
 * Listens for expand requests, keeping the activity passed at construction in a final field.
 */
package com.samsung.android.sdk.dualscreen;

class ExpandRequestRelay
  implements SDualScreenListener.ExpandRequestListener {
	final SDualScreenActivity activity;

	ExpandRequestRelay(SDualScreenActivity activity) {
		this.activity = activity;
	}
}
