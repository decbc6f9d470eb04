package app.renvitro

import android.net.Uri

/**
 * A URL as its parts and query parameters; BridgeMessage and RenviTro are such URLs.
 */
interface BridgeRequest {
    val uri: Uri?
    val url: String?
    val host: String?
    val encodedPath: String?
    /** The navigation parent the URL names (`_renvitro_navigationparent`): where back from its page goes. */
    val query: String?

    fun getPath(): String?
    fun getParameter(name: String): String?
    fun getParameters(): Map<String?, List<String?>>

    fun hasParameter(name: String): Boolean = getParameter(name) != null

    /** The comma-separated values of the `_renvitro_tags` parameter. */
    fun getTags(): List<String>? = getParameter("_renvitro_tags")?.split(',')?.map { it.trim() }

    fun toUri(): Uri? = uri

    /** Values of `_renvitro_navigationparent` that are kept as keywords instead of URLs. */
    object Companion {
        @JvmField
        val keywords: Set<String> = setOf("none", "module", "site", "current")
    }

    companion object Default {
        @JvmField
        val companion: Companion = Companion
    }
}
