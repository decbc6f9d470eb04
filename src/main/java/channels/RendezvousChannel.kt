package channels

/**
 * A channel whose sender waits for a receiver (kind 1), or, for kind 0, one that buffers without
 * limit (AppLinks.createChannel uses kind 0 for an unlimited capacity).
 */
class RendezvousChannel<E>(onUndeliveredElement: ((E) -> Unit)?, kind: Int) :
    AbstractChannel<E>(
        kotlinx.coroutines.channels.Channel(
            if (kind == 0) kotlinx.coroutines.channels.Channel.UNLIMITED else kotlinx.coroutines.channels.Channel.RENDEZVOUS,
            onUndeliveredElement = onUndeliveredElement,
        )
    )
