package u7

import kotlinx.coroutines.flow.Flow

/** Read-only view of a (state) flow, so collectors cannot reach the mutable source. */
class g0_2<T>(flow: Flow<T>) : Flow<T> by flow
