package i3;

/** Identifies a registered listener: the listener and the kind of registration. */
public final class ListenerKey<L> {
    public final L listener;
    public final String type;

    public ListenerKey(L listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ListenerKey)) {
            return false;
        }
        ListenerKey<?> key = (ListenerKey<?>) other;
        return listener == key.listener && type.equals(key.type);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(listener) * 31 + type.hashCode();
    }

    /** Holds a listener until it is registered, and gives its key. */
    public static final class ListenerKeyBuilder<L> {
        public final L listener;
        public final String type;

        public ListenerKeyBuilder(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        public ListenerKey<L> getKey() {
            return new ListenerKey<>(listener, type);
        }
    }
}
