/*
 * Shows one non-cancelable progress dialog over an activity and dismisses it; show is skipped for
 * a missing or finishing activity.
 */
package dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A plain progress dialog shown while a purchase runs.
 */
public class LoadingDialog {

    private ProgressDialog dialog;

    public void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is dropped even when the dialog was already gone, so a second dismiss does
        // nothing.
        dialog = null;
    }
}
