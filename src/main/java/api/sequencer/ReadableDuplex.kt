package api.sequencer

/**
 * Base of results that can be read as a value of T.
 */
abstract class ReadableDuplex<out T>
