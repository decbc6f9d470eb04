package webcontent

/** A web page on the content stack: the web content view model shown for it. */
typealias WebContentEntry = app.content.viewmodel.WebContentViewModel
