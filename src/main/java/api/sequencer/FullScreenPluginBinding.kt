package api.sequencer

/** Base of the requests the sequencer sends to the site server (hello, locate site). */
abstract class FullScreenPluginBinding
