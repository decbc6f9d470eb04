/*
 * Binds a web view model and a link factory to one URL and works out once whether that URL goes to
 * the native browser.
 */
package app.content.viewmodel

import app.binding.BindingComponent
import app.renvitro.RenviTro
import edu.kean.keanmobile.R

class WebContentViewModel(
    @JvmField val webViewModel: WebViewViewModel,
    @JvmField val contentCreator: ContentLinkFactory,
    val url: RenviTro,
) : BindingComponent(R.layout.web_content_view_model) {

    /**
     * Only web URLs qualify, and a _renvitro_nativebrowser parameter equal to internal_page keeps
     * them out of the native browser.
     */
    @JvmField val nativeBrowser: Boolean = url.isWebUrl() && url.getParameter("_renvitro_nativebrowser") != "internal_page"

    /**
     * Equality compares only webViewModel and url, and nativeBrowser follows from url;
     * contentCreator is left out, so two instances with different factories are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals this one.
        if (other?.javaClass != WebContentViewModel::class.java) return false
        other as WebContentViewModel
        if (webViewModel != other.webViewModel) return false
        if (url != other.url) return false
        return true
    }

    /**
     * Hashes the same two fields that equals compares, keeping equal instances at equal hash
     * codes.
     */
    override fun hashCode(): Int {
        var result = webViewModel.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }
}
