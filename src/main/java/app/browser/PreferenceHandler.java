/*
 * Holds a PreferenceOwner and a PreferenceValue in two final fields set once by the constructor,
 * and declares no methods of its own.
 */
package app.browser;

import androidx.preference.Preference;

import future.PreferenceOwner;
import future.PreferenceValue;

public final class PreferenceHandler implements Preference.d_2 {
    public final PreferenceOwner owner;
    public final PreferenceValue value;

    public PreferenceHandler(PreferenceOwner preferenceOwner, PreferenceValue preferenceValue) {
        this.owner = preferenceOwner;
        this.value = preferenceValue;
    }
}
