package jobs;

/** A channel registry, optionally under a parent registry. */
public final class DefaultChannelRegistry implements ChannelRegistry {
    public final ChannelRegistry parent;

    public DefaultChannelRegistry(ChannelRegistry parent) {
        this.parent = parent;
    }
}
