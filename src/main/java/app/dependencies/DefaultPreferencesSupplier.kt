/*
 * Each call returns the default SharedPreferences from AndroidX PreferenceManager for the
 * application context held by the dependencies.
 */
package app.dependencies

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class DefaultPreferencesSupplier(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(dependencies.applicationContext)
}
