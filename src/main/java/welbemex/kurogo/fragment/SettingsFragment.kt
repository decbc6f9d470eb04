package welbemex.kurogo.fragment

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/** The settings screen shown by SettingsActivity; its preferences are built in code, none come from XML. */
class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    }
}
