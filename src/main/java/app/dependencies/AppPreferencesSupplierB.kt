/*
 * Works like AppPreferencesSupplier; LocationRepositoryFactory passes this object into each
 * repository it builds.
 */
package app.dependencies

import android.content.SharedPreferences
import app.config.AppConfig

object AppPreferencesSupplierB {
    operator fun invoke(): SharedPreferences = AppConfig.getAppPrefs()
}
