package w7

/** A named marker object compared by identity, e.g. the job completion states in HostUtils. */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
