/*
 * Builds and shows an alert dialog on the application's current activity from a parameter map
 * holding title, message, button titles and button URLs. Cancelling the dialog, whether by back
 * press or by the negative button that CancelOnClickListener forwards to the same listener,
 * resolves cancelButtonURL with RenviTroImpl. It may then start a hello or locate-site task
 * carrying the URL's fragment parameters merged into the site location params. The positive button
 * resolves confirmButtonWebURL: a relative URL cancels any running locate-site task and switches
 * site, while other URLs may start a hello or locate-site task without extra params. Nothing
 * happens when no activity is current, and the dialog is shown only when that activity is not
 * finishing.
 */
package app.zallerex;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.auth.HelloRequest;
import app.auth.HelloTask;
import app.auth.LocateSiteTask;
import app.browser2.UrlNavigator;
import base.BaseActivity;
import app.common.Strings;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import logging.Logger;
import app.site.SiteLocationManager;
import app.urls.AppLinks;
import util.ViewUtils;
import welbemex.kurogo.application.KurogoApplication;

public final class AlertDialogRunnable implements Runnable {
    /**
     * The map is kept by reference and read again each time a listener fires, so the button URLs
     * are looked up at click time, not when run() executes.
     */
    public final HashMap params;

    public AlertDialogRunnable(HashMap params) {
        this.params = params;
    }

    // Lets a checked exception leave a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast is erased at runtime, so the original Exception is thrown unchanged;
        // the RuntimeException return type exists only so callers can write throw in front of the
        // call.
        throw (T) throwable;
    }

    @Override
    public final void run() {
        // With no current activity there is nothing to host the dialog, so the runnable returns
        // without building it.
        if (KurogoApplication.instance.currentActivity == null) {
            return;
        }
        // Title and message are cast to String, so a non-String value under either key throws
        // ClassCastException here.
        final AlertDialog dialog = DialogUtils.createAlertDialog(
                KurogoApplication.instance.currentActivity,
                (String) this.params.get("title"),
                (String) this.params.get("message")
        );

        // Used both for the dialog's own cancel and by the negative button through
        // CancelOnClickListener, so both routes run the same cancelButtonURL handling.
        final DialogInterface.OnCancelListener handleCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface paramDialogInterface) {
                // Dismissal comes first, so the dialog is already gone if the precondition check
                // below throws.
                ViewUtils.dismissDialog(dialog);

                // A missing or empty cancelButtonURL means cancelling only closes the dialog.
                if (!TextUtils.isEmpty((CharSequence) AlertDialogRunnable.this.params.get("cancelButtonURL"))) {
                    String url = (String) AlertDialogRunnable.this.params.get("cancelButtonURL");
                    ThunkFunction appUrl = AppLinks.appUrl;
                    // Both values must be set before a RenviTroImpl can be built. Otherwise the
                    // checked Exception leaves the listener unwrapped.
                    if (appUrl == null || AppLinks.baseUrl == null) {
                        throw AlertDialogRunnable.<RuntimeException>sneakyThrow(
                                new Exception("RenviTroCreator.init() must be called before calling create()"));
                    }

                    RenviTroImpl renviTro = null;
                    if (url != null) {
                        renviTro = new RenviTroImpl(url, appUrl, AppLinks.baseUrl, AppLinks.applicationId);
                    }
                    if (renviTro != null) {
                        String path = renviTro.getPath();
                        if (path != null) {
                            // Starts from the site location parameters and adds each
                            // fragment-parameter key whose getQueryParam lookup is non-null,
                            // wrapped as a one-element list; for example, a key id with value 7 is
                            // stored as id -> [7].
                            HashMap params = SiteLocationManager.getInstance().getSiteLocationParams();
                            try {
                                for (final Iterator iter = renviTro.getFragmentParameters().keySet().iterator(); iter.hasNext(); ) {
                                    String key = (String) iter.next();
                                    String param = renviTro.getQueryParam(key);
                                    if (param != null) {
                                        params.put(key, Collections.singletonList(param));
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while merging is only logged; the task below still
                                // starts with whatever entries were added before it.
                                Logger.debug(androidx.recyclerview.widget.d_2.c(e, Strings.builder("Exception in parseAlertDialog: ")));
                            }

                            // This matches a substring of the URL's path. A hello request that
                            // is already running suppresses a second one.
                            if (path.contains("/kurogo/hello.json")) {
                                if (!HelloRequest.helloRunning) {
                                    BaseActivity activity = KurogoApplication.instance.currentActivity;
                                    // This path passes the merged params to HelloTask, unlike the
                                    // confirm button, which uses the constructor without params.
                                    new HelloTask(activity, params).execute(new Void[0]);
                                }
                            } else if (path.contains("/kurogo/locatesite.json")) {
                                BaseActivity activity = KurogoApplication.instance.currentActivity;
                                LocateSiteTask task = new LocateSiteTask(activity, params, true);
                                // The listener is attached before execute so it is in place before
                                // the task can report; SiteLocatedCallback removes itself when it
                                // fires.
                                task.callbacks.addListener(new SiteLocatedCallback(task));
                                task.execute(new Void[0]);
                            }
                        }
                    }
                }
            }

        };

        dialog.setOnCancelListener(handleCancelListener);
        // Enables cancelling by back press, which routes through handleCancelListener.
        dialog.setCancelable(true);

        if (!TextUtils.isEmpty((CharSequence) this.params.get("cancelButtonTitle"))) {
            // The negative button appears only with a non-empty title, and pressing it behaves
            // exactly like cancelling the dialog.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, (CharSequence) this.params.get("cancelButtonTitle"), new CancelOnClickListener(handleCancelListener));
        }

        if (!TextUtils.isEmpty((CharSequence) this.params.get("confirmButtonWebURL"))) {
            // Added only when confirmButtonWebURL is non-empty; the button title comes from
            // confirmButtonTitle, which is not checked for emptiness.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, (CharSequence) this.params.get("confirmButtonTitle"), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
                ViewUtils.dismissDialog(dialog);

                    String url = (String) AlertDialogRunnable.this.params.get("confirmButtonWebURL");
                    ThunkFunction appUrl = AppLinks.appUrl;
                    if (appUrl == null || AppLinks.baseUrl == null) {
                        throw AlertDialogRunnable.<RuntimeException>sneakyThrow(
                                new Exception("RenviTroCreator.init() must be called before calling create()"));
                    }

                    RenviTroImpl renviTro = null;
                    if (url != null) {
                        renviTro = new RenviTroImpl(url, appUrl, AppLinks.baseUrl, AppLinks.applicationId);
                    }
                    if (renviTro != null) {
                        // A relative URL is handled as a switch inside the app: any running
                        // locate-site task is cancelled first so it does not continue alongside
                        // the switch, then UrlNavigator.switchSite takes over.
                        if (renviTro.isRelative()) {
                            AsyncTask currentTask = LocateSiteTask.currentTask;
                            if (currentTask != null) {
                                currentTask.cancel(true);
                            }

                            UrlNavigator.switchSite(KurogoApplication.instance.currentActivity, renviTro);
                            Logger.timing("site switch time");
                        } else {
                            String path = renviTro.getPath();
                            if (path != null) {
                                // Absolute URLs start a task only for hello.json or
                                // locatesite.json paths; any other path does nothing.
                                if (path.contains("/kurogo/hello.json")) {
                                    if (!HelloRequest.helloRunning) {
                                        BaseActivity activity = KurogoApplication.instance.currentActivity;
                                        new HelloTask(activity).execute(new Void[0]);
                                    }
                                } else if (path.contains("/kurogo/locatesite.json")) {
                                    BaseActivity activity = KurogoApplication.instance.currentActivity;
                                    // No SiteLocatedCallback is attached on this path, so the
                                    // splash fragment is not cleared by it.
                                    new LocateSiteTask(activity).execute(new Void[0]);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Runs on every dismissal, whichever listener or button closed the dialog.
        dialog.setOnDismissListener(DismissResetListener.instance);

        // Show the dialog
        Activity activity = KurogoApplication.instance.currentActivity;
        // Showing a dialog on a finishing activity can fail with a bad window token, so the
        // finishing state is checked right before showing, and dialogShowing is set only when the
        // dialog is actually shown.
        if (activity != null && !activity.isFinishing()) {
            DialogUtils.dialogShowing = true;
            ViewUtils.showDialog(dialog);
        }
    }
}
