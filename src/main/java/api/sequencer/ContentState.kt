package api.sequencer

/**
 * The hello reply's tab configuration: [NoContent] or [Tabbed].
 */
sealed class ContentState
