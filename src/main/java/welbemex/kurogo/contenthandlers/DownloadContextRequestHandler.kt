package welbemex.kurogo.contenthandlers

/** Links to files are downloaded. */
typealias DownloadContextRequestHandler = app.velriren.DownloadRenviTroContentRequestHandler
