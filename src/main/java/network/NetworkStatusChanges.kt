/*
 * Provides a cold Flow of ConnectionState values for internet-capable networks, along with a
 * one-shot Context.isConnected check. Collecting the flow registers a ConnectionCallback and at
 * once sends Connected(2) or Disconnected(3) from the current state, so collectors need not wait
 * for a change. The callback is unregistered when collection ends.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.getSystemService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal val Context.isConnected: Boolean
    get() = applicationContext.getSystemService<ConnectivityManager>()?.activeNetworkInfo?.isConnected ?: false

internal fun Context.networkStatusChanges(): Flow<ConnectionState> = callbackFlow {
    // Without a ConnectivityManager the block returns before registering anything.
    val manager = applicationContext.getSystemService<ConnectivityManager>() ?: return@callbackFlow

    val callback = ConnectionCallback(context = this@networkStatusChanges, producer = this)

    manager.registerNetworkCallback(
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build(),
        callback
    )

    trySend(
        if (isConnected) ConnectionState.Connected(2)
        else ConnectionState.Disconnected(3)
    )

    awaitClose {
        manager.unregisterNetworkCallback(callback)
    }
}
