package welbemex.kurogo.contenthandlers

/** What the URL-parameter content handlers of one content stack are made from. */
typealias ContentHandlerFactory = app.velriren.RenviTroContentRequestHandlerDefaultFactory
