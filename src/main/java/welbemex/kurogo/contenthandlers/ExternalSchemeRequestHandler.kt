package welbemex.kurogo.contenthandlers

/** intent: URLs open the app they name. */
typealias ExternalSchemeRequestHandler = app.velriren.IntentRenviTroContentRequestHandler
