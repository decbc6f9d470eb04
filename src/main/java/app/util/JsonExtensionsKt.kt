/*
 * JSON helpers built on Jackson. They parse strings into trees or lists, build object nodes from
 * maps or builder blocks, and read typed fields that give null instead of failing on odd shapes.
 * Each helper that needs a mapper creates a new ObjectMapper per call.
 */
package app.util

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

fun String.parseJsonTree(): JsonNode = ObjectMapper().readTree(this)

@JvmName("parseJsonTreeOf")
fun parseJsonTree(json: String): JsonNode = json.parseJsonTree()

@Throws(
    IOException::class,
)
/**
 * The json must be an array of strings, and items for which itemFromJson returns null are dropped,
 * so ["a","b"] with a mapper that rejects "b" yields one item.
 */
fun <T : Any> parseList(json: String, itemFromJson: (String) -> T?): List<T> {
    val items: List<String> = ObjectMapper().readValue(
        json,
        object : TypeReference<List<String>>() {},
    )
    return items.mapNotNull {
        itemFromJson(
            it,
        )
    }
}

fun Map<String, String?>.toObjectNode(): ObjectNode {
    val objectNode = ObjectMapper().createObjectNode()
    forEach { (key, value) ->
        objectNode.put(
            key,
            value,
        )
    }
    return objectNode
}

/**
 * Returns null for an absent field, an explicit JSON null, or an object or array, so the typed
 * getters below only convert scalar values.
 */
private fun JsonNode.getValueNodeOrNull(field: String): JsonNode? {
    val node = get(field) ?: return null
    return node.takeIf { !it.isNull && it.isValueNode }
}

fun JsonNode.getStringOrNull(field: String): String? = getValueNodeOrNull(field)?.asText()?.trim()

fun JsonNode.getIntOrNull(field: String): Int? = getValueNodeOrNull(field)?.asInt()

fun JsonNode.getLongOrNull(field: String): Long? = getValueNodeOrNull(field)?.asLong()

fun JsonNode.getBooleanOrNull(field: String): Boolean? = getValueNodeOrNull(field)?.asBoolean()

fun JsonNode.getDoubleOrNull(field: String): Double? = getValueNodeOrNull(field)?.asDouble()

fun JsonNode.getFloatOrNull(field: String): Float? = getDoubleOrNull(field)?.toFloat()

fun JsonNode.getObjectOrNull(field: String): JsonNode? {
    val node = get(field) ?: return null
    return node.takeIf { !it.isNull && it.isObject }
}

fun <T : Any> JsonNode.mapFields(transform: (Map.Entry<String, JsonNode>) -> T): List<T> = fields().asSequence()
    .map(transform).toList()

/**
 * Each value goes through asText, so nested objects and arrays do not come through as their JSON
 * text.
 */
fun JsonNode.toStringMap(): Map<String, String?> = fields().asSequence()
    .associate { it.key to it.value?.asText() }

inline fun buildObjectNode(populate: ObjectNode.() -> Unit): ObjectNode {
    val objectNode = ObjectMapper().createObjectNode()
    objectNode.apply(populate)
    return objectNode
}

fun JsonNode.isNonEmptyObject(): Boolean = isObject && size() > 0
