/*
 * Walks the JSON object's fields in document order into a LinkedHashMap, so iterating the map
 * gives that order back. Fields whose value is not an object are dropped.
 */
package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads navigationGroupLinks, an object of id to link, keeping the server's order.
 */
public final class GroupLinksParser {
    public static Map<String, MenuItem2> parse(JsonNode node) {
        Map<String, MenuItem2> links = new LinkedHashMap<>();
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            // For {"a": {...}, "b": 5}, only a is kept.
            if (field.getValue() != null && field.getValue().isObject()) {
                links.put(field.getKey(), MenuItem2.fromJson(field.getValue()));
            }
        }
        return links;
    }
}
