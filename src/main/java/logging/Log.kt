package logging

/** Logs a debug message through [Logger]. */
fun log(message: String?) = Logger.log(message)
