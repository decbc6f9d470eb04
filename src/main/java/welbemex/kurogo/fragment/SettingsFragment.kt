package welbemex.kurogo.fragment

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/** The settings screen shown by SettingsActivity: an empty preference screen, made in code with no XML. */
class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    }
}
