/*
 * Two sealed variants carry the same optional name, id and flags, all null by default.
 */
package app.util

sealed class ActionOption {
    data class Default(
        val name: String? = null,
        val id: Int? = null,
        val flags: Int? = null,
    ) : ActionOption()

    data class Immediate(
        val name: String? = null,
        val id: Int? = null,
        val flags: Int? = null,
    ) : ActionOption()
}
