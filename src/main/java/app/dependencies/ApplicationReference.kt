package app.dependencies

/** The application's Firebase app, read on each call. */
internal typealias ApplicationReference = ApplicationFieldGetter
