/*
 * Runs one of two UI actions chosen by kind: kind 0 clears the color filter of a Drawable target,
 * and any other kind shows a short starting-download toast on a BaseActivity target. The target is
 * cast to the type its kind expects, so a mismatched pair throws ClassCastException when run.
 */
package app.module;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import base.BaseActivity;
import app.zallerex.FileDownloadTask;

import edu.kean.keanmobile.R;

import java.util.ArrayList;

import welbemex.kurogo.activity.ModuleActivity;

public final class DownloadToastRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DownloadToastRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 0 falls to the default branch, so kinds 1, 2 and so on all show the
        // toast.
        switch (this.kind) {
            case 0:
                ((Drawable) this.target).clearColorFilter();
                return;
            default:
                BaseActivity baseActivity = (BaseActivity) this.target;
                ArrayList<Long> pendingIds = FileDownloadTask.pendingDownloadIds;
                // Only a ModuleActivity also gets its bottom loader updated with false.
                Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.toast_starting_download), Toast.LENGTH_SHORT).show();
                if (baseActivity instanceof ModuleActivity) {
                    ((ModuleActivity) baseActivity).updateBottomLoader(false);
                    return;
                }
                return;
        }
    }
}
