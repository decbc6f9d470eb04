/*
 * Receives the Boolean result of the interop check started by ModuleActionFunction and acts on it.
 * The splash dialog is dismissed first in both cases. A true result hands the activity's current
 * intent to the helper's openKurogoContentActivity and finishes this activity, while false posts
 * an ActivityTask with code 2 to the UI thread and keeps the activity open.
 */
package app.module;

import androidx.fragment.app.DialogFragment;

import app.browser.SplashDialogFragment;

import app.content.VersionCheckHelper;

import app.functions.Function1;

import kotlin.Unit;

import java.util.Objects;

import welbemex.kurogo.activity.ModuleActivity;

/**
 * Callback for the interop check. It dismisses the dialog, then branches on the Boolean
 * result.
 */
public final class ModuleCompletionFunction implements Function1 {
    public final ModuleActivity activity;
    public final SplashDialogFragment fragment;
    public final VersionCheckHelper navigator;

    public ModuleCompletionFunction(ModuleActivity moduleActivity, SplashDialogFragment splashDialogFragment, VersionCheckHelper versionCheckHelper) {
        this.activity = moduleActivity;
        this.fragment = splashDialogFragment;
        this.navigator = versionCheckHelper;
    }

    @Override
    public final Object invoke(Object obj) {
        ModuleActivity moduleActivity = this.activity;
        DialogFragment dialog = this.fragment;
        VersionCheckHelper helper = this.navigator;
        // Unboxing means a null result throws NullPointerException before the dialog is dismissed.
        boolean isModo4Interop = ((Boolean) obj).booleanValue();
        int defaultIndex = ModuleActivity.DEFAULT_INDEX;
        Objects.requireNonNull(moduleActivity);
        dialog.dismiss();
        if (isModo4Interop) {
            helper.openKurogoContentActivity(moduleActivity, moduleActivity.getIntent());
            // Finishing after the hand-off removes this screen, so going back from the opened
            // content does not land here.
            moduleActivity.finish();
        } else {
            moduleActivity.runOnUiThread(new ActivityTask(moduleActivity, 2));
        }
        return Unit.INSTANCE;
    }
}
