/*
 * Wraps a factory so the real adapter is built lazily. The first socket the factory matches
 * creates the delegate, and later TLS setup and protocol queries go through that one delegate.
 * Until then, configuring does nothing and protocol queries return null.
 */
package ssl.platform

import okhttp3.Protocol as z_2
import java.io.IOException
import javax.net.ssl.SSLSocket

/**
 * Creates its delegate from the factory on first use with a socket the factory matches.
 */
class DeferredSocketAdapter(
  private val socketAdapterFactory: a_2,
) : SocketAdapter {
  private var delegate: SocketAdapter? = null

  /**
   * Synchronized so that concurrent first calls build only one delegate. Once set, the delegate is
   * returned for every socket without asking the factory again.
   */
  @Synchronized
  private fun e(socket: SSLSocket): SocketAdapter? {
    if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
      delegate = socketAdapterFactory.b(socket)
    }

    return delegate
  }

  override fun matchesSocket(socket: SSLSocket): Boolean = socketAdapterFactory.matchesSocket(socket)

  override fun getSelectedProtocol(socket: SSLSocket): String? = e(socket)?.getSelectedProtocol(socket)

  override fun isSupported(): Boolean = true

  @Throws(IOException::class)
  override fun configureTls(
    socket: SSLSocket,
    hostname: String?,
    protocols: List<z_2>,
  ) {
    e(socket)?.configureTls(socket, hostname, protocols)
  }

  interface a_2 {
    fun matchesSocket(socket: SSLSocket): Boolean

    fun b(socket: SSLSocket): SocketAdapter
  }
}
