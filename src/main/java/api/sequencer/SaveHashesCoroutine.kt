/*
 * Writes the hashes of a successful general response into shared preferences as one JSON string;
 * any other response writes nothing.
 */
package api.sequencer

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Saves the state hashes of a successful general API response into the shared preferences.
 */
internal suspend fun ApiSequencer.saveHashes(it: GeneralApiResponse?) {
    val pref = preferencesRepository.dataStorage.sharedPreferences().edit()
    if (it is GeneralApiResponse.Success) {
        val mapper = ObjectMapper()
        val value = mapper
            .createObjectNode()
            .put("stateHash", it.stateHash)
            .put("deployHash", it.deployHash)
            .put("navigationMenuAPIHash", it.navigationMenuApiHash)
            .put("userMenuAPIHash", it.userMenuApiHash)
            .put("siteConfigAPIHash", it.siteConfigApiHash)
        val json = mapper.writeValueAsString(value)
        pref.putString("generalApiResponseKey", json)
    }
    // The edit is applied even when nothing was put, so a null or non-success response commits an
    // empty edit.
    pref.apply()
}
