package channels

/** Base of the channels: all operations go to the kotlinx channel it was built with. */
abstract class AbstractChannel<E>(delegate: kotlinx.coroutines.channels.Channel<E>) :
    Channel<E>, kotlinx.coroutines.channels.Channel<E> by delegate
