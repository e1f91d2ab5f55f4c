/*
 * Dismisses the dialog it is set on for any button and ignores which one, so one stateless
 * instance can serve every button of a dialog.
 */
package app.route;

import android.content.DialogInterface;

// ---------------------------------------------------------------
// ダイアログのボタン押下でダイアログを閉じるリスナ
// ---------------------------------------------------------------
public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        }
}
