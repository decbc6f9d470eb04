package app.auth;

import java.util.List;

/**
 * A revalidated page: its options, the stale header and the extracted response data (base URL,
 * body, MIME type, encoding).
 */
public final class ChannelContent {
    public final PageOptions options;
    public final String staleHeader;
    public final List<String> contents;

    public ChannelContent(PageOptions options, String staleHeader, List<String> contents) {
        this.options = options;
        this.staleHeader = staleHeader;
        this.contents = contents;
    }
}
