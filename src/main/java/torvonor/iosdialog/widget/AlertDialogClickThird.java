/*
 * On click, dismisses the held AlertDialog's dialog without calling any listener.
 */
package torvonor.iosdialog.widget;

import android.view.View;

class AlertDialogClickThird  implements View.OnClickListener {
    AlertDialog dialog;
    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
