package app.content

import app.renvitro.BridgeMessage

/**
 * What a tab pipeline starts with: its root url, and a url to open on top of it once (the pending
 * deep link), if any.
 */
data class AppLinkConfig(val rootUrl: BridgeMessage, val pendingUrl: BridgeMessage?)
