/*
 * Writes the form's three fields into an object node under actionURL, textInputName and
 * textInputPlaceholder, whose casing differs from the property names.
 */
package api.sequencer

import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Writes the keys MenusApiResponse.parse reads for "siteSearchForm".
 */
class SiteSearchFormWriter(private val form: SiteSearchForm) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        node.put("actionURL", form.actionUrl)
        node.put("textInputName", form.textInputName)
        node.put("textInputPlaceholder", form.textInputPlaceHolder)
    }
}
