/*
 * Listens for shrink requests, keeping the activity passed at construction in a final field.
 */
package com.samsung.android.sdk.dualscreen;

class ShrinkRequestRelay
  implements SDualScreenListener.ShrinkRequestListener {
	final SDualScreenActivity activity;

	ShrinkRequestRelay(SDualScreenActivity activity) {
		this.activity = activity;
	}
}
