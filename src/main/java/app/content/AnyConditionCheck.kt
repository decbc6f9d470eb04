package app.content

/**
 * Stops at the first satisfied condition. An empty array gives false.
 */
class AnyConditionCheck(private val conditions: Array<Condition>) : Condition {
    override fun isSatisfied(): Boolean {
        // Check if any condition is satisfied
        return conditions.any { it.isSatisfied() }
    }
}
