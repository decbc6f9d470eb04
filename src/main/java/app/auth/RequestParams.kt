package app.auth

/** The request a content request is fetched with is the one [HttpRequestParams]. */
typealias RequestParams = HttpRequestParams
