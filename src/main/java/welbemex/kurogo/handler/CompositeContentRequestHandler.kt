package welbemex.kurogo.handler

/** The first handler of the list that can handle a request handles it. */
typealias CompositeContentRequestHandler = content.CompositeHandler
