package logging

/** Logs an error message with its cause through [Logger]. */
fun e(message: String?, t: Throwable?) = Logger.error(t, message)
