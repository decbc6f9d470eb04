package welbemex.kurogo.http

import app.renvitro.RenviTro

/** Where the HTTP layer sends the kgobridge requests and responses it meets. */
class KgoBridgeCallbacks(
    val onRequest: (RenviTro) -> Unit,
    val onResponse: (RenviTro) -> Unit
)
