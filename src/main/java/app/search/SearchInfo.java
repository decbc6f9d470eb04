package app.search;

/**
 * A site search form: where the query goes, under which parameter name, and its placeholder.
 */
public class SearchInfo {
    public final String url;
    public final String queryParameter;
    public final String hint;

    public SearchInfo(String url, String queryParameter, String hint) {
        this.url = url;
        this.queryParameter = queryParameter;
        this.hint = hint;
    }
}
