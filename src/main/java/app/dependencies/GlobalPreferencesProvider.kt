/*
 * Singleton function that returns the global shared preferences from AppConfig on every call.
 */
package app.dependencies

import android.content.SharedPreferences
import app.config.AppConfig

internal object GlobalPreferencesProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()
}
