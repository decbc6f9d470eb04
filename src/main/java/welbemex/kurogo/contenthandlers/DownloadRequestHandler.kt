package welbemex.kurogo.contenthandlers

/** Mail, message and phone links open in the device's app for them. */
typealias DownloadRequestHandler = app.velriren.ContactRenviTroContentRequestHandler
