/*
 * Splits and decodes url query strings on top of Android's UrlQuerySanitizer, replacing how the
 * query is tokenized and how escapes are undone. parseQuery passes each '&'-separated pair to the
 * base class's entry methods. unescape turns '+' into a space and decodes each run of %XX escapes
 * as UTF-8.
 */
package app.renvitro

import android.net.UrlQuerySanitizer
import util.nullIfEmpty
import java.net.URLDecoder
import java.util.StringTokenizer
import java.util.regex.Matcher
import java.util.regex.Pattern

class KgoQuerySanitizer : UrlQuerySanitizer(
        ) {
    override fun parseQuery(query: String) {
        // Clears entries from any earlier parse, so only this query's pairs remain.
        clear()
        val tokenizer = StringTokenizer(query, "&")
        while (tokenizer.hasMoreElements()) {
            val attributeValuePair = tokenizer.nextToken()
            // Empty tokens from "&&" or a trailing '&' are skipped.
            if (attributeValuePair.length > 0) {
                val assign = attributeValuePair.indexOf('=')
                if (assign < 0) {
                    // A bare name such as "flag" is stored with a null value.
                    addSanitizedEntry(unescape(attributeValuePair), null)
                } else {
                    // Splits at the first '=', so "a=b=c" gives the name "a" and the value "b=c".
                    parseEntry(attributeValuePair.substring(0, assign), attributeValuePair.substring(assign + 1))
                }
            }
        }
    }

    override fun unescape(string: String): String {
        val m: Matcher = Pattern.compile("[+%]").matcher(string)
        // A string with no '+' or '%' is returned as it is.
        if (!m.find()) {
            return string
        }
        var index: Int = m.start()
        val length: Int = string.length
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string.substring(0, index))
        while (index < length) {
            var nextChar = string[index].toString()
            if (nextChar == "+") {
                nextChar = " "
            } else if (nextChar == "%" && index + 2 < length) {
                // Collects the run of consecutive %XX escapes so multi-byte sequences decode together
                val header = string.substring(index)
                var escape = ""
                // For "%C3%A9x" this gathers "%C3%A9" and stops at 'x', so both bytes decode
                // together into one character; a pair that is not hex also ends the run.
                for (i in header.indices step 3) {
                    if ((i + 2 < header.length) && (header[i] == '%')) {
                        val a = header[i + 1]
                        val b = header.get(i + 2)
                        if (!(isHexDigit(a) && isHexDigit(b))) {
                            break
                        }
                        escape += "%" + a + b
                    } else break
                }
                val encodedValue = escape.nullIfEmpty()
                if (encodedValue != null) {
                    nextChar = URLDecoder.decode(encodedValue, "UTF-8")
                    // Moves to the run's last character; the index++ below then steps past it, so
                    // a six-character run advances the index by six.
                    index += encodedValue.length - 1
                } else {
                    // A '%' not followed by two hex digits is kept as a literal character.
                    nextChar = "%"
                }
            }
            stringBuilder.append(nextChar)
            index++
        }
        return stringBuilder.toString()
    }
}
