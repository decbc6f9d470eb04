package u7

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop

/**
 * The changes of a state flow: each value set after the one it holds when collection starts, so
 * collectors see actions, never the initial state.
 */
class StateFlowChanges<T>(flow: StateFlow<T>) : Flow<T> by flow.drop(1)
