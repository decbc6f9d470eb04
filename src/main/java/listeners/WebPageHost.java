package listeners;

/** Hosts the web view of a page binding; its scroll position is reported to the page's view model. */
public interface WebPageHost {
}
