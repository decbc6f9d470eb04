package app.content.viewmodel

import bridge.Callback
import bridge.CallbackResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Makes the bridge callbacks of web content view models. */
open class WebContentViewModelCreator {
    /** A callback that hands each result to onResult on the main thread, within scope. */
    fun callbackFactory(scope: CoroutineScope, onResult: (CallbackResult) -> Unit): Callback =
        object : Callback {
            override fun executeJavascript(result: CallbackResult) {
                scope.launch(Dispatchers.Main) { onResult(result) }
            }
        }
}
