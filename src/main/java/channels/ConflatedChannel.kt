package channels

/** A channel keeping only the latest element. */
class ConflatedChannel<E>(onUndeliveredElement: ((E) -> Unit)?) :
    AbstractChannel<E>(kotlinx.coroutines.channels.Channel(kotlinx.coroutines.channels.Channel.CONFLATED, onUndeliveredElement = onUndeliveredElement))
