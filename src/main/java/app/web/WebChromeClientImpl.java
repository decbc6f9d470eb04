/*
 * Serves WebView pages inside a ModuleActivity that is held weakly. For uploads, onShowFileChooser
 * stores the page's callback statically and settles the camera permission through dialogs and
 * permissionCallback; launchFileChooser then starts a picker with request code 512. Geolocation
 * prompts go through dialogs whose listeners answer the page. Full-screen video hides the action
 * bar in onShowCustomView, and onHideCustomView restores it. onCreateWindow nests child windows as
 * new WebViews inside the requesting view.
 */
package app.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import edu.kean.keanmobile.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.config.AppConfig;
import app.browser2.UrlNavigator;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.webview.KgouiWebView;
import logging.Logger;
import app.zallerex.DialogUtils;
import app.zallerex.IntentHelper;
import app.zallerex.PermissionManager;
import app.zallerex.PermissionRequest;
import app.zallerex.WebUtils;
import util.ViewUtils;

/**
 * Chrome client that handles file choosing, camera and location permission requests,
 * full screen video and child windows.
 *
 */
public class WebChromeClientImpl extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Static, and cleared to null whenever configureWebSettings runs.
     */
    public static Uri captureUri;
    /**
     * Output location given to every image capture intent in launchFileChooser; it is static, so
     * it outlives this client instance.
     */
    public static Uri cameraImageUri;
    /**
     * Upload callback from the latest onShowFileChooser call; it is static, so each call replaces
     * the previous one.
     */
    public static ValueCallback<Uri[]> filePathCallback;
    /**
     * Held weakly so this client does not keep the activity alive; callers check get() for null
     * before using it.
     */
    public final WeakReference<ModuleActivity> activity;
    /**
     * Set by onShowCustomView and told that the custom view is gone in onHideCustomView.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Full-screen VideoView now playing, held weakly; null when there is none, and reset by
     * stopVideoPlayback.
     */
    public WeakReference<VideoView> videoView;
    /** The action bar was showing when full screen hid it, so leaving full screen shows it again. */
    private boolean actionBarHidden;

    public WebChromeClientImpl(ModuleActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Set the webview's settings.
     *
     * @param context a context used for the storage paths
     * @param webview the webview to configure
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebSettings(Context context, WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);

        settings.setGeolocationEnabled(true);
        // The database path sits under the app's files directory in a folder named after the app,
        // e.g. files/appName/databases/.
        settings.setGeolocationDatabasePath(context.getFilesDir().getPath() + "/" + AppConfig.getAppName() + "/databases/");

        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSupportMultipleWindows(false);

        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Content and file URL access is switched off, so pages cannot reach local files or
        // content providers through this view.
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setAppCacheEnabled(true);
        // The app cache uses the same per-app folder as the geolocation database, with a caches
        // subfolder.
        settings.setAppCachePath(context.getFilesDir().getPath() + "/" + AppConfig.getAppName() + "/caches/");

        settings.setDatabaseEnabled(true);

        // DOM Storage
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        // Let JavaScript open windows.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets a secure page load some insecure subresources, following
        // WebView's mixed-content rules.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Set the user agent.
        settings.setUserAgentString(AppConfig.getUserAgent());

        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Configuring any view, including each child window made in onCreateWindow, resets both
        // static URIs to null.
        captureUri = null;
        cameraImageUri = null;
    }

    /**
     * Starts the system picker for any file type with request code 512. With a camera and the
     * CAMERA permission, the picker is wrapped in a chooser that also lists each image and video
     * capture app. Otherwise the plain GET_CONTENT intent is started. A null activity only logs a
     * warning.
     */
    public final void launchFileChooser(ModuleActivity activity) {
        if (activity == null) {
            Logger.warn("chrome client activity reference is null");
            return;
        }
        Logger.info("camera/image file call, file chooser for params");
        PackageManager pm = activity.getPackageManager();
        Intent masterIntent = new Intent();
        final String[] acceptedMimeTypes = {"*/*"};
        masterIntent.setType(TextUtils.join(", ", acceptedMimeTypes));
        masterIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedMimeTypes);
        masterIntent.setAction(Intent.ACTION_GET_CONTENT);

        // With a camera and its permission, also offer image and video capture.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && PermissionManager.hasPermission(activity, Manifest.permission.CAMERA)) {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            boolean imageAvailable = imageCaptureIntent.resolveActivity(pm) != null;
            boolean videoAvailable = videoCaptureIntent.resolveActivity(pm) != null;
            ArrayList<Intent> list = new ArrayList<>();
            if (imageAvailable || videoAvailable) {
                if (imageAvailable) {
                    // One output URI is created and shared by every image capture target.
                    cameraImageUri = IntentHelper.createCameraImageUri(activity);

                    // Each capture app gets its own explicit intent, bound to its component and
                    // granted read and write access to the output URI, so the chooser lists it as
                    // a separate entry.
                    for (ResolveInfo res : pm.queryIntentActivities(imageCaptureIntent, 0)) {
                        final String packageName = res.activityInfo.packageName;
                        final Intent captureIntent = new Intent(imageCaptureIntent);
                        captureIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                        captureIntent.setPackage(packageName);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        list.add(captureIntent);
                    }
                }

                // Video capture intents carry no EXTRA_OUTPUT, so the capture app picks where the
                // recording is stored.
                if (videoAvailable) {
                    for (ResolveInfo res : pm.queryIntentActivities(videoCaptureIntent, 0)) {
                        final String packageName = res.activityInfo.packageName;
                        final Intent captureIntent = new Intent(videoCaptureIntent);
                        captureIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                        captureIntent.setPackage(packageName);

                        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        list.add(captureIntent);
                    }
                }
            }

            // The chooser wraps the GET_CONTENT intent; capture intents become extra initial
            // entries.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, masterIntent);

            // Only show choices if any capture intents were found
            if (!list.isEmpty()) {
                // The title and extra entries are added only when at least one capture app was
                // found; otherwise the chooser shows only content pickers.
                chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.file_chooser_upload_media));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new Parcelable[list.size()]));
            }

            // Both branches use request code 512, so the result can be matched by that code.
            UrlNavigator.startActivityMaybeForResult(activity, chooserIntent, 512);
        } else {
            // Without a camera or the camera permission, the content picker starts directly and
            // offers no capture options.
            UrlNavigator.startActivityMaybeForResult(activity, masterIntent, 512);

            Logger.info("start activity for result 512");
        }
    }

    /**
     * Receives the result of the camera permission request and then opens the file chooser.
     */
    public final PermissionRequest.PermissionCallback permissionCallback = new PermissionRequest.PermissionCallback() {

        // Once the permission is granted, the chooser opens and launchFileChooser now adds the
        // capture entries.
        @Override
        public final void onGranted() {
            Logger.warn("permission granted, camera callback");
            if (activity.get() != null) {
                launchFileChooser(activity.get());
            }
        }

        @Override
        public final void onDenied() {
            Logger.warn("user refused camera permissions");
            ModuleActivity activity = WebChromeClientImpl.this.activity.get();

            if (activity == null) {
                Logger.error("no activity, refused camera permissions");
                return;
            }

            // This check is false after a permanent denial, and only then does the toast tell the
            // user that the camera is off.
            if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Logger.warn("show alert after permission refused");
                Toast.makeText(activity, R.string.camera_disabled_body, Toast.LENGTH_SHORT).show();
            }

            // The chooser still opens after a denial; launchFileChooser leaves out the capture
            // intents because the permission is missing.
            launchFileChooser(activity);
        }
    };

    /**
     * Stops the video if its view still exists and drops the reference in every case, so repeated
     * calls do nothing more.
     */
    public final void stopVideoPlayback() {
        if (videoView != null && videoView.get() != null) {
            videoView.get().stopPlayback();
        }
        videoView = null;
    }

    /**
     * Shows a plain spinner while video buffers, or returns null once the activity has been
     * collected.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        ModuleActivity activity = this.activity.get();
        if (activity == null) {
            Logger.warn("chrome client activity reference is null");
            return null;
        } else {
            return new ProgressBar(activity);
        }
    }

    /**
     * Sends page console output to the app log by level: errors go to error, warnings to warn and
     * all other levels to debug, formatted as "message -- From line N of source". Returning true
     * marks the message as handled.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger.error(consoleMessage.message() + " -- From line " +
                    consoleMessage.lineNumber() + " of " +
                    consoleMessage.sourceId());
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            Logger.warn(consoleMessage.message() + " -- From line " +
                    consoleMessage.lineNumber() + " of " +
                    consoleMessage.sourceId());
        } else {
            Logger.debug(consoleMessage.message() + " -- From line " +
                    consoleMessage.lineNumber() + " of " +
                    consoleMessage.sourceId());
        }
        return true;
    }

    /**
     * Opens a page's new window as a KgouiWebView nested inside the requesting view, with the same
     * layout params and settings. Without an activity, the superclass decides.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                        Message resultMsg) {
        ModuleActivity activity = this.activity.get();
        if (activity == null) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        WebView newWebView = new KgouiWebView(activity);
        newWebView.setLayoutParams(view.getLayoutParams());
        configureWebSettings(activity, newWebView);

        view.addView(newWebView);

        // resultMsg.obj carries the WebViewTransport. The new view is set on it and then the
        // message is sent, so WebView loads the window's content into that view.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);

        resultMsg.sendToTarget();
        // Links inside the child window load in that window, via UrlLoadingWebViewClient.
        newWebView.setWebViewClient(new UrlLoadingWebViewClient(activity));
        // The chrome client gets the parent view, the one the child was added to, so onCloseWindow
        // can remove the child from it.
        newWebView.setWebChromeClient(new ChildWindowChromeClient(activity, view));
        return true;
    }

    /**
     * Answers a page's location request in one of three ways. If location services are off, a
     * dialog appears whose button denies. If services are on but fine-location permission is
     * missing, a dialog appears: accepting asks the system and GeoPermissionCallback answers,
     * while declining denies. If both are in place, access is granted at once. Nothing is answered
     * when the activity is gone.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        Logger.info("geo show prompt");
        final ModuleActivity activity = this.activity.get();
        if (activity == null) {
            return;
        }

        // Built before the branches, but used only by the accept button of the permission dialog.
        GeoPermissionCallback geoPermission = new GeoPermissionCallback(activity, callback, origin);

        boolean locationEnabled = PermissionManager.isLocationEnabled(activity);

        if (!locationEnabled) {
            // Tell the user that location services are disabled.
            Logger.debug("Location services are disabled, show dialog.");
            DialogUtils.showLocationServicesDialog(activity, new LocationSettingsClickListener(activity, callback, origin));
        } else if (!PermissionManager.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Show the location permission prompt; declining reports access denied.
            Logger.debug("Location permission is not enabled, show dialog.");

            DialogUtils.showLocationPermissionDialog(activity,
                    new LocationPermissionClickListener(activity, geoPermission),
                    new GeoDenyClickListener(activity, callback, origin));
        } else {
            // Grants without retaining, so WebView asks again when a later page from this origin
            // requests location.
            callback.invoke(origin, true, false);
            Logger.debug("Location permission is allowed and location services are enabled, no need for a prompt.");
        }
    }

    @Override
    public void onHideCustomView() {
        // Leaves full screen: it stops tracked video, then tells WebView that the custom view is
        // gone.
        stopVideoPlayback();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        ModuleActivity activity = this.activity.get();
        // The action bar comes back only if onShowCustomView found it showing. The flag is then
        // cleared, so the next full-screen session starts fresh.
        if (actionBarHidden && activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
        actionBarHidden = false;
    }

    /**
     * Notify the host application that the current progress has changed.
     * When this page's progress reaches 100%, the action bar title is set
     * from the page title.
     *
     * @param view        the WebView that is initiating the callback
     * @param newProgress the new progress, between 0 and 100
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Only the final update sets the title, e.g. at 100 but not at 99, and the page title
        // passes through WebUtils.sanitizeUrl first.
        if (newProgress == 100) {
            String title = WebUtils.sanitizeUrl(view.getTitle());

            ModuleActivity activity = this.activity.get();
            // A finishing activity is skipped so its action bar is left alone.
            if (activity != null && !activity.isFinishing()) {
                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setTitle(title);
                }
            }
        }
    }

    /**
     * Callback for when a video triggers a full screen mode.
     *
     * @param view     View that is the video object.
     * @param callback Callback the close the referenced view object.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        // Stash the callback of the custom view.
        customViewCallback = callback;

        // Only FrameLayout custom views hide the action bar and get video or key handling; any
        // other view only logs a warning.
        if (view instanceof FrameLayout) {
            // Hide the action bar
            if (activity == null || activity.get() == null) {
                Logger.warn("chrome client activity reference is null");
                return;
            }

            // The OR keeps the flag true when a second full-screen request arrives while the bar
            // is already hidden. Example: the first call sees the bar showing and sets true; the
            // second sees it hidden, but the flag stays true, so onHideCustomView still shows the
            // bar.
            actionBarHidden = actionBarHidden || activity.get().getSupportActionBar().isShowing();
            activity.get().getSupportActionBar().hide();

            Logger.debug("hide action bar called");
            // Set up the video or the key listener.
            FrameLayout frame = (FrameLayout) view;

            View focus = frame.getFocusedChild();

            // A focused VideoView is started here, and this client receives its completion and
            // error events, both of which stop playback.
            if (focus instanceof VideoView) {
                VideoView video = (VideoView) frame.getFocusedChild();

                // Set up error listener and playback completion.
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);

                // Start the video.
                video.start();

                // Kept weakly so that stopVideoPlayback can stop it later.
                videoView = new WeakReference<>(video);
            } else {
                // With no focused child, the first child gets the logging key listener; an empty
                // frame gets none.
                if (focus == null && frame != null
                        && frame.getChildCount() > 0) {
                    focus = frame.getChildAt(0);
                }
                if (focus != null) {
                    focus.setOnKeyListener(new LoggingKeyListener());
                }
            }
        } else {
            Logger.warn("no-op else here, action bar not hidden");
        }
    }

    /**
     * Stops the playback when the media has finished.
     *
     * @param mediaPlayer Media player.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopVideoPlayback();
    }

    /**
     * Handles the error callback for a video or audio player by stopping the playback.
     *
     * @param mp    MediaPlayer that reported the error.
     * @param what  Error code
     * @param extra Local error code
     * @return False, the error is not handled here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Error and completion are handled alike: the video is stopped and the reference is
        // dropped.
        stopVideoPlayback();
        return false;
    }

    /**
     * Stores the page's callback, then settles the camera permission before opening the chooser.
     * With no camera, or with the permission held, the chooser opens at once. Otherwise, if the
     * global prefs already hold a key named after the CAMERA permission, a disabled-camera dialog
     * is shown when no rationale is due; if a rationale is due, the system prompt is shown
     * instead. Without that key, an intro dialog comes first.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           FileChooserParams fileChooserParams) {

        // Saved statically before anything else, so a later call overwrites it even if that call
        // then returns false.
        WebChromeClientImpl.filePathCallback = filePathCallback;
        Logger.info("show file chooser");
        final ModuleActivity activity = this.activity.get();
        if (activity == null) {
            Logger.warn("open chooser reference is null");
            // False hands the request back to WebView's default handling.
            return false;
        }

        PackageManager pm = activity.getPackageManager();
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (hasCamera) {
            SharedPreferences prefs = AppConfig.getGlobalPrefs();

            if (!PermissionManager.hasPermission(activity, Manifest.permission.CAMERA)) {
                if (prefs.contains(Manifest.permission.CAMERA)) {
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        DialogUtils.showCameraDisabledDialog(activity);
                        Logger.debug("camera permission blocked, show warning");
                        // False here also leaves the request to WebView's default handling; the
                        // dialog only tells the user that the camera is disabled.
                        return false;
                    } else {
                        PermissionManager.requestPermission(activity, Manifest.permission.CAMERA, permissionCallback);
                        Logger.debug("camera permission request");
                        // True keeps the request open while the system prompt runs;
                        // permissionCallback opens the chooser after either answer.
                        return true;
                    }
                } else {
                    Logger.debug("first camera permission request");
                    // The intro dialog explains the camera before the first system prompt; its
                    // button dismisses the dialog and then requests the permission.
                    DialogUtils.showMessageDialog(
                            activity,
                            activity.getString(R.string.camera_title),
                            activity.getString(R.string.camera_intro),
                            new DialogInterface.OnClickListener()  {
                                @Override
                                public final void onClick(DialogInterface dialog, int id) {
                                    ViewUtils.dismissDialog(dialog);
                                    PermissionManager.requestPermission(activity, Manifest.permission.CAMERA, permissionCallback);
                                }
                            });
                    return true;
                }
            }
        }

        // Reached without a camera, or when the camera permission is already held.
        launchFileChooser(activity);
        return true;
    }
}
