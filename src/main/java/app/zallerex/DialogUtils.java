/*
 * Static helpers that build and show the app's alert dialogs and toasts, plus shared button
 * listeners for them. Dialogs come from createAlertBuilder or createAlertDialog, are recorded in
 * the ModuleActivity's dialogs list when the activity is one, and are shown through
 * ViewUtils.showDialog. The settings listeners act on KurogoApplication.instance.currentActivity
 * rather than on the dialog's own activity, so that field must be set when a button is tapped.
 * DismissResetListener clears both volatile fields when a dialog it is attached to closes.
 */
package app.zallerex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import base.BaseActivity;
import edu.kean.keanmobile.R;

import java.util.Map;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import util.ViewUtils;

public final class DialogUtils {
  /**
   * Volatile so a write on one thread is visible to others; DismissResetListener sets it back to
   * false on dismiss.
   */
  public static volatile boolean dialogShowing = false;
  /**
   * Set back to null by DismissResetListener together with dialogShowing.
   */
  public static volatile Map<String, String> dialogArgs = null;

  public static final DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
      ViewUtils.dismissDialog(dialog);
      // Opens this app's own details page in system settings, addressed by a package URI built
      // from the application's package name, then finishes the current activity.
      Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      settingsIntent.setData(Uri.fromParts("package", KurogoApplication.instance.getPackageName(), null));
      KurogoApplication.instance.currentActivity.startActivity(settingsIntent);
      KurogoApplication.instance.currentActivity.finish();
    }
  };

  public static final DialogInterface.OnClickListener locationSettingsClickListener = new DialogInterface.OnClickListener() {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
      ViewUtils.dismissDialog(dialog);
      // Opens the system location source settings; this action needs no data URI.
      Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      KurogoApplication.instance.currentActivity.startActivity(settingsIntent);
      KurogoApplication.instance.currentActivity.finish();
    }
  };
  /**
   * Only closes the dialog; the camera dialog uses it for its continue button.
   */
  public static final DialogInterface.OnClickListener noOpClickListener = new DialogInterface.OnClickListener() {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
      ViewUtils.dismissDialog(dialog);
    }
  };

  public static void showToast(String message) {
    // Posted with runOnUiThread so callers on any thread can show a toast; a call already on the
    // UI thread runs it at once.
    KurogoApplication.instance.currentActivity.runOnUiThread(new ToastRunnable(message));
  }

  /**
   * Picks title and message by which strings are empty: an empty message puts the title in the
   * message slot with no title, so ("Offline", "") shows only "Offline"; both present set both; an
   * empty title shows the message alone.
   */
  public static AlertDialog.Builder createAlertBuilder(Context context, String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (TextUtils.isEmpty(message)) {
      builder.setMessage(title);
    } else if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title).setMessage(message);
    } else {
      builder.setMessage(message);
    }

    return builder;
  }

  public static AlertDialog createAlertDialog(BaseActivity activity, String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    AlertDialog dialog = builder.setTitle(title).setMessage(message).create();

    // Only a ModuleActivity records the dialog in its dialogs list; other BaseActivity subclasses
    // keep no record.
    if (activity instanceof ModuleActivity) {
      ((ModuleActivity) activity).dialogs.add(dialog);
    }

    return dialog;
  }

  public static Dialog showSimpleDialog(BaseActivity activity, String title, String message) {
    return showMessageDialog(activity, title, message, null);
  }

  /**
   * Returns null without showing anything when the title or activity is null or the activity is
   * finishing, so no window is opened for an activity that is going away.
   */
  public static Dialog showMessageDialog(BaseActivity activity, String title, String message, DialogInterface.OnClickListener onClickListener) {
    if (title != null && activity != null && !activity.isFinishing()) {
      AlertDialog.Builder builder = createAlertBuilder(activity, title, message);
      String buttonText = activity.getString(android.R.string.ok);
      // With no listener given, the OK button gets a RetryClickListener, which dismisses the
      // dialog and runs the hello task again.
      DialogInterface.OnClickListener buttonListener
          = onClickListener != null ? onClickListener : (DialogInterface.OnClickListener) (new RetryClickListener(activity));
      AlertDialog dialog = builder.setPositiveButton(buttonText, buttonListener).create();
      if (activity instanceof ModuleActivity) {
        ((ModuleActivity) activity).dialogs.add(dialog);
      }

      ViewUtils.showDialog(dialog);
      return dialog;
    } else {
      return null;
    }
  }

  public static void showLocationPermissionDialog(BaseActivity activity, DialogInterface.OnClickListener retryClickListener, DialogInterface.OnClickListener continueClickListener) {
    AlertDialog alertDialog;
    // When prefs say the app requires geolocation, the body depends on whether a permission
    // rationale would be shown: if so a body that invites a retry, else one without retry;
    // otherwise the general location body is used.
    if (AppConfig.getAppPrefs() != null && AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false)) {
      String title = activity.getString(R.string.location_title);
      boolean rationale = activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
      alertDialog = createAlertDialog(activity, title, rationale ? activity.getString(R.string.location_perm_rqrd_body) : activity.getString(R.string.location_perm_rqrd_body_no_retry));
    } else {
      alertDialog = createAlertDialog(activity, activity.getString(R.string.location_title), activity.getString(R.string.location_perm_body));
    }
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.btn_continue), continueClickListener);
    int whichButton = DialogInterface.BUTTON_POSITIVE;
    // Asked again for the positive button: with a rationale the button retries through
    // retryClickListener, otherwise it opens the app's settings page and finishes the current
    // activity.
    boolean rationale = activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
    String buttonText;
    DialogInterface.OnClickListener buttonListener;
    if (rationale) {
      buttonText = activity.getString(R.string.common_retry);
      buttonListener = retryClickListener;
    } else {
      buttonText = activity.getString(R.string.common_settings);
      buttonListener = settingsClickListener;
    }

    alertDialog.setButton(whichButton, buttonText, buttonListener);
    // A touch outside the dialog does not close it.
    alertDialog.setCanceledOnTouchOutside(false);
    AlertDialog dialog = alertDialog;
    ViewUtils.showDialog(dialog);
  }

  public static void showLocationServicesDialog(BaseActivity activity, DialogInterface.OnClickListener continueClickListener) {
    // Continue runs the caller's listener; Settings opens the system location settings and
    // finishes the current activity.
    AlertDialog alertDialog = createAlertDialog(activity, activity.getString(R.string.location_services_title), activity.getString(R.string.location_services_rqrd_body));
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.btn_continue), continueClickListener);
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_settings), locationSettingsClickListener);
    alertDialog.setCanceledOnTouchOutside(false);
    AlertDialog dialog = alertDialog;
    ViewUtils.showDialog(dialog);
  }

  public static void showCameraDisabledDialog(BaseActivity activity) {
    AlertDialog alertDialog = createAlertDialog(activity, activity.getString(R.string.camera_title), activity.getString(R.string.camera_disabled_body));
    // Continue only dismisses; Settings opens the app's details page and finishes the current
    // activity. Outside touches keep their default behavior here.
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.btn_continue), noOpClickListener);
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_settings), settingsClickListener);
    @SuppressWarnings("UnnecessaryLocalVariable") AlertDialog dialog = alertDialog;
    ViewUtils.showDialog(dialog);
  }
}
