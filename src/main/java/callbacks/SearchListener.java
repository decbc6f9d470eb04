package callbacks;

/** Search events of a search bar binding, which is the callback. */
public final class SearchListener {

    /** The binding that receives the search events. */
    public interface Callback {
    }

    public final Callback callback;

    public SearchListener(Callback callback) {
        this.callback = callback;
    }
}
