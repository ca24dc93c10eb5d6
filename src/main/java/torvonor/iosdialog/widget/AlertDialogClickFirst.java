/*
 * Forwards a click to the stored listener, then dismisses the held AlertDialog's dialog; both
 * fields must be set first.
 */
package torvonor.iosdialog.widget;

import android.view.View;

class AlertDialogClickFirst implements View.OnClickListener {

        View.OnClickListener listener;
        AlertDialog dialog;
        @Override
        public void onClick(View v) {
            listener.onClick(v);
            dialog.dialog.dismiss();
        }
}
