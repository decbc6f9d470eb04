/*
 * Maps every upstream response pair, including null ones, to a non-busy state.
 */
package login

import api.sequencer.LoginApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class IdleLoginRequestStateFlow(private val upstream: Flow<Pair<LoginApiResponse?, String?>?>) :
    Flow<LoginRequestState> by upstream.map({ LoginRequestState(false) })
