package app.flow

import kotlinx.coroutines.flow.Flow

/** Exposes any flow (a private Flow class, a SharedFlow) as a plain Flow, e.g. for asLiveData. */
class FlowAdapter<T>(private val upstream: Flow<T>) : Flow<T> by upstream
