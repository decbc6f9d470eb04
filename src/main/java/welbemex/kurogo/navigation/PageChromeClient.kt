package welbemex.kurogo.navigation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.module.ActivityLifecycleMonitor
import app.module.ActivityResult
import app.web.WebChromeClientImpl
import app.zallerex.PermissionManager
import app.zallerex.PermissionRequest
import base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The newer shell's chrome client of a page: file upload through a chooser (request 512), the
 * page's geolocation prompt through the location permission, full-screen video in the screen's
 * custom view container (back closes it) and pop-up windows over the page.
 */
class PageChromeClient(
    private val scope: CoroutineScope,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResults: Flow<ActivityResult>,
    private val getFullScreenViewContainer: () -> ViewGroup
) : WebChromeClient() {

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>?>, fileChooserParams: FileChooserParams?): Boolean {
        val activity = activityLifecycleMonitor.currentActivity ?: return false
        val chooser = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        // Started undispatched, so it listens before the chooser can return.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            val result = activityResults.first { it.requestCode == FILE_CHOOSER_REQUEST }
            val file = result.data?.data.takeIf { result.resultCode == Activity.RESULT_OK }
            filePathCallback.onReceiveValue(file?.let { arrayOf(it) })
        }
        activity.startActivityForResult(Intent.createChooser(chooser, null), FILE_CHOOSER_REQUEST)
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        val activity = activityLifecycleMonitor.currentActivity as? BaseActivity ?: return callback.invoke(origin, false, false)
        PermissionManager.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionRequest.PermissionCallback {
            override fun onGranted() = callback.invoke(origin, true, false)
            override fun onDenied() = callback.invoke(origin, false, false)
        })
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        getFullScreenViewContainer().apply {
            // Taking the view out of the container, as back or onHideCustomView does, tells the
            // page that it left full screen.
            setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) = Unit

                override fun onChildViewRemoved(parent: View?, child: View?) {
                    if (child === view) {
                        setOnHierarchyChangeListener(null)
                        callback.onCustomViewHidden()
                    }
                }
            })
            addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            visibility = View.VISIBLE
        }
    }

    override fun onHideCustomView() {
        getFullScreenViewContainer().apply {
            removeAllViews()
            visibility = View.GONE
        }
    }

    /** The pop-up is a web view over the page that loads its own links; the page closing it removes it. */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val popUp = WebView(view.context)
        WebChromeClientImpl.configureWebSettings(view.context, popUp)
        popUp.webViewClient = WebViewClient()
        popUp.webChromeClient = this
        view.addView(popUp, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        (resultMsg.obj as WebView.WebViewTransport).webView = popUp
        resultMsg.sendToTarget()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        (window.parent as? ViewGroup)?.removeView(window)
    }

    companion object {
        const val FILE_CHOOSER_REQUEST = 512
    }
}
