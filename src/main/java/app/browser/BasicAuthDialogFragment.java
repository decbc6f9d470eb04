/*
 * Shows a username and password prompt for an HTTP Basic challenge and passes the result to the
 * pending auth held in authListener. The prompt text comes from the "host" argument and the title
 * from the optional "realm" argument. Cancelling, the negative button and blank input each call
 * KurogoAuthenticator.loginFromDialog with nulls, while OK with both fields filled passes the
 * activity and the trimmed credentials. The instance is retained across configuration changes, and
 * on dismissal the hosting ModuleActivity's bottom loader is switched off and its current web
 * fragment is resumed.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.auth.KurogoAuthenticator;
import base.BaseActivity;
import app.dialog.DialogUtils;
import app.zallerex.UserMessages;
import logging.Logger;
import app.util.Status2;

import edu.kean.keanmobile.R;

import welbemex.kurogo.activity.ModuleActivity;

/**
 * DialogFragment enabling typical HTTP Basic auth functionality in WebViews.
 */
public class BasicAuthDialogFragment extends c.o {
    public static final String TAG = BasicAuthDialogFragment.class.getSimpleName();
    /**
     * The caller assigns this before the dialog is shown; each loginFromDialog call here passes it
     * along, so the answer reaches the request that raised the challenge.
     */
    public KurogoAuthenticator.PendingAuth authListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps authListener, which is not stored in the arguments bundle,
        // through configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, getTheme());
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside touch ends up here; it answers the pending auth the same way
        // as the negative button, with no activity and no credentials.
        KurogoAuthenticator.loginFromDialog(null, null, null, authListener);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.debug("dismiss listener");
        // The host must be a BaseActivity for this cast; getActivity can be null once the fragment
        // is detached, and the next check handles that.
        final Activity activity = (BaseActivity) getActivity();

        // once the prompt is gone, let the current web fragment resume
        if (activity != null && !activity.isFinishing() && activity instanceof ModuleActivity) {
            // The resume below runs only for a live, non-finishing ModuleActivity host.
            ModuleActivity mActivity = (ModuleActivity) activity;

            mActivity.updateBottomLoader(false);
            BaseWebFragment f = mActivity.getCurrentFragment();
            if (f != null && f.isAdded()) {
                // onResume is called directly, without a lifecycle change; for a BrowserFragment
                // this hides the bottom loader and re-tints and refreshes its navigation buttons.
                f.onResume();
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog the superclass creates is discarded; an AlertDialog is built below instead.
        super.onCreateDialog(savedInstanceState);
        final Dialog dialog;

        Logger.debug("create http auth dialog");

        // Arguments must be set, or the next line throws; "host" may be missing or empty, and
        // "realm" is optional.
        final Bundle args = getArguments();

        final String host = args.getString("host");
        final String realm;

        String message;
        if (args.containsKey("realm")) {
            realm = args.getString("realm");
        } else {
            realm = null;
        }

        // With no host the message is only the credentials string; with host "h" it becomes the
        // append_credentials text, a space, then "h".
        if (TextUtils.isEmpty(host)) {
            message = getString(R.string.credentials);
        } else {
            message = getString(R.string.append_credentials) + " " + host;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The realm becomes the title only when it is non-empty; the message is set in both
        // branches.
        if (!TextUtils.isEmpty(realm)) {
            builder.setTitle(realm);
            builder.setMessage(message);
        } else {
            builder.setMessage(message);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The form is inflated with no parent because the dialog supplies the container; the OK
        // handler keeps this view to read both fields later.
        final View view = inflater.inflate(R.layout.basic_auth_form, null);
        builder.setView(view);
        // Captured now because the click handlers run later; the positive handler passes this
        // activity to the login.
        final BaseActivity activity = (BaseActivity) getActivity();

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Logger.debug("cancel basic");
                // resume the web fragment behind the dialog, if it is addressable currently
                BaseWebFragment fragment = (BaseWebFragment) activity.getSupportFragmentManager()
                        .findFragmentById(R.id.content_frame);

                // Only the fragment in content_frame is resumed, and only when it is attached or
                // in layout and already has a WebView.
                if (fragment != null && (fragment.isInLayout() || fragment.isAdded())) {
                    if (fragment.webView != null) {
                        fragment.onResume();
                    }
                }
                KurogoAuthenticator.loginFromDialog(null, null, null, authListener);
                DialogUtils.dismissWithStatus(BasicAuthDialogFragment.this, Status2.Active.INSTANCE);
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Both fields are trimmed, so " bob " becomes "bob", and leading or trailing
                // spaces in a password are never sent.
                final String username = ((EditText) view.findViewById(R.id.basic_auth_username_text)).getText()
                        .toString().trim();
                final String password = ((EditText) view.findViewById(R.id.basic_auth_password_text)).getText()
                        .toString().trim();

                // Whitespace-only input counts as empty. The pending auth is answered as a cancel,
                // and this handler does not dismiss the dialog.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    UserMessages.show(getString(R.string.credentials));
                    KurogoAuthenticator.loginFromDialog(null, null, null, authListener);
                    return;
                }
                // This is the only path that hands real credentials and an activity to the
                // authenticator.
                KurogoAuthenticator.loginFromDialog(activity, username, password, authListener);
                DialogUtils.dismissWithStatus(BasicAuthDialogFragment.this, Status2.Active.INSTANCE);
            }
        });

        dialog = builder.create();

        return dialog;
    }

}
