/*
 * Holds a Dialog that the package's click wrappers dismiss.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;

public class AlertDialog {

    Dialog dialog;

}
