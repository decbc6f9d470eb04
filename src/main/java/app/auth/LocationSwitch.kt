/*
 * Value type for a base URL and a full URL, compared, hashed and printed by both fields.
 */
package app.auth

class LocationSwitch(override val baseUrl: String, override val fullUrl: String): SwitchBase(baseUrl, fullUrl) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check comes first, so a LocationSwitch never equals an AppSwitch, even one with
        // identical URLs.
        if (other !is LocationSwitch) return false

        if (baseUrl != other.baseUrl) return false
        if (fullUrl != other.fullUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = baseUrl.hashCode()
        result = 31 * result + fullUrl.hashCode()
        return result
    }


    override fun toString(): String {
        return "LocationSwitch(baseUrl=$baseUrl, fullUrl=$fullUrl)"
    }
}
