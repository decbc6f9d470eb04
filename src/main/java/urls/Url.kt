package urls

import android.net.Uri
import app.renvitro.BridgeRequest

/** A URL the app may open natively; nativeUri is its parsed form. */
interface Url : BridgeRequest {
    val nativeUri: Uri?
        get() = uri
}
