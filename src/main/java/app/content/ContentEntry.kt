package app.content

/** A tab of the content: the same record as ContentTabConfiguration, built positionally. */
typealias ContentEntry = ContentTabConfiguration
