package app.dependencies

import app.content.VersionCheckHelper

/**
 * Each invocation runs the check again; no result is kept here.
 */
internal class Modo4CheckRef(private val receiver: VersionCheckHelper) : suspend () -> Boolean {
    // Checked without a specific site switch
    override suspend operator fun invoke(): Boolean = receiver.isModo4(null)
}
