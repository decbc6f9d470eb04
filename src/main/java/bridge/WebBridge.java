package bridge;

/** A Bridge served by a web view's client, which handles the bridge messages of its pages. */
public interface WebBridge extends Bridge {
}
