package session

/** Logs the events of a content session. */
interface SessionLogger
