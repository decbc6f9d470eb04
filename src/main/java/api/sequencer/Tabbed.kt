package api.sequencer

/**
 * The ContentState carrying the list of tabs.
 */
data class Tabbed(val tabInfos:List<TabInfo>) : ContentState()
