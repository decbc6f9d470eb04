package welbemex.kurogo.contenthandlers

/** _renvitro_externalbrowser=1 opens in the device's browser. */
typealias BadgeRequestHandler = app.velriren.ExternalBrowserRenviTroContentRequestHandler
