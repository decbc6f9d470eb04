package bridge;

/** Receiver of the kgobridge: URLs a page loads. */
public interface Bridge {
}
