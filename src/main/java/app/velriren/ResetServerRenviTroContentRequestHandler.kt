/*
 * Claims a content request only when its RenviTro's scheme and host equal kgonative and
 * resetserver exactly, case included; handling it runs the injected clear-data supplier and
 * answers Deferred instead of a finished result.
 */
package app.velriren

import app.content.ContentRequest
import app.dependencies.ClearApplicationDataSupplier
import content.ContentHandler
import content.pipeline.IntakeResult
import logging.Logger

/** kgonative://resetserver resets the app's config, launch URL and state to the app's own server. */
class ResetServerRenviTroContentRequestHandler(private val clearApplicationData: ClearApplicationDataSupplier) : ContentHandler {
    companion object : Logger("ResetServerRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean =
        (contentRequest.renviTro.scheme() == "kgonative" && contentRequest.renviTro.host() == "resetserver").debugDesc { "canHandleContentRequest: $it" }

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        // The supplier is invoked with no arguments, once per handled request.
        clearApplicationData()
        return IntakeResult.Deferred
    }
}
