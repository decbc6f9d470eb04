/*
 * Two singleton states, Idle and Active, that a when can match exhaustively.
 */
package app.util

sealed class Status2 {
    object Idle : Status2()

    object Active : Status2()
}
