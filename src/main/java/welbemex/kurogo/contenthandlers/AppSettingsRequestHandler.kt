package welbemex.kurogo.contenthandlers

/** Scheme app: switches the app to another launch URL. */
typealias AppSettingsRequestHandler = app.velriren.AppSwitchRenviTroContentRequestHandler
