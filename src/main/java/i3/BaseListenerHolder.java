package i3;

/** The registration of a listener on a client of type A. */
public class BaseListenerHolder<A, L> {
    public final ListenerKey.ListenerKeyBuilder<L> holder;

    public BaseListenerHolder(ListenerKey.ListenerKeyBuilder<L> holder) {
        this.holder = holder;
    }

    public ListenerKey<L> getListenerKey() {
        return holder.getKey();
    }
}
