package welbemex.kurogo.contenthandlers

/** The current activity, waited for. */
typealias BadgeActivityProvider = app.velriren.GetActivityFunction
