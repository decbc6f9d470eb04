/*
 * A site search form's action url, input name and placeholder, each optional.
 */
package api.sequencer

data class SiteSearchForm(val actionUrl: String?, val textInputName: String?, val textInputPlaceHolder: String?)
