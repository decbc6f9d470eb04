package api.sequencer

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend inline fun ApiSequencer.fetchSites(collector: ProducerScope<String?>) {
    // Wait for the current base url in the hello response then send request for site json.
    MapFlow(helloStateFlow).distinctUntilChanged().collectLatest {
        requestSitesJson(it, collector)
    }
}
