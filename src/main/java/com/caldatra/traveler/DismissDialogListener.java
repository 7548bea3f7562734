/*
 * Dialog button listener that dismisses the clicked dialog whichever button was pressed, and keeps
 * the showData reference it was built with.
 */
package com.caldatra.traveler;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
 
  final MyBookingDetail.showData showData;
 
  DismissDialogListener(MyBookingDetail.showData show) {
      this.showData = show;
  }
 
  @Override
  public void onClick(DialogInterface dialog, int which) {
      
      dialog.dismiss();
  }
}
