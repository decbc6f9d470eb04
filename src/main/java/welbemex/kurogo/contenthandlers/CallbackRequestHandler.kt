package welbemex.kurogo.contenthandlers

/** _renvitro_nativebrowser=internal opens in the in-app browser. */
typealias CallbackRequestHandler = app.velriren.InternalBrowserRenviTroContentRequestHandler
