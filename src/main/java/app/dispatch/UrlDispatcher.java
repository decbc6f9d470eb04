package app.dispatch;

import app.functions.Function1;

/** Where clicked URLs go: relative ones to the content pipeline, hello/locatesite to the API sequencer. */
public final class UrlDispatcher {
    /** Takes a ContentRequest. */
    public final Function1 contentSink;
    /** Takes an API request (HelloApiRequest, LocateSiteApiRequest). */
    public final Function1 apiSink;

    public UrlDispatcher(Function1 contentSink, Function1 apiSink) {
        this.contentSink = contentSink;
        this.apiSink = apiSink;
    }
}
