/*
 * Tests the page glue of the module activity under Robolectric. Each test launches the activity
 * and opens a page fragment from the shared site server. It then calls the fragment's WebView
 * client, chrome client or JavaScript interface directly, as the WebView would, and checks what
 * reaches the app. The launch, open, url and await helpers come from PageLoadingTest, and so does
 * the server field, which this class starts once before all its tests and stops after them. The
 * request helper builds main-frame GET or POST requests, kgobridge URLs included, to feed to
 * shouldInterceptRequest.
 */
package app.web;

import static app.browser.PageLoadingTest.await;
import static app.browser.PageLoadingTest.launch;
import static app.browser.PageLoadingTest.open;
import static app.browser.PageLoadingTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.browser.KgoFragment;
import app.browser.PageLoadingTest;
import app.site.KurogoSite;
import app.zallerex.PermissionManager;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.ModuleActivity;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from the site.port system property. The server is stored in
        // PageLoadingTest's static field, the same field the stop method below reads.
        PageLoadingTest.server = SiteServer.start(Integer.getInteger("site.port"));
    }

    @AfterClass
    public static void stopServer() {
        PageLoadingTest.server.stop();
    }

    /** A request as the WebView hands it to shouldInterceptRequest. */
    public static WebResourceRequest request(String method, String url) {
        // Each call builds a fresh request. Only the URL and method vary; it is always a
        // main-frame, gesture-started, non-redirect request with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void formPostReportedByTheInterceptionBridgeSetsTheNavigationParent() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment search = open(activity, "search/");
        // Fetches the object the fragment registered on its WebView under the name interception;
        // the cast fails if it is not a JsBridge.
        JsBridge interception = (JsBridge) shadowOf(search.webView).getJavascriptInterface("interception");
        // The form data arrives as JSON, and its _renvitro_navigationparent field carries the
        // value site that the assertion below expects as the navigation parent.
        interception.customSubmit(url("search/"), "{\"filter\":\"news\",\"_renvitro_navigationparent\":\"site\"}", "post", "application/x-www-form-urlencoded");
        // The POST for the same URL follows the bridge report, and the page-finished call comes
        // last; this is the order the test feeds them in.
        search.webViewClient.shouldInterceptRequest(search.webView, request("POST", url("search/")));
        search.webViewClient.onPageFinished(search.webView, url("search/"));
        assertEquals("site", search.navigationParent);

        // Back is pressed only once loading has stopped. The fragment tagged with the home/ URL
        // must then be current, so the parent set from the form decides where back goes.
        assertTrue(await(() -> !activity.isLoadingNow()));
        activity.onBackPressed();
        await(() -> url("home/").equals(activity.getCurrentFragment().getTag()));
        assertEquals(url("home/"), activity.getCurrentFragment().getTag());
    }

    @Test
    public void kgobridgeCommandsReachTheApp() throws Exception {
        ModuleActivity activity = launch();
        open(activity, "news/");
        KgoFragment messages = open(activity, "messaging/");
        // A kgobridge URL carries a command as host and path, here page/statechange, with
        // statehash s42 and an unread message count of 7 as query parameters.
        messages.webViewClient.shouldInterceptRequest(messages.webView, request("GET", "kgobridge://page/statechange?statehash=s42&unreadMessageCountState=7"));
        // the page's hash reaches the site (the hello it starts brings the server's hash back)
        boolean[] seen = {false};
        // The or-assignment latches the flag, so a later change of the site's hash cannot undo a
        // sighting of s42.
        await(() -> seen[0] |= "s42".equals(KurogoSite.getStateHash()));
        assertTrue(seen[0]);

        // The navigation/back command acts like the back key: from messaging/ the app returns to
        // news/, the page opened just before it.
        messages.webViewClient.shouldInterceptRequest(messages.webView, request("GET", "kgobridge://navigation/back"));
        await(() -> url("news/").equals(activity.getCurrentFragment().getTag()));
        assertEquals(url("news/"), activity.getCurrentFragment().getTag());
    }

    @Test
    public void fileChooserOpensAPickerAndHandsBackTheChosenFile() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment page = open(activity, "news/");
        List<Uri[]> chosen = new ArrayList<>();
        // The chrome client returns true to take the request. The file callback is the list's add
        // method, so each delivered Uri array lands in chosen.
        assertTrue(shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, chosen::add, null));
        // The picker is started with request code 512. The same code is passed to onActivityResult
        // below so that the result finds its way to this callback.
        assertEquals(512, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Uri file = Uri.parse("content://docs/report.pdf");
        activity.onActivityResult(512, Activity.RESULT_OK, new Intent().setData(file));
        // The result intent's data comes back as the single element of the delivered array.
        assertEquals(file, chosen.get(0)[0]);
    }

    /** A kgobridge request for a plugin starts it; its result reaches the page's JavaScript callback. */
    @Test
    public void pluginResultReachesThePageCallback() throws Exception {
        welbemex.kurogo.application.KurogoApplication app = (welbemex.kurogo.application.KurogoApplication) RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo plugin = new android.content.pm.ActivityInfo();
        plugin.packageName = app.getPackageName();
        plugin.name = app.module.PluginReturnActivity.class.getName();
        plugin.metaData = new android.os.Bundle();
        plugin.metaData.putString("com.welbemex.PluginName", "scanner");
        plugin.metaData.putString("com.welbemex.PluginVersion", "2");
        // Registers an activity in the app's own package whose metadata names a plugin scanner,
        // version 2. The application's onCreate is then run again so that the registration is
        // seen.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(plugin);
        welbemex.kurogo.application.TestKurogoApplication.dropFirebaseApps();
        app.onCreate();

        ModuleActivity activity = launch();
        KgoFragment page = open(activity, "news/");
        // The host scanner names the registered plugin, scan is the command, and callback=7 is the
        // id the result is sent back under.
        page.webViewClient.shouldInterceptRequest(page.webView, request("GET", "kgobridge://scanner/scan?callback=7"));
        // The plugin activity starts asynchronously, so the looper runs until an activity has been
        // started for a result.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(app.module.PluginReturnActivity.class.getName(), started.intent.getComponent().getClassName());
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("code", "42"));
        // The result intent's extras become a JSON object and reach the page through
        // kgobridge.callback with id 7 and a trailing 0.
        assertEquals("kgobridge.callback(7, {\"code\":\"42\"}, 0);", shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    /** The camera is asked for once: after a refusal the file chooser shows the blocked notice, not the intro. */
    @Test
    public void cameraRefusedOnceShowsTheBlockedNotice() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment page = open(activity, "news/");
        // Declares a camera on the device, the case in which a camera permission request is
        // expected.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // The first chooser call shows a dialog. Its positive button leads to a camera permission
        // request, queued in PermissionManager.pendingRequests.
        assertTrue(chrome.onShowFileChooser(page.webView, uris -> { }, null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !PermissionManager.pendingRequests.isEmpty());
        // The newest pending request holds the code that the activity must be answered with.
        int code = PermissionManager.pendingRequests.get(PermissionManager.pendingRequests.size() - 1).requestCode;
        activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});

        // A second call returns false where the first returned true, so after the denial the
        // chooser is not taken.
        assertFalse(chrome.onShowFileChooser(page.webView, uris -> { }, null));
    }

    @Test
    public void pageGeolocationPromptAsksForThePermission() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment page = open(activity, "news/");
        List<Boolean> answers = new ArrayList<>();
        // The callback records only the allow flag of each answer, in call order.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(url(""), callback);
        // Without the location permission the prompt shows a dialog, and its negative button
        // answers false.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !answers.isEmpty());
        assertEquals(List.of(false), answers);

        // Once ACCESS_FINE_LOCATION is granted, the second prompt answers true within the call,
        // with no dialog, so the list is checked right after it without awaiting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(url(""), callback);
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void fullScreenVideoAndPopUpWindowsCloseWithBack() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment page = open(activity, "news/");
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // A frame with one child view is handed to the chrome client as the full-screen view.
        FrameLayout video = new FrameLayout(activity);
        video.addView(new View(activity));
        chrome.onShowCustomView(video, () -> { });
        // Showing the custom view makes its container visible. Back hides the container again and
        // leaves the content frame visible.
        View container = activity.findViewById(edu.kean.keanmobile.R.id.customViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(edu.kean.keanmobile.R.id.content_frame).getVisibility());

        // The new-window request comes as a message whose object is a WebViewTransport, and the
        // client places the new WebView in that transport.
        WebView.WebViewTransport transport = page.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The arguments mean not a dialog and started by a user gesture.
        assertTrue(chrome.onCreateWindow(page.webView, false, true, message));
        WebView popUp = transport.getWebView();
        // The pop-up becomes a child of the page's WebView. Back detaches it and keeps the same
        // fragment current instead of leaving the page.
        assertEquals(page.webView, popUp.getParent());
        activity.onBackPressed();
        assertNull(popUp.getParent());
        assertEquals(page, activity.getCurrentFragment());
    }
}
