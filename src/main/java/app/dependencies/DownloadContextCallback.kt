package app.dependencies

/** Hands a downloadable response to the download context. */
internal typealias DownloadContextCallback = ContentDownloadRef
