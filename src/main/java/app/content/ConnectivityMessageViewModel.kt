/*
 * Supplies a snackbar binding with connectivity state, an offline message and a refresh trigger.
 * connectedState stays silent until networkStatus first reports Disconnected, then mirrors
 * connectivity as Booleans, while refresh() pushes an event onto refreshEvents from the given
 * scope.
 */
package app.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.binding.BindingComponent
import edu.kean.keanmobile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import network.ConnectionState
import resources.ResourceProvider

class ConnectivityMessageViewModel(
    val networkStatus: Flow<ConnectionState>,
    resourceProvider: ResourceProvider,
    @JvmField val scope: CoroutineScope
) : BindingComponent(R.layout.connectivity_snackbar) {
    @JvmField val isConnected = MutableLiveData<Boolean>(false)
    /**
     * Suspends until networkStatus reports Disconnected or completes, then switches to the mapped
     * Boolean flow.
     */
    @JvmField val connectedState = liveData {
        // Start observing only once the first disconnect has been seen.
        networkStatus.takeWhile { it !is ConnectionState.Disconnected }.collect()
        emitSource(ConnectedFlowSource(networkStatus).asLiveData())
    }
    @JvmField val offlineMessage = resourceProvider.getString(R.string.showing_offline_content)
    val refreshEvents = MutableSharedFlow<Unit>()
    fun refresh() {
        // Launched because emit can suspend until each collector takes the event; with no
        // collectors the event is dropped.
        scope.launch {
            refreshEvents.emit(Unit)
        }
    }
}
