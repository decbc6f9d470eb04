/*
 * A singleton supplier that calls AppConfig.getAppPrefs() again on each invocation instead of
 * holding the instance.
 */
package app.dependencies

import android.content.SharedPreferences
import app.config.AppConfig

object AppPreferencesSupplier {
    operator fun invoke(): SharedPreferences = AppConfig.getAppPrefs()
}
