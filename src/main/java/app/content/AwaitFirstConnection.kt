/*
 * Returns true while the held connection state is anything other than Connected.
 */
package app.content

import network.ConnectionState

class AwaitFirstConnection(
    private val value: ConnectionState,
) {
    operator fun invoke(): Boolean = value !is ConnectionState.Connected
}
