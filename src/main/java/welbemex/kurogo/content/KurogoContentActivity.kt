/*
 * Main content screen. It gets a dependency component from the application, starts the content
 * pipeline once and binds the screen view model to its layout. Intents, both at creation and when
 * delivered later, are turned into URLs and passed to the app-link handler. Site-switch emissions
 * are collected through UrlCollector for the activity's lifetime.
 */
package welbemex.kurogo.content

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import base.BaseActivity as e_2
import app.dependencies.EntryPointDependencies
import edu.kean.keanmobile.R
import app.databinding.AppBarDrawerBinding as ScreenViewModelBinding
import kotlinx.coroutines.launch
import app.auth.HttpRequestParams as LoginParams
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.cookies.AppExitCookieCleanupService
import app.module.ActivityResult
import app.zallerex.PermissionManager
import app.content.ConnectedStateObserver
import app.content.ContentRequest
import app.content.SnackbarView
import urls.KgoUrlCreator

class KurogoContentActivity : e_2() {
    /**
     * Built under a lock on first access; the other lazy values and UrlCollector get their
     * dependencies through it.
     */
    val component: EntryPointDependencies by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KgoUrlCreator.getOrCreateCache(application as KurogoApplication)
    }

    val contentViewModel by lazy {
        component.connectivityMessageViewModel()
    }

    /**
     * Created on first use, attached to the root content view and anchored to the bottom
     * navigation.
     */
    val bottomSnackBar by lazy {
        SnackbarView.create(findViewById<ViewGroup>(android.R.id.content), contentViewModel).apply {
            setAnchorView(R.id.bottom_navigation)
        }
    }

    /**
     * Takes a URL resolved from the intent, or else from a "url" string extra. Returns true only
     * when a URL is handed on, and false for a null intent or when no URL is found.
     */
    fun handleDeepLink(intent: Intent?): Boolean {
        return intent?.let {
            (KgoUrlCreator.resolveIntent(it) ?: intent.extras?.getString("url")?.let { u -> KgoUrlCreator.parseUrl(u) })?.let { url ->

                val da = component.appLinkHandler()
                val cc = LoginParams(url.path() ?: "")
                val cd = ContentRequest(url, cc)
                da.handleAppLink(url, cd)
                true
            }
        } ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // tryEmit does not suspend, so it can be called from this plain callback.
        component.activityResults.tryEmit(ActivityResult(requestCode, resultCode, data))
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    component.contentPipeline().run {
      // The flag flips only once, so the pipeline object is started and collected at most once
      // even if onCreate runs again with it.
      if (started.compareAndSet(false, true)) {
        secondaryMulti.start()
        startCollecting()
      }
    }

    val vm = component.screenViewModel()
    val binding: ScreenViewModelBinding = DataBindingUtil.setContentView(this, R.layout.screen_view_model)
    binding.viewModel = vm
    // The lifecycle owner lets observable data in the view model refresh the bound layout.
    binding.lifecycleOwner = this

    contentViewModel.connectedState.observe(this, ConnectedStateObserver(this))
    lifecycleScope.launch {
      val urlInitializer = component.versionCheckHelper()
      val urlSwitchData = component.siteStore().urlSwitchData
      urlSwitchData.collect(UrlCollector(urlInitializer, this@KurogoContentActivity))
    }
    handleDeepLink(intent)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    handleDeepLink(intent)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PermissionManager.onRequestPermissionsResult(requestCode, grantResults)
  }

  override fun onResume() {
    super.onResume()
        /**
         * Start cookie cleanup service if needed
         */
    if (!AppExitCookieCleanupService.isRunning) {
      startService(Intent(this, AppExitCookieCleanupService::class.java))
    }
  }

  override fun onBackPressed() {
    // The handler gets the first chance at Back; the default behaviour runs only when it reports
    // false.
    if (!component.backPressHandler().isSatisfied()) {
      super.onBackPressed()
    }
  }

  companion object {
    const val DEFAULT_FLAGS = 0
  }
}
