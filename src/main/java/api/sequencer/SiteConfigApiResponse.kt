/*
 * Holds parsed site settings: theme holder, optional top bar image URL, MenuItem2 links by key,
 * and the siteHomeHasTopHavBar flag.
 */
package api.sequencer

import theme.ContentItemHolder
import app.menu.MenuItem2

data class SiteConfigApiResponse(
    val siteTheme: ContentItemHolder,
    val topNavBarImageUrl: String?,
    val navigationGroupLinks: Map<String, MenuItem2>,
    val siteHomeHasTopHavBar: Boolean
) {}
