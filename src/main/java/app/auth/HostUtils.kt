/*
 * Collects unrelated static helpers that share no state with each other. Host canonicalization
 * starts in toCanonicalHost. It sends any host containing a colon through parseIpv6 and rebuilds
 * the shortest text form, and it sends everything else through IDN conversion and a character
 * check. applyPageHeaders copies hashes, an unread count, an app version and a session URL from
 * page headers into SiteState and AppConfig, writing only non-empty values that differ from what
 * is stored. The rest are small byte and digit decoders, fixed character tables, LiveData helpers
 * and shared marker values.
 */
package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.config.AppConfig
import logging.Logger
import app.page.PageHeaderOptions
import app.site.SiteState
import r7.EmptyJobState
import r7.IncompleteStateBox
import w7.Symbol
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale

/**
 * Static helpers: host and IP address parsing, page header handling, character tables and
 * LiveData utilities.
 */
object HostUtils {
    val COMPLETING_ALREADY = Symbol("COMPLETING_ALREADY")
    val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN")
    val COMPLETING_RETRY = Symbol("COMPLETING_RETRY")
    val TOO_LATE_TO_CANCEL = Symbol("TOO_LATE_TO_CANCEL")
    val SEALED = Symbol("SEALED")
    /**
     * Two shared instances that differ only in the flag passed to EmptyJobState.
     */
    val INACTIVE_STATE = EmptyJobState(false)
    val ACTIVE_STATE = EmptyJobState(true)

    // Emits the value, then aborts the collecting flow.
    suspend fun <T> callSuspending(collector: kotlinx.coroutines.flow.FlowCollector<T>, value: T) {
        collector.emit(value)
        // Reached only after emit returns, so this function never returns normally; callers see
        // this exception every time.
        throw v7.AbortFlowException(collector)
    }


    /**
     * Parses input[pos, limit) as the 16 bytes of an IPv6 address, or returns null when the text
     * is malformed; brackets must already be excluded by the caller. Groups are written left to
     * right, and a "::" is remembered as an offset so the bytes after it can be shifted to the end
     * once parsing ends. Example: "::1" sets compress to 2 and writes four bytes, then the two
     * bytes of group 1 move to offsets 14 and 15 and offsets 2 to 13 are zeroed.
     */
    fun parseIpv6(input: String, pos: Int, limit: Int): InetAddress? {
        val address = ByteArray(16)
        var pos = pos
        var addressByteCount = 0
        var compress = -1
        var groupOffset = -1
        while (pos < limit) {
            // Sixteen bytes are full but input remains, so the text is too long for an address.
            if (addressByteCount == 16) return null

            // Read a delimiter.
            if (pos + 2 <= limit && input.startsWith("::", pos)) {
                // Compression "::" delimiter, which is anywhere in the input, including its prefix.
                if (compress != -1) return null

                pos += 2
                // The "::" stands for at least one zero group, so two zero bytes are counted, and
                // compress marks where the bytes after it begin.
                addressByteCount += 2
                compress = addressByteCount
                // A trailing "::", as in "1::", ends the text; no group follows to read.
                if (pos == limit) break
            } else if (addressByteCount != 0) {
                // Fail if this isn't the start of the address and there's no ':' delimiter.
                if (input.startsWith(":", pos)) {
                    pos++
                } else if (input.startsWith(".", pos)) {
                    // Embedded IPv4 address (e.g., "::1.2.3.4"), written over the last group read.
                    val addressOffset = addressByteCount - 2
                    val ipv4Valid = run ipv4@{
                        var b = addressOffset
                        var ipv4Pos = groupOffset
                        while (ipv4Pos < limit) {
                            // There are more octets than room left in the 16 bytes.
                            if (b == 16) return@ipv4 false
                            if (b != addressOffset) {
                                if (input[ipv4Pos] != '.') return@ipv4 false
                                ipv4Pos++
                            }
                            var value = 0
                            var i = ipv4Pos
                            while (i < limit) {
                                val c = input[i]
                                if (c < '0' || c > '9') break
                                // Leading zeroes are not allowed.
                                if (value == 0 && ipv4Pos != i) return@ipv4 false
                                value = value * 10 + (c - '0')
                                if (value > 255) return@ipv4 false
                                i++
                            }
                            // An empty octet, as in "1..2" or a trailing dot, fails.
                            if (i - ipv4Pos == 0) return@ipv4 false
                            address[b++] = value.toByte()
                            ipv4Pos = i
                        }
                        // The address is valid only if exactly four octets were written.
                        b == addressOffset + 4
                    }
                    if (!ipv4Valid) return null
                    // The group already counted plus these two bytes make the four IPv4 bytes. The
                    // octet loop only succeeds by consuming input up to limit, so the embedded
                    // address always ends the text, hence the break.
                    addressByteCount += 2
                    break
                } else {
                    return null
                }
            }

            // Read a group of one to four hex digits.
            groupOffset = pos
            var groupValue = 0
            while (pos < limit) {
                // The group ends at the first character for which the lookup returns -1; every
                // other character shifts four more bits into groupValue.
                val hexDigit = da.HexDigits.q(input[pos])
                if (hexDigit == -1) break
                groupValue = (groupValue shl 4) + hexDigit
                pos++
            }
            val groupLength = pos - groupOffset
            // An empty group, or one longer than four digits, is rejected; this also discards any
            // groupValue that grew past 16 bits.
            if (groupLength == 0 || groupLength > 4) return null

            address[addressByteCount++] = (groupValue.ushr(8) and 0xff).toByte()
            address[addressByteCount++] = (groupValue and 0xff).toByte()
        }

        // All done. If compression happened, patch the compressed array.
        if (addressByteCount != 16) {
            // Fewer than 16 bytes without a "::" means groups are missing.
            if (compress == -1) return null

            // The bytes written after "::" slide to the end of the array and the gap is zeroed.
            // With "1::2", compress is 4 and the count is 6, so bytes 4 and 5 move to 14 and 15
            // and bytes 4 to 13 become zero.
            val compressLength = addressByteCount - compress
            System.arraycopy(address, compress, address, 16 - compressLength, compressLength)
            Arrays.fill(address, compress, 16 - addressByteCount + compress, 0.toByte())
        }
        // Given 16 bytes of an IPv4-mapped address, getByAddress returns an Inet4Address, which
        // toCanonicalHost handles separately.
        return InetAddress.getByAddress(address)
    }

    /** Extracts options from a page, they can be passed from server with http headers */
    fun applyPageHeaders(headers: Map<String, String>) {
        // A null result from fromHeaders means nothing is applied.
        val pageOptions = PageHeaderOptions.fromHeaders(headers)
        pageOptions?.let { pageOptions ->
            val siteStateHash = pageOptions.stateHash
            // Each value below is written only when present, non-empty and different from what is
            // stored, so repeated identical headers cause no writes.
            if (!siteStateHash.isNullOrEmpty() && siteStateHash != SiteState.getStateHash()) {
                Logger.debug("new options loading state hash")
                SiteState.setStateHash(siteStateHash)
            }
            val navigationHash = pageOptions.navigationMenuApiHash
            if (!navigationHash.isNullOrEmpty()) {
                // getNavigationMenu is called before the new hash is set, so it runs while
                // SiteState still holds no navigation hash.
                if (SiteState.navigationMenuApiHash == null) {
                    SiteState.getNavigationMenu()
                }
                if (navigationHash != SiteState.navigationMenuApiHash) {
                    SiteState.setNavigationMenuApiHash(navigationHash)
                }
            }

            val userMenuHash = pageOptions.userMenuApiHash
            if (!userMenuHash.isNullOrEmpty()) {
                // Same order as the navigation menu: getUserMenu runs first, while no user-menu
                // hash is known.
                if (SiteState.userMenuApiHash == null) {
                    SiteState.getUserMenu()
                }
                if (userMenuHash != SiteState.userMenuApiHash) {
                    SiteState.setUserMenuApiHash(userMenuHash)
                }
            }

            val configHash = pageOptions.siteConfigApiHash
            if (!configHash.isNullOrEmpty() && configHash != SiteState.getSiteConfigApiHash()) {
                SiteState.setSiteConfigApiHash(configHash)
            }

            val unreadMessageCount = pageOptions.unreadMessageCount
            // A non-numeric count such as "abc" throws from toInt and is only logged. Negative
            // counts are ignored, and the original string is stored rather than the parsed number.
            try {
                if (!unreadMessageCount.isNullOrEmpty()) {
                    val unreadInt = unreadMessageCount.toInt()
                    if (unreadInt >= 0 && unreadInt != SiteState.getUnreadMessageCount()) {
                        SiteState.setUnreadMessageCount(unreadMessageCount)
                    }
                }
            }
            catch (ex: java.lang.Exception){
                Logger.log("Error parsing Unread Message Count from page header: $unreadMessageCount")
            }

            val appVersion = pageOptions.appVersion
            if (!appVersion.isNullOrEmpty() && appVersion != AppConfig.appVersion) {
                AppConfig.setAppVersion(appVersion)
                Logger.log("Set site version from page headers")
            }

            var sessionUrl = pageOptions.sessionUrl
            // A missing or empty session URL leaves the stored one untouched instead of clearing
            // it.
            if (!sessionUrl.isNullOrEmpty()) {
                if (sessionUrl != SiteState.sessionUrl) {
                    SiteState.sessionUrl = sessionUrl
                }
            }
        }
    }

    /**
     * Decodes a two-byte value into three base-40 values, written to [out_months] in order.
     */
    fun splitCalendarDate(month: Int, day: Int, out_months: IntArray) {
        // Joins the two bytes into one 16-bit value less one, then splits it into base-40 digits,
        // highest first, since 1600 is 40 squared. Example: month 1, day 1 gives 256, so the
        // output is 0, 6, 16 (0*1600 + 6*40 + 16). out_months needs at least three slots.
        var totalMonths = (month shl 8) + day - 1
        out_months[0] = totalMonths / 1600
        totalMonths -= out_months[0] * 1600
        out_months[1] = totalMonths / 40
        out_months[2] = totalMonths - out_months[1] * 40
    }

    /** Reverses a position-dependent offset that was added to a byte value. */
    fun unshiftByte(value: Int, position: Int): Int {
        // The offset is position*149 mod 255 plus one, so it lies in 1..255, and a negative
        // difference wraps by 256. Position 1 gives offset 150, so value 100 becomes 206.
        val result = value - (position * 149 % 255 + 1)
        return if (result < 0) result + 256 else result
    }

    /**
     * Forty entries: indices 0 to 2 hold '*', 3 holds a space, 4 to 13 hold the digits and 14 to
     * 39 the letters, so index 14 is 'a'.
     */
    val LOWER_BASE36 = charArrayOf(
        '*', '*', '*', ' ',
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f',
        'g', 'h', 'i', 'j',
        'k', 'l', 'm', 'n',
        'o', 'p', 'q', 'r',
        's', 't', 'u', 'v',
        'w', 'x', 'y', 'z',
    )

    /**
     * Same layout as LOWER_BASE36 with upper-case letters, so index 14 is 'A'.
     */
    val UPPER_BASE36 = charArrayOf(
        '*', '*', '*', ' ',
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F',
        'G', 'H', 'I', 'J',
        'K', 'L', 'M', 'N',
        'O', 'P', 'Q', 'R',
        'S', 'T', 'U', 'V',
        'W', 'X', 'Y', 'Z',
    )

    /**
     * Twenty-seven characters: the ASCII symbols from '!' to '/', ':' to '@' and '[' to '_', in
     * code order, skipping digits and letters.
     */
    val PUNCTUATION = charArrayOf(
        '!', '"', '#', '$', '%',
        '&', '\'', '(', ')', '*',
        '+', ',', '-', '.', '/',
        ':', ';', '<', '=', '>',
        '?', '@', '[', '\\', ']',
        '^', '_'
    )

    /**
     * Refers to the same array, so a write through either name shows in both.
     */
    val PUNCTUATION_ALIAS = PUNCTUATION

    /**
     * Thirty-two entries for codes 0x60 to 0x7F in order, except that upper-case letters stand
     * where the lower-case ones would be.
     */
    val UPPER_TAIL = charArrayOf(
        '`', 'A', 'B', 'C',
        'D', 'E', 'F', 'G',
        'H', 'I', 'J', 'K',
        'L', 'M', 'N', 'O',
        'P', 'Q', 'R', 'S',
        'T', 'U', 'V', 'W',
        'X', 'Y', 'Z', '{',
        '|', '}', '~', '\u007f'
    )

    /**
     * Returns the canonical form of a host, or null when it cannot be one. Literal IPv6 text comes
     * back in its shortest form, so "[2001:db8:0:0:0:0:0:1]" becomes "2001:db8::1"; names become
     * lower-case ASCII.
     */
    fun toCanonicalHost(host: String): String? {
        // Any colon sends the host down the literal path. If it is not a valid IPv6 address the
        // result is null, with no fallback to name handling.
        if (host.contains(":")) {
            // The input is a literal address, possibly wrapped in brackets.
            val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
                parseIpv6(host, 1, host.length - 1)
            } else {
                parseIpv6(host, 0, host.length)
            }) ?: return null
            val address = inetAddress.address
            if (address.size == 16) {
                // Find the longest run of at least two zero groups; it is written as "::".
                var longestRunOffset = -1
                var longestRunLength = 0
                var i = 0
                while (i < address.size) {
                    val currentRunOffset = i
                    while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                        i += 2
                    }
                    val currentRunLength = i - currentRunOffset
                    if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                        longestRunOffset = currentRunOffset
                        longestRunLength = currentRunLength
                    }
                    // Skips the non-zero group that ended the run; after a run that reaches the
                    // end, i passes 16 and the loop stops.
                    i += 2
                }

                val buffer = okio.Buffer()
                i = 0
                while (i < address.size) {
                    if (i == longestRunOffset) {
                        buffer.writeByte(':'.code)
                        i += longestRunLength
                        // A run reaching the end needs a second colon, giving "1::". A run at the
                        // start gets its second colon from the next group, giving "::1".
                        if (i == 16) buffer.writeByte(':'.code)
                    } else {
                        if (i > 0) buffer.writeByte(':'.code)
                        val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                        // Each group is written in hex without leading zeros, so 0x0db8 becomes
                        // db8.
                        buffer.writeHexadecimalUnsignedLong(group.toLong())
                        i += 2
                    }
                }
                return buffer.readUtf8()
            }
            if (address.size != 4) throw AssertionError("Invalid IPv6 address: '$host'")
            return inetAddress.hostAddress
        }

        return try {
            // IDN.toASCII turns Unicode labels into their ASCII form and throws
            // IllegalArgumentException on invalid labels, which is caught below. Lower-casing with
            // Locale.US gives the same result whatever the device locale.
            val result = IDN.toASCII(host).lowercase(Locale.US)
            if (result.isEmpty()) return null
            // Reject control characters, non-ASCII characters and characters not allowed in hosts.
            val invalid = result.any { it <= '\u001f' || it >= '\u007f' || " #%/:?@[\\]".indexOf(it) != -1 }
            if (invalid) null else result
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Runs block while holding the lock on this LiveData object and returns its result. Assigning
     * value to itself goes through setValue, which notifies active observers even though the
     * object is the same, so changes block made inside a mutable value reach them.
     */
    fun <T, R> androidx.lifecycle.MutableLiveData<T>.runSynchronized(block: () -> R): R {
        return synchronized(this) {
            val result = block()
            // Re-assign the current value.
            value = value
            result
        }
    }

    /**
     * Emits a pair on every update of either source, taking the other source's current value,
     * which is null until it has been set. Example: if only this emits 1, the pair is (1, null).
     */
    fun <T> LiveData<T>.combineLiveData(liveData: LiveData<T>): LiveData<Pair<T?, T?>> {
        val combined = MediatorLiveData<Pair<T?, T?>>()

        combined.addSource(this) { value ->
            combined.value = Pair(value, liveData.value)
        }

        combined.addSource(liveData) { value ->
            combined.value = Pair(this.value, value)
        }

        return combined
    }

    /**
     * Only an IncompleteStateBox is unwrapped, and the box itself comes back when input.a is null;
     * any other input, null included, is returned unchanged.
     */
    fun extractValue(input: Any?): Any? {
        return when (input) {
            is IncompleteStateBox -> input.a ?: input
            else -> input
        }
    }
}
