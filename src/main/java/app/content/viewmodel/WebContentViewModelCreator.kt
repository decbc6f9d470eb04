package app.content.viewmodel

import bridge.Callback
import bridge.CallbackResult
import kotlinx.coroutines.CoroutineScope

/** Makes the web content view models of loaded pages, and their bridge callbacks. */
abstract class WebContentViewModelCreator : app.content.ContentStackManager.WebContentFactory {
    /** A callback that hands each result to onResult on the main thread, within scope. */
    abstract fun callbackFactory(scope: CoroutineScope, onResult: (CallbackResult) -> Unit): Callback
}
