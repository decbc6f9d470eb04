/*
 * Holds authentication flags plus an optional authority and two optional URLs.
 */
package api.sequencer

data class Authentication(val isRequired: Boolean, val isAuthenticated: Boolean,
                          val authority: String?, val authUrl: String?, val authFailureUrl: String?)
