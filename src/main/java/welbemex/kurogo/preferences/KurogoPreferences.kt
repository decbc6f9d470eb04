/*
 * Gives Java and Kotlin callers static access to the app config's global preferences.
 */
package welbemex.kurogo.preferences

import android.content.SharedPreferences
import app.config.AppConfig

/** The app's preference stores. */
object KurogoPreferences {
    @JvmStatic
    fun getGlobalPreferences(): SharedPreferences = AppConfig.getGlobalPrefs()
}
