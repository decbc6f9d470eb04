/*
 * A singleton () -> SharedPreferences that returns AppConfig.getGlobalPrefs() every time it is
 * invoked.
 */
package app.dependencies

import android.content.SharedPreferences
import app.config.AppConfig

object GlobalPreferencesSupplier : () -> SharedPreferences {
    override operator fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()
}
