/*
 * Click listener on the DialogService card that calls hideDialog when the card is tapped.
 */
package com.pelravia.songnotifications;

import android.view.View;

class DialogServiceClickListener implements View.OnClickListener {
   final DialogService service;

   DialogServiceClickListener(DialogService service) {
      this.service = service;
   }

   @Override
   public void onClick(View view) {
      this.service.hideDialog();
   }
}
