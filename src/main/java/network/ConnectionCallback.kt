/*
 * Turns platform network callbacks into ConnectionState values sent to the producer scope that
 * networkStatusChanges gives it. Availability and unblocking always send Connected. Loss,
 * unavailability and blocking send Disconnected only when Context.isConnected reports no active
 * connection, so losing one network while another is active sends nothing.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.ProducerScope

internal class ConnectionCallback(
    private val context: Context,
    private val producer: ProducerScope<ConnectionState>
) : ConnectivityManager.NetworkCallback() {

    private fun isConnectedNow(): Boolean = context.isConnected

    override fun onAvailable(network: Network) {
        producer.trySend(ConnectionState.Connected(2))
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        when {
            !blocked -> producer.trySend(ConnectionState.Connected(1))
            // A block is ignored while the device still reports a connection
            blocked && !isConnectedNow() -> producer.trySend(ConnectionState.Disconnected(1))
        }
    }

    override fun onLost(network: Network) {
        if (!isConnectedNow()) {
            producer.trySend(ConnectionState.Disconnected(2))
        }
    }

    override fun onUnavailable() {
        super.onUnavailable()
        if (!isConnectedNow()) {
            producer.trySend(ConnectionState.Disconnected(3))
        }
    }

}
