/*
 * A RenviTro parsed from a non-null URL, with a tagged error logger.
 */
package app.renvitro

import app.functions.ThunkFunction
import logging.Logger

/**
 * The resolved URL a RenviTroImpl wraps.
 */
class ResolvedRenviTro(
    originalUrl: String,
    getAppUrl: ThunkFunction<String?>,
    getBaseUrl: ThunkFunction<String?>,
    getApplicationId: ThunkFunction<String?>,
) : RenviTro(originalUrl, getAppUrl, getBaseUrl, getApplicationId) {
    companion object : Logger("ResolvedRenviTro") {
        /**
         * Prefixes the message with the logger's tag before logging the throwable.
         */
        fun e(message: String, t: Throwable) = Logger.error(t, "$tag: $message")
    }
}
