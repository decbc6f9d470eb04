package app.content

import app.site.SiteTheme

/** The data a theme content item holds: the site theme. */
typealias ContentItemData = SiteTheme
