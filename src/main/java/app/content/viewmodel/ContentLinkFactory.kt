package app.content.viewmodel

/** The native content component a web content view model shows next to its web view. */
typealias ContentLinkFactory = viewmodel.ContentCreator
