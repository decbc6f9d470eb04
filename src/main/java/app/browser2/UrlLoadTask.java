/*
 * Opens a URL in a new BrowserFragment. urls[0] is both the fragment's address and the source of
 * the RenviTro page passed to PageLoader.commitFragment, and that page is null when urls[0] is
 * null. The commit goes to the application's current activity, cast to ModuleActivity. The
 * activity given to the constructor is used only to hide its bottom loader. pageTitle and
 * pageSubtitle are passed to setHttpAuthCredentials.
 */
package app.browser2;

import app.browser.BaseWebFragment;
import app.browser.BrowserFragment;

import base.BaseActivity;

import app.renvitro.RenviTro;

import app.renvitro.RenviTroCreator;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

public final class UrlLoadTask implements Runnable {

    public final String[] urls;
    public final BaseActivity activity;
    public final String pageTitle;
    public final String pageSubtitle;

    public UrlLoadTask(String[] urls, BaseActivity activity, String pageTitle, String pageSubtitle) {
        this.urls = urls;
        this.activity = activity;
        this.pageTitle = pageTitle;
        this.pageSubtitle = pageSubtitle;
    }

    @Override
    public final void run() {
        try {
            final BaseWebFragment fragment = BrowserFragment.newInstance(urls[0]);
            // This assumes the application's current activity is a ModuleActivity. The cast throws
            // ClassCastException for any other activity type.
            final ModuleActivity currentActivity = (ModuleActivity) KurogoApplication.instance.currentActivity;
            final String url = urls[0];
            // The checked Exception thrown when RenviTroCreator is not set up is rethrown
            // unchecked by sneakyThrow, so no fragment is committed.
            if (!(RenviTroCreator.getAppUrl != null && RenviTroCreator.getBaseUrl != null)) {
                throw new Exception("RenviTroCreator.init() must be called before calling create()");
            }
            RenviTro renviTro = null;
            if (url != null) {
                final app.functions.ThunkFunction<String> appUrl = RenviTroCreator.getAppUrl;
                if (appUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                    throw null;
                }
                final app.functions.ThunkFunction<String> baseUrl = RenviTroCreator.getBaseUrl;
                if (baseUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                    throw null;
                }
                final app.functions.ThunkFunction<String> applicationId = RenviTroCreator.getApplicationId;
                if (applicationId == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                    throw null;
                }
                renviTro = new RenviTro(url, appUrl, baseUrl, applicationId);
            }
            // Everything after the RenviTro check uses the full urls array, while the page and
            // fragment are both built from urls[0] alone.
            PageLoader.commitFragment(currentActivity, renviTro, fragment, urls);
            if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).hideBottomLoader();
            }
            // The credentials are handed over only after the commit and the loader update, so they
            // are set on a fragment that is already committed.
            fragment.setHttpAuthCredentials(pageTitle, pageSubtitle);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions from run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
