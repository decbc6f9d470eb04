/*
 * Does the same global preferences lookup as GlobalPreferencesSupplier but without implementing
 * the function type.
 */
package app.dependencies

import android.content.SharedPreferences
import app.config.AppConfig

object GlobalPreferencesSupplierB {
    operator fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()
}
