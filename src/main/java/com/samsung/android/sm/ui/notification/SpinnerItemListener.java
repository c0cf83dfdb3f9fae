/*
 * Forwards each spinner pick of a DropDownPreference to that preference.
 */
package com.samsung.android.sm.ui.notification;

import android.view.View;
import android.widget.AdapterView;

/**
* Listener that selects the chosen spinner item in the preference.
*/
class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
   final DropDownPreference preference;

   SpinnerItemListener(DropDownPreference preference) {
     this.preference = preference;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
     // Passes through the one-argument selectPosition, so the preference's SelectionCallback can
     // still reject the pick.
     preference.selectPosition(position);
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
