/*
 * Exposes OkHttp's default certificate pinner, which holds no pins, as a property.
 */
package app.holder

import okhttp3.CertificatePinner as Defaults

class Holder {
    val value = Defaults.DEFAULT
}
