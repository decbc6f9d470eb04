package welbemex.kurogo.contenthandlers

/** Plugin entries start the plugin's activity. */
typealias ActivityRequestHandler = app.velriren.PluginRenviTroContentRequestHandler
