/*
 * Stores serialized API responses as strings in SharedPreferences, obtained through the supplied
 * function on each call. save and read take the serializer or parser for the value, so callers
 * pass matching pairs such as DeviceInfoSerializer and DeviceInfoParser.
 */
package api.sequencer

import android.content.SharedPreferences

class SharedPreferencesStore(private val getSharedPreferences: () -> SharedPreferences) {

    init {
        // Any stored helloResponseJson entry is dropped as soon as a store is created.
        remove("helloResponseJson")
    }

    fun <T> save(key: String, value: T, serialize: (T) -> String?) =
        getSharedPreferences()
            .edit()
            .apply {
                // A null value, or a serializer that returns null, leaves the existing entry in
                // place rather than removing it.
                if (value != null) {
                    serialize(value)?.let { putString(key, it) }
                }
            }
            .apply()

    fun clearAll() =
        remove(
            "generalApiResponseKey",
            "helloResponseJson",
            "menusResponseJson",
            "messagingRegistrationResponseJson",
            "siteConfigResponseJson",
            "sitesResponseJson",
            "locateSiteResponseJson"
        )

    fun remove(vararg keys: String) =
        getSharedPreferences()
            .edit()
            .apply {
                keys.forEach { remove(it) }
            }
            .apply()

    /**
     * Returns null when the key is absent, without calling parse.
     */
    fun <T : Any> read(key: String, parse: (String) -> T): T? =
        getSharedPreferences()
            .getString(key, null)
            ?.let(parse)
}
