package api.sequencer

/** A hello module entry is the one [Module]. */
typealias SiteModule = Module
