package app.helpers

/** Holder of the run-callback helpers; MultiActionRunnable touches its instance before running one. */
object CallbackHelper
