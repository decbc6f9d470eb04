package strings

/**
 * Joins a base url and a path with exactly one slash between them.
 */
fun joinPath(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')
