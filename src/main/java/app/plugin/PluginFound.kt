package app.plugin

import android.os.Bundle

/**
 * A plugin matched for a link: the activity that runs it and the extras it is started with.
 */
interface PluginFound {
    val activityClass: Class<*>
    val extras: Bundle?
}
