/*
 * Delayed task that removes the DialogService card, then drops any further pending posts of
 * hideRunnable.
 */
package com.pelravia.songnotifications;

class DialogServiceHideRunnable implements Runnable {
   final DialogService service;

   DialogServiceHideRunnable(DialogService service) {
      this.service = service;
   }

   @Override
   public void run() {
      this.service.hideDialog();
      this.service.handler.removeCallbacks(this.service.hideRunnable);
   }
}
