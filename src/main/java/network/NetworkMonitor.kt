/*
 * Tracks connectivity by registering a network callback for a default NetworkRequest when
 * constructed, and keeps the latest ConnectionState in status. Each callback sets status, calls
 * notifyPropertyChanged(5) for data-binding observers and emits the same state on an
 * EventDispatcher. Unlike ConnectionCallback, it records loss, blocking and unavailability without
 * checking whether another network is still connected. isNetworkConnected reads the platform's
 * active network directly instead of status.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.core.content.getSystemService
import androidx.databinding.BaseObservable
import app.events.EventDispatcher

internal class NetworkMonitor(
    context: Context
) : BaseObservable() {

    private val appContext = context.applicationContext

    /**
     * Null until the first callback sets it.
     */
    @JvmField var status: ConnectionState? = null

    private val lazyCallback = lazy { StatusCallback() }

    private val statusChannel = EventDispatcher<ConnectionState>()

    private val connectivityManager get() = appContext.getSystemService<ConnectivityManager>()

    init {
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            lazyCallback.value
        )
    }

    val isNetworkConnected: Boolean
        get() = connectivityManager?.activeNetworkInfo?.isConnected ?: false

    private inner class StatusCallback : ConnectivityManager.NetworkCallback() {

        @Synchronized
        override fun onAvailable(network: Network) {
            logging.Logger.a("onAvailable()")
            status = ConnectionState.Connected(2)
            notifyPropertyChanged(5)
            statusChannel.emit(status!!)
        }

        @Synchronized
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            logging.Logger.a("onBlockedStatusChanged(), blocked: $blocked")
            status = if (!blocked) {
                ConnectionState.Connected(1)
            } else {
                ConnectionState.Disconnected(1)
            }
            notifyPropertyChanged(5)
            statusChannel.emit(status!!)
        }

        @Synchronized
        override fun onLost(network: Network) {
            logging.Logger.a("onLost()")
            status = ConnectionState.Disconnected(2)
            notifyPropertyChanged(5)
            statusChannel.emit(status!!)
        }

        @Synchronized
        override fun onUnavailable() {
            logging.Logger.a("onUnavailable()")
            status = ConnectionState.Disconnected(3)
            notifyPropertyChanged(5)
            statusChannel.emit(status!!)
        }

    }

}
