package jobs;

/** Keeps channels by name so that senders and receivers find the same one. */
public interface ChannelRegistry {
}
