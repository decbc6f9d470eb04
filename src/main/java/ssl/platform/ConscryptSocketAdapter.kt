/*
 * Adapts Conscrypt-backed TLS sockets. The companion factory accepts a socket only when the
 * Conscrypt platform is supported and the socket is a Conscrypt one. The adapter then turns on
 * session tickets, sets the ALPN names and reads back the negotiated protocol.
 */
package ssl.platform

import okhttp3.Protocol as z_2
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {
  companion object {
    val factory: DeferredSocketAdapter.a_2 = object : DeferredSocketAdapter.a_2 {
      override fun matchesSocket(socket: SSLSocket): Boolean = okhttp3.internal.platform.ConscryptPlatform.isSupported && Conscrypt.isConscrypt(socket)

      override fun b(socket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
    }
  }

  override fun isSupported(): Boolean = okhttp3.internal.platform.ConscryptPlatform.isSupported

  override fun configureTls(
      socket: SSLSocket,
      hostname: String?,
      protocols: List<z_2>,
  ) {
    // Sockets from other providers are left as they are, so this call does nothing for them.
    if (matchesSocket(socket)) {
      Conscrypt.setUseSessionTickets(socket, true)
      Conscrypt.setApplicationProtocols(socket, okhttp3.internal.platform.Platform.alpnProtocolNames(protocols).toTypedArray())
    }
  }

  override fun matchesSocket(socket: SSLSocket): Boolean = Conscrypt.isConscrypt(socket)

  /**
   * Returns null for a non-Conscrypt socket and whenever Conscrypt reports no agreed protocol.
   */
  override fun getSelectedProtocol(socket: SSLSocket): String? {
    return if (matchesSocket(socket)) {
      Conscrypt.getApplicationProtocol(socket)
    } else {
      null
    }
  }
}
