package welbemex.kurogo.contenthandlers

/** Host site with _renvitro_siteswitch: switches to a site of the site list. */
typealias MenuStateRequestHandler = app.velriren.SiteSwitchRenviTroContentRequestHandler
