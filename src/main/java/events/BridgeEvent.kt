package events

/** An event for the web bridge, such as the payload of a notification the user opened. */
class BridgeEvent(val data: Map<String, String?>, val callbackId: String?) {
    companion object {
        @JvmStatic
        fun create(data: Map<String, String?>, callbackId: String?): BridgeEvent = BridgeEvent(data, callbackId)
    }
}
