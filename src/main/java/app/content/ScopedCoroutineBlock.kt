/*
 * Pairs a coroutine scope with a suspending supplier of the current activity.
 */
package app.content

import base.BaseActivity
import kotlinx.coroutines.CoroutineScope

class ScopedCoroutineBlock(
    val scope: CoroutineScope,
    val block: suspend () -> BaseActivity
)
