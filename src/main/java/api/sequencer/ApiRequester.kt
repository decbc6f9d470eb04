/*
 * Holds the parameters of a messaging registration request and turns them into a map from
 * parameter name to value list.
 */
package api.sequencer

object ApiRequester {

    data class MessagingRequestParams(
        val messagingChannelId: String,
        val deviceToken: String?,
        val userChannels: List<String>?,
        val deviceId: String?,
        val passKey: String?
    ) {
        companion object {
            /** Null fields are left out; the channel id is part of the url, not a parameter. */
            val paramsMapper = ParamsMapper

            object ParamsMapper {
                /**
                 * Each present single value becomes a one-element list and user channels go in as
                 * given; platform is always added, so only a device id gives {device_id=[id],
                 * platform=[android]}.
                 */
                fun toMap(params: MessagingRequestParams): Map<String, List<String>> {
                    val map = mutableMapOf<String, List<String>>()
                    params.deviceToken?.let { map["device_token"] = listOf(it) }
                    params.userChannels?.let { map["user_channels"] = it }
                    params.deviceId?.let { map["device_id"] = listOf(it) }
                    params.passKey?.let { map["pass_key"] = listOf(it) }
                    map["platform"] = listOf("android")
                    return map
                }
            }
        }
    }
}
