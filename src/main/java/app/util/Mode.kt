/*
 * Two singleton cases, Secondary and Primary, that a when can match exhaustively.
 */
package app.util

sealed class Mode {
    object Secondary : Mode()
    object Primary : Mode()
}
