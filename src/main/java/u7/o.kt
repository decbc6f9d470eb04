package u7

import kotlinx.coroutines.flow.Flow

/** A flow passed through unchanged, so callers hold a plain Flow. */
class o<T>(private val upstream: Flow<T>) : Flow<T> by upstream
