package api.sequencer

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Stored replies, one string per key, read and written through the given reader and writer.
 */
class ResponseStore(private val preferences: SharedPreferences) {

    fun <T> get(key: String, reader: (String) -> T?): T? = preferences.getString(key, null)?.let(reader)

    /** A value the writer turns into null removes the key. */
    fun <T> put(key: String, value: T, writer: (T) -> String?) {
        val json = writer(value)
        preferences.edit { if (json != null) putString(key, json) else remove(key) }
    }

    val dataStorage get() = this

    fun sharedPreferences() = preferences
}
