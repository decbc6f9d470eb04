/*
 * Shows the settings screen by placing a new SettingsFragment into the layout's settings container
 * each time the activity is created.
 */
package welbemex.kurogo.activity

import android.os.Bundle
import base.BaseActivity as e_2
import edu.kean.keanmobile.R
import welbemex.kurogo.fragment.SettingsFragment

class SettingsActivity : e_2() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_settings)
    supportFragmentManager.beginTransaction()
        .replace(R.id.settings_container, SettingsFragment())
        .commit()
  }
}
