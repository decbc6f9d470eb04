package welbemex.kurogo.kgobridge

import app.content.ContentRequest

/** A kgobridge: request for the given host and path, as in kgobridge://page/statechange. */
internal fun ContentRequest.isKgoBridge(host: String, path: String? = null): Boolean {
    val renviTro = renviTro
    return renviTro.scheme().equals("kgobridge", ignoreCase = true) &&
        renviTro.host() == host &&
        (path == null || renviTro.getPath() == path)
}
