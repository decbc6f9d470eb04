/*
 * Models connectivity as Connected or Disconnected, each with an integer reason code. Equality and
 * hashing depend only on the subclass and its reason, so Connected(1) equals another Connected(1)
 * but never Disconnected(1). toString renders the reason through y_2.e or StatusLabels.nameOf.
 */
package network

import androidx.appcompat.widget.y_2
import api.sequencer.StatusLabels
import p.HashCodes

sealed class ConnectionState {
    class Connected(val reason: Int) : ConnectionState() {
        override fun toString(): String = "Connected(reason=${y_2.e(reason)})"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Connected) return false
            return reason == other.reason
        }

        override fun hashCode(): Int = HashCodes.a(reason)
    }

    class Disconnected(val reason: Int) : ConnectionState() {
        override fun toString(): String = "Disconnected(reason=${StatusLabels.nameOf(reason)})"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Disconnected) return false
            return reason == other.reason
        }

        override fun hashCode(): Int = HashCodes.a(reason)
    }
}
