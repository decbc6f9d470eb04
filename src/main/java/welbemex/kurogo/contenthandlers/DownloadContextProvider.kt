package welbemex.kurogo.contenthandlers

/** Starts a download in the app's download context. */
typealias DownloadContextProvider = app.velriren.StartDownloadFunction
