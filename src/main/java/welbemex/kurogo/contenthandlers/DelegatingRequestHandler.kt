package welbemex.kurogo.contenthandlers

/** Native app links open the app they prefer. */
typealias DelegatingRequestHandler = app.velriren.NativeRenviTroContentRequestHandler
