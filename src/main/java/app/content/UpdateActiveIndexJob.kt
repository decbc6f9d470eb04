/*
 * Selects the pipeline at index, with the given animated flag and false as the third argument.
 */
package app.content

import kotlinx.coroutines.CoroutineScope

internal class UpdateActiveIndexJob(private val multi: Multi

, private val index: Int, private val animated: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        multi.selectPipeline(index, animated, false)
    }

}
