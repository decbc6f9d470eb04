package api.sequencer

object StatusLabels {
    /** The label a status code is shown with in logs: the code itself. */
    @JvmStatic
    fun nameOf(status: Int): String = status.toString()

    @JvmStatic
    fun requireNull(value: Any?) {
        check(value == null) { "Expected null but was $value" }
    }
}
