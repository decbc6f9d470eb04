package welbemex.kurogo.contenthandlers

/** The factory's current activity. */
typealias FactoryRequestCallback = app.velriren.ActivityProviderFunction
