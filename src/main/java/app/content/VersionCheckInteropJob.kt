/*
 * Runs onModo4Action or onLegacyAction depending on isModo4, checked with no request, once the
 * hello check completes.
 */
package app.content

class VersionCheckInteropJob(
    private val versionCheckHelper: VersionCheckActivityHelper,
    private val onModo4Action: () -> Unit,
    private val onLegacyAction: () -> Unit
) {
    suspend fun run() {
        if (versionCheckHelper.isModo4(null)) {
            onModo4Action()
        } else {
            onLegacyAction()
        }
    }

}
