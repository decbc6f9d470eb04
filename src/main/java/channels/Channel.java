package channels;

/** A coroutine channel of this app, with its default buffer size. */
public interface Channel<E> extends kotlinx.coroutines.channels.Channel<E> {
    Companion Companion = new Companion();

    final class Companion {
        /** Buffer of a BUFFERED channel; system property kotlinx.coroutines.channels.defaultBuffer, 64 when unset. */
        public final int defaultBuffer = Integer.getInteger("kotlinx.coroutines.channels.defaultBuffer", 64);

        private Companion() {
        }
    }
}
