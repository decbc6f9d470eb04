package ssl.platform

import okhttp3.Protocol as z_2
import java.io.IOException
import javax.net.ssl.SSLSocket

/**
 * Both implementations shown skip configureTls and return null from getSelectedProtocol for
 * sockets they do not match.
 */
interface SocketAdapter {
  /** Returns true if [socket] is supported by this adapter instance. */
  fun matchesSocket(socket: SSLSocket): Boolean

  /** Returns the negotiated protocol if available or null. */
  fun getSelectedProtocol(socket: SSLSocket): String?

  /** True if the platform is supported. */
  fun isSupported(): Boolean

  /**
   * Configure the given [socket] with the TLS extensions available on this Platform.
   */
  @Throws(IOException::class)
  fun configureTls(
    socket: SSLSocket,
    hostname: String?,
    protocols: List<z_2>,
  )
}
