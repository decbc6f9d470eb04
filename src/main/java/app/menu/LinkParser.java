package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/**
 * Parses navigationGroupLinks the same way as restored payloads are parsed.
 */
public final class LinkParser {
    public static Map<String, MenuItem2> parse(JsonNode node) {
        return GroupLinksParser.parse(node);
    }
}
