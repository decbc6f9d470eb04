/*
 * Parses raw JSON, validates it as the hello command, then parses its response node.
 */
package api.sequencer

import app.util.parseJsonTree

object HelloResponseParser : (String) -> HelloResponse {
  override fun invoke(raw: String): HelloResponse = parseJsonTree(raw).let {
    UnexpectedCommandException.validator.validate(it, "hello")
    it.get("response").let(HelloResponse.parser::parse)
  }
}
