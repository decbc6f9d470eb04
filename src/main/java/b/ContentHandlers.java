package b;

import app.content.ContentRequest;
import content.ContentHandler;
import content.pipeline.IntakeResult;
import logging.Logger;

/** Steps shared by the content handlers. */
public final class ContentHandlers {
    private ContentHandlers() {
    }

    /** Logs which handler takes the request. */
    public static void m(ContentHandler handler, ContentRequest request) {
        Logger.debug(handler.getClass().getSimpleName() + " handles " + request.getRenviTro());
    }

    /** The result when no handler takes the request. */
    public static IntakeResult j(ContentHandler handler, ContentRequest request) {
        return new IntakeResult.NotHandled(request, handler.getClass().getSimpleName() + ": no handler");
    }
}
