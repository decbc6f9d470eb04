/*
 * Parses JSON text into a tree and hands it to MenusApiResponse.parse.
 */
package api.sequencer

import app.util.parseJsonTree

object SettingsParser : (String) -> MenusApiResponse {
  override fun invoke(json: String): MenusApiResponse {
    val node = parseJsonTree(json)
    return MenusApiResponse.parse(node)
  }
}
