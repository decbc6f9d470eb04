/*
 * Turns each response from the sequencer's flow into screen state and a list of content entries.
 * run collects the flow with a ContentCollector, which handles one response at a time. A null
 * response puts a splash model back on screen. A non-null one publishes the tabbed view models,
 * stores its URLs globally and hands a URL list to the initializer, built from the auth URL while
 * authentication is pending.
 */
package app.content

import api.sequencer.HelloResponse
import api.sequencer.NoContent
import api.sequencer.Tabbed
import app.config.AppConfig
import app.content.viewmodel.SplashViewModel
import app.renvitro.RenviTroImpl
import app.site.KurogoSite
import app.urls.AppLinks
import errors.UnknownStateException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toolbar.ToolbarViewModel

internal class InitializeSuspendLambda(
	private val initializer: ContentInitializer,
    private val urlConfig: ToolbarViewModel
) {
    inner class ContentCollector: FlowCollector<HelloResponse?> {
		/**
		 * Only the view model writes switch to the main thread; the global URL fields and the URL
		 * list are set on whichever dispatcher runs the collection.
		 */
		override suspend fun emit(value: HelloResponse?) {
            if (value == null) {
                resetContentBlock()
            } else {
				publishContentBlock()
				AppConfig.appUrl = value.appUrl
				KurogoSite.baseUrl = value.baseUrl
				KurogoSite.homeUrl = value.homeUrl

                val authentication = value.authentication
                // For example, isRequired true with isAuthenticated false takes the first branch,
                // while a null authentication goes straight to the tab setup.
                val needsAuthentication = authentication != null && authentication.isRequired && !authentication.isAuthenticated

                if (needsAuthentication) {
                    // authentication runs in its own coroutine so collection goes on
                    initializer.scope.launch {
                        val urlList = initializer.createUrlList(value.authentication?.authUrl)
                        initializer.processUrls(urlList)
                    }
                } else {
                    val urlList = value.let {
                        // NoContent yields at most one entry, built from homeUrl with empty id,
                        // title and icon, and a null homeUrl gives an empty list.
                        when (val config = it.tabConfiguration) {
                            is NoContent -> listOfNotNull(
                                it.homeUrl.renviTro()?.let { url ->
                                    ContentEntry(
                                        "",
                                        "",
                                        url,
                                        ""
                                    )
                                }
                            )

                            is Tabbed -> config.tabInfos.mapNotNull { tabInfo ->
                                val url = tabInfo.rootUrl.renviTro()
                                // A tab lacking any of these four values is dropped, so three tabs
                                // with one null icon name give two entries.
                                if (tabInfo.id != null && tabInfo.title != null && url != null && tabInfo.iconName != null) {
                                    ContentEntry(
                                        tabInfo.id,
                                        tabInfo.title,
                                        url,
                                        tabInfo.iconName
                                    )
                                } else null
                            }

                            // This exception propagates out of emit and ends the collect in run.
                            null -> throw UnknownStateException()
                        }
                    }
                    initializer.processUrls(urlList)
                }
			}
		}

		/**
		 * reset content block
		 */
		private suspend fun resetContentBlock() {
			withContext(Dispatchers.Main) {
				initializer.screenViewModel.contentState.value = SplashViewModel()
			}
		}

		/**
		 * publish the content block
		 */
		private suspend fun publishContentBlock() {
			withContext(Dispatchers.Main) {
				initializer.screenViewModel.contentState.value = initializer.tabbedContentViewModel
				initializer.screenViewModel.toolbarState.value = urlConfig
				initializer.screenViewModel.bannerState.value = initializer.bottomNavigationViewModel
				initializer.screenViewModel.menuState.value = initializer.navigationMenuViewModel
			}
		}


        /**
         * Both AppLinks values are checked before the receiver, so a null receiver still throws
         * when they are unset; otherwise a null receiver gives null.
         */
        private fun String?.renviTro(): RenviTroImpl? {
            val appUrl = AppLinks.appUrl
            val baseUrl = AppLinks.baseUrl
            if (appUrl == null || baseUrl == null) {
                throw Exception("RenviTroCreator.init() must be called before calling create()")
            }
            return this?.let {
                RenviTroImpl(
                    it,
                    appUrl,
                    baseUrl,
                    AppLinks.applicationId
                )
            }
        }


	}

	/**
	 * Suspends while the flow keeps emitting, handling each value before taking the next.
	 */
	suspend fun run() {
		initializer.apiSequencer.flow.collect(ContentCollector())
	}
}
