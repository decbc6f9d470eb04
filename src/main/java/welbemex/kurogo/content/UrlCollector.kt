/*
 * Responds to each site-switch emission by reading the current site URLs once and sending the
 * activity to a URL built from them. Nothing happens when the version helper reports Modo4.
 */
package welbemex.kurogo.content

import app.browser2.UrlNavigator
import app.config.AppConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import app.content.VersionCheckHelper
import app.site.KurogoSite
import store.UrlSwitchData
import urls.KgoUrlCreator

class UrlCollector(val urlInitializer: VersionCheckHelper, val activity: KurogoContentActivity) : FlowCollector<UrlSwitchData> {

  override suspend fun emit(value: UrlSwitchData) {
    if (urlInitializer.isModo4()) {
      return
    }
    val rs = activity.component.bootstrapStore().siteUrls.first()
    val rootServer = rs.baseUrl()
    val mid = rs.url()
    // A root server set in AppConfig takes precedence over the bootstrap base URL.
    val us = when {
      AppConfig.getRootServer() != null -> KurogoSite(AppConfig.getRootServer())
      else -> KurogoSite(rootServer)
    }
    val kuroUrl = KgoUrlCreator.create(mid)

    UrlNavigator.switchSite(activity, kuroUrl)
  }
}
