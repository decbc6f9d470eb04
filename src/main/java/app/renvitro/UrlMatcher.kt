package app.renvitro

import android.net.Uri

internal object UrlMatcher {

    /**
     * Keys are the distinct parameter names, and every value of a repeated name is kept in order,
     * so "a=1&a=2" gives {a=[1, 2]}. Only hierarchical uris work here: Android's Uri throws
     * UnsupportedOperationException for opaque ones.
     */
    fun queryParamsOf(uri: Uri): Map<String, List<String>?> {
        return uri.queryParameterNames.asSequence()
            .associate { Pair(it, uri.getQueryParameters(it).asSequence().toList()) }
    }

    /**
     * Returns the [Uri] of the [renviTro] that the url type of the given [criteria] selects: the
     * full uri, just the appUrl or just the baseUrl.
     */
    fun uriFor(renviTro: RenviTro, criteria: Criteria): Uri? {
        // The when is exhaustive over UrlMatchMethod with no else, so a new constant will not
        // compile until it gets a branch here.
        return when (criteria.urlType) {
            UrlMatchMethod.URI -> renviTro.uri
            UrlMatchMethod.APP_URL -> renviTro.appUri
            UrlMatchMethod.BASE_URI -> renviTro.baseUri
        }
    }

    /**
     * Describes how the matcher should match: which form of the url is compared and whether the
     * query and the fragment take part in the comparison.
     */
    internal data class Criteria(
        val urlType: UrlMatchMethod = UrlMatchMethod.APP_URL,
        val isIncludeQuery: Boolean = true,
        val isIncludeFragment: Boolean = true
    ) {
        override fun toString(): String {
            return "Criteria(urlType=$urlType, " +
                    "isIncludeQuery=$isIncludeQuery, " +
                    "isIncludeFragment=$isIncludeFragment)"
        }
    }

    /**
     * Result of a comparison: either a match, or a mismatch telling which parts differed.
     */
    internal sealed class MatchResult {
        /**
         * Stateless singleton. The flags on Mismatch all default to false, so only the parts that
         * differed are set.
         */
        object Match : MatchResult()

        /**
         * @param isNullComparision if any of the input Uris is null
         * @param isSchemeMismatch if the scheme is mismatched ie) one is http one is https
         * @param isHostMismatch if the host was not matched exactly
         * @param isPathMismatch if the path was not matched exactly
         * @param isQueryMismatch if the query was not matched
         * @param isFragmentMismatch if the fragment was not matched
         */
        data class Mismatch(
            val criteria: Criteria,
            val isNullComparision: Boolean = false,
            val isSchemeMismatch: Boolean = false,
            val isHostMismatch: Boolean = false,
            val isPathMismatch: Boolean = false,
            val isQueryMismatch: Boolean = false,
            val isFragmentMismatch: Boolean = false
        ) : MatchResult()
    }
}
