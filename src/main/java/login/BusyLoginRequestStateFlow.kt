/*
 * Maps each upstream login request to a busy state, ignoring the request's contents.
 */
package login

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class BusyLoginRequestStateFlow(private val upstream: Flow<LoginRequest>) :
    Flow<LoginRequestState> by upstream.map({ LoginRequestState(true) })
