/*
 * Holds one base url as a data class with value equality.
 */
package app.auth

data class UpdatedContentMessageRequest(
    val baseUrl: String,
)
