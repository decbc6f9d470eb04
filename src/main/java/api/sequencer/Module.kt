package api.sequencer

/**
 * Only parentId may be null; moduleId is always required.
 */
data class Module(val moduleId: String, val parentId: String?)
