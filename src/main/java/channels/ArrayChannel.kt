package channels

import kotlinx.coroutines.channels.BufferOverflow

/** A channel buffering up to capacity elements; when full it acts by onBufferOverflow. */
class ArrayChannel<E>(capacity: Int, onBufferOverflow: BufferOverflow, onUndeliveredElement: ((E) -> Unit)?) :
    AbstractChannel<E>(kotlinx.coroutines.channels.Channel(capacity, onBufferOverflow, onUndeliveredElement))
