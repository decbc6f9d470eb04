package app.dependencies

import android.content.SharedPreferences
import app.config.AppConfig

object GlobalPreferencesSupplier {
    /**
     * Global store, distinct from the store AppConfig.getAppPreferences returns.
     */
    operator fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()
}
