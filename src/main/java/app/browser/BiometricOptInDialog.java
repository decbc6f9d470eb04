/*
 * Asks the user whether to turn on biometric or device-credential unlock for login, and reacts to
 * the answer. A factory stores the token, the login token API and a return URL as arguments, and
 * keeps the caller's LoginListener in a static weak reference. "Yes" starts EncryptServiceV23 with
 * the first two values. Every dismissal then reports the return URL to that listener. newInstance
 * has to be the way instances are made, because onClick and onDismiss read the bundle it fills and
 * the listener it sets.
 */
package app.browser;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;

import java.lang.ref.WeakReference;

import app.auth.LoginResponseCallback;
import base.BaseDialogFragment;
import app.common.Strings;
import compat.ContextHelper;
import app.config.AppConfig;
import edu.kean.keanmobile.R;
import logging.Logger;
import security.BiometricConfig;
import security.BiometricHelper;
import app.dialog.DialogUtils;
import app.site.KurogoSite;
import status.DialogStatus;

import welbemex.kurogo.login.EncryptServiceV23;

/**
 * Decide user to use biometric to authenticate or not.
 */

public class BiometricOptInDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Also serves as the argument key for the first string passed to newInstance, and as the extra
     * name sent to the service.
     */
    public static final String TAG = BiometricOptInDialog.class.getSimpleName();

    /**
     * Static and shared by all instances, so each newInstance call replaces the listener of any
     * dialog still open. Being weak, it does not stop the listener from being garbage collected;
     * onDismiss checks for that.
     */
    public static WeakReference<LoginResponseCallback.LoginListener> callbackRef;

    /**
     * Stores str under TAG, str2 under "loginTokenAPI" and str3 under "returnURL"; onClick reads
     * the first two and onDismiss the third.
     */
    public static BiometricOptInDialog newInstance(String str, String str2, String str3, LoginResponseCallback.LoginListener loginListener) {
        BiometricOptInDialog biometricOptInDialog = new BiometricOptInDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TAG, str);
        bundle.putString("loginTokenAPI", str2);
        bundle.putString("returnURL", str3);
        biometricOptInDialog.setArguments(bundle);
        callbackRef = new WeakReference<>(loginListener);
        return biometricOptInDialog;
    }

    public static String authKey(String str) {
        return Strings.newBuilder(str).append(Uri.parse(KurogoSite.homeUrl).getHost()).toString();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initStyle();
        applyTheme(dialogTheme);
    }

    /**
     * Both buttons dismiss with DialogStatus.Active, which in turn triggers onDismiss. Any other
     * button value, such as neutral, does nothing.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i != DialogInterface.BUTTON_NEGATIVE) {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                // Both extras come from the bundle held in n, under the keys newInstance wrote.
                Bundle bundle = this.n;
                Context context = getContext();
                Context serviceContext = getContext();
                String string = bundle.getString(TAG);
                String string2 = bundle.getString("loginTokenAPI");
                Intent intent = new Intent(serviceContext, EncryptServiceV23.class);
                intent.putExtra("EncryptServiceV23", string);
                intent.putExtra("loginTokenAPI", string2);
                Logger.info("starting service EncryptServiceV23");
                context.startService(intent);
                DialogUtils.dismissWithStatus(this, DialogStatus.Active.INSTANCE);
            }
            return;
        }
        DialogUtils.dismissWithStatus(this, DialogStatus.Active.INSTANCE);
    }

    /**
     * Runs for "yes", "no" and cancel alike and always passes true, so the listener cannot tell
     * which answer was given.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Logger.info("dismiss listener");
        if (callbackRef != null && callbackRef.get() != null) {
            ((LoginResponseCallback.LoginListener) callbackRef.get()).onLoginResult(this.n.getString("returnURL"), true);
        } else {
            Logger.warn("calling object is null");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        int messageId;
        super.onCreateDialog(bundle);
        Logger.info("create dialog");
        Context context = getContext();
        String title;
        if (context != null) {
            BiometricHelper helper = new BiometricHelper(context);
            BiometricConfig config = DialogUtils.getBiometricConfig(context);
            boolean canUseBiometric;
            // BiometricManager.canAuthenticate returns 0 (BIOMETRIC_SUCCESS) only when enrolled
            // biometrics are usable; any other code falls back to the device-credential check.
            if (((BiometricManager) helper.lazyBiometricManager.getValue()).canAuthenticate() != 0) {
                // Without usable biometrics a secure device credential may stand in, if allowed
                if (config.allowDeviceCredential) {
                    KeyguardManager manager = ContextHelper.Api23.getSystemService(helper.context, KeyguardManager.class);
                    // isDeviceSecure is true only when a PIN, pattern or password is set, so an
                    // unlocked device with no biometrics gets the plain opt-in text.
                    canUseBiometric = manager != null && manager.isDeviceSecure();
                } else {
                    canUseBiometric = false;
                }
            } else {
                canUseBiometric = true;
            }
            // The formatted challenge title and prompt are used only when some authenticator is
            // available; otherwise, and when there is no context, the generic opt_title and
            // opt_body strings are shown.
            if (canUseBiometric) {
                Object[] args = {AppConfig.getAppName()};
                title = n().getString(R.string.biometric_challenge_authentication_title_format, args);
                messageId = R.string.biometric_challenge_optin_prompt;
            } else {
                title = getString(R.string.opt_title);
                messageId = R.string.opt_body;
            }
        } else {
            title = getString(R.string.opt_title);
            messageId = R.string.opt_body;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(messageId);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.no, this);
        builder.setPositiveButton(R.string.yes, this);
        // The fragment doubles as cancel listener, so back or an outside tap still reaches
        // onDismiss.
        builder.setOnCancelListener(this);
        return builder.create();
    }
}
