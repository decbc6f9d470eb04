/*
 * Adapts a ModuleActivity to a one-argument callback. Mode 0 takes a SplashDialogFragment and
 * starts an interop check through the session's version-check helper, and any other mode takes a
 * String and loads it as content. In mode 0 the check's result arrives later in
 * ModuleCompletionFunction, which holds the same activity, dialog and helper.
 */
package app.module;

import app.browser.SplashDialogFragment;

import checks.Assertions;

import app.content.Modo4InteropKt;
import app.content.VersionCheckHelper;

import app.functions.Function1;

import kotlin.Unit;

import welbemex.kurogo.activity.ModuleActivity;

/**
 * The mode picks what invoke expects in obj. Both branches return Unit.INSTANCE.
 */
public final class ModuleActionFunction implements Function1 {
    public final int mode;
    public final ModuleActivity activity;

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                ModuleActivity moduleActivity = this.activity;
                SplashDialogFragment splashDialogFragment = (SplashDialogFragment) obj;
                VersionCheckHelper navigator = moduleActivity.sessionHelper.getVersionCheckHelper();
                // The completion callback is built before the check starts so it already holds the
                // dialog to dismiss and the helper to navigate with.
                ModuleCompletionFunction moduleCompletionFunction = new ModuleCompletionFunction(moduleActivity, splashDialogFragment, navigator);
                Assertions.checkNotNullParameter(navigator, "<this>");
                Modo4InteropKt.isModo4Interop(navigator, moduleActivity, null, moduleCompletionFunction);
                return Unit.INSTANCE;
            default:
                // The string is loaded with true as the second loadContent argument; an obj that
                // is not a String throws ClassCastException here.
                this.activity.loadContent((String) obj, true);
                return Unit.INSTANCE;
        }
    }

    public ModuleActionFunction(ModuleActivity moduleActivity, int mode) {
        this.mode = mode;
        this.activity = moduleActivity;
    }
}
