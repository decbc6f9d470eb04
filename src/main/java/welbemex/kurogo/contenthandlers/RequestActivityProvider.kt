package welbemex.kurogo.contenthandlers

/** The current activity, waited for. */
typealias RequestActivityProvider = app.velriren.GetActivityDelegate
