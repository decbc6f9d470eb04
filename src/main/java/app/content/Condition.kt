/*
 * A check that reports whether something holds right now; AnyConditionCheck combines several.
 */
package app.content

interface Condition {
    fun isSatisfied(): Boolean
}
