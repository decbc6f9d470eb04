/*
 * Keeps an ordered stack of content requests and rebuilds it for each StackAction passed to
 * applyAction, writing one ContentStackUpdate per action into a state flow. A navigation parent
 * indexer picks the index where the stack is cut, and splitStack does the cut before the new
 * request is appended. Changes to that state are shared as actionFlow, and the stack size and
 * contents flows are derived from it. As a Condition, it is satisfied by popping the top entry
 * when more than one remains.
 */
package content.stack

import app.content.Condition
import app.content.ContentRequest
import app.content.ContentScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import u7.StateFlowChanges
import kotlinx.coroutines.flow.SharingStarted

class ContentStack(
    coroutineScope: CoroutineScope,
    private val parentIndexer: NavigationParentContentStackIndexer
) : Condition {

    private val stateFlow: MutableStateFlow<ContentStackUpdate?> = MutableStateFlow(null)
    /**
     * Sharing starts eagerly with no replay, so a subscriber that joins late sees only updates
     * written after it subscribes. stackSize and stackContents below collect it from construction
     * on.
     */
    internal val actionFlow: SharedFlow<ContentStackUpdate?> =
        StateFlowChanges(stateFlow).shareIn(coroutineScope, SharingStarted.Eagerly, 0)

    val state: ContentStackUpdate? get() = stateFlow.value

    /**
     * This is 0 until the first update arrives, then follows the size of each update's
     * currentStack.
     */
    val stackSize: StateFlow<Int> = SizeFlow(actionFlow).stateIn(
        coroutineScope,
        SharingStarted.Eagerly,
        0
    )

    val stackContents: StateFlow<List<ContentRequest>> = StackFlow(actionFlow).stateIn(
        coroutineScope,
        SharingStarted.Eagerly,
        emptyList()
    )

    /**
     * This has a side effect: with a stack of 3 it pops the top, leaving 2, and returns true. An
     * empty or single-entry stack is left alone and returns false, so the bottom entry is never
     * popped here.
     */
    override fun isSatisfied(): Boolean = (stateFlow.value?.currentStack?.size ?: 0).let { size ->
        if (size > 1) {
            applyAction(StackAction.PopTop)
            true
        } else {
            false
        }
    }

    /**
     * Every update built here has type 1, an empty removed list and the request appended to the
     * prefix. Callers that drop entries attach them with withRemoved.
     */
    private fun buildUpdate(request: ContentRequest, prefixStack: List<ContentRequest>) =
        ContentStackUpdate(
            1,
            request,
            emptyList(),
            prefixStack + request
        )

    /**
     * The current stack is read once, and the whole new update is computed from it and assigned in
     * one write, so each action yields exactly one update.
     */
    fun applyAction(action: StackAction) {
        val previousState = stateFlow.value?.currentStack ?: emptyList()

        stateFlow.value = when (action) {
            is StackAction.PushOrReplace -> {
                val request = action.newContentRequest
                val headOfStack = previousState.lastOrNull()
                // A request with the same renviTro as the top entry replaces that entry: [A, B]
                // with a request matching B becomes [A, request], and B is reported as removed.
                if (request.renviTro == headOfStack?.renviTro) {
                    buildUpdate(request, previousState.dropLast(1)).withRemoved(previousState.takeLast(1))
                } else {
                    when (request.contentStackManipulation) {
                        is ContentScope.Failed -> {
                            // Failed discards the whole previous stack, reports all of it as
                            // removed, and leaves the request as the only entry.
                            buildUpdate(request, emptyList()).withRemoved(previousState)
                        }
                        is ContentScope.Cancelled -> {
                            previousState.takeIf { it.isNotEmpty() }?.forEach { content ->
                                when(content.contentStackManipulation) {
                                    ContentScope.Cancelled -> TODO()
                                    ContentScope.Linear -> TODO()
                                    ContentScope.Failed -> TODO()
                                    is ContentScope.Modal -> TODO()
                                    is ContentScope.OverlayActivity -> TODO()
                                    is ContentScope.Subscreen -> TODO()
                                    is ContentScope.Tabbed -> TODO()
                                }
                            }
                            buildUpdate(request, previousState)
                        }

                        else -> {
                            // Absolute urls and urls with a query are placed after their navigation parent.
                            if (request.renviTro.isAbsolute || request.renviTro.hasQuery) {
                                // The indexer's answer is the first index to drop: with [A, B, C]
                                // and an answer of 1, B and C are removed and the stack becomes
                                // [A, request].
                                val (removed, newStack) = splitStack(parentIndexer.findInsertIndex(
                                    request.renviTro.query!!,
                                    previousState), previousState)

                                ContentStackUpdate(1, request, removed, newStack + request)
                            } else buildUpdate(request, previousState)
                        }
                    }
                }
            }
            is StackAction.UpdateNavigationParent -> {
                // This makes the same cut as for urls with a query, but the parent name comes from
                // the action, which also supplies the request to append.
                val (removed, newStack) = splitStack(parentIndexer.findInsertIndex(
                    action.navigationParent,
                    previousState), previousState)
                ContentStackUpdate(1, action.contentRequest, removed, newStack + action.contentRequest)
            }
            StackAction.PopTop -> {
                // Cutting at lastIndex drops only the top entry, type 2 marks a pop, and the new
                // top becomes the current request. isSatisfied sends this action only when more
                // than one entry exists.
                val (removed, newStack) = splitStack(previousState.lastIndex, previousState)
                ContentStackUpdate(2, newStack.last(), removed, newStack)
            }
        }
    }

    // Removes every entry from the given index to the end of the stack.
    private fun splitStack(indexOfLastItemToKeep: Int, previousStack: List<ContentRequest>) =
        if (previousStack.lastIndex >= indexOfLastItemToKeep) {
            // With lastIndex 3 and index 1, three entries (indexes 1 to 3) are taken from the end.
            // An index past lastIndex goes to the else branch and removes nothing.
            val dropped =
                previousStack.takeLast(previousStack.lastIndex - (indexOfLastItemToKeep) + 1)
            // Only the dropped tail is removed; earlier entries are kept even if equal to a dropped one.
            PopResult(dropped, previousStack.dropLast(dropped.size))
        } else PopResult(emptyList(), previousStack)

    private data class PopResult(
        val removed: List<ContentRequest>,
        val newStack: List<ContentRequest>
    )

    /**
     * Each update is mapped to its stack size by wrapping the downstream collector, the same
     * effect as a map operator.
     */
    private class SizeFlow(private val upstream: Flow<ContentStackUpdate?>) : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) =
            upstream.collect(SizeCollector(collector))

        private class SizeCollector(private val collector: FlowCollector<Int>) :
            FlowCollector<ContentStackUpdate?> {
            override suspend fun emit(value: ContentStackUpdate?) {
                collector.emit(value!!.currentStack.size)
            }
        }
    }

    /**
     * This wraps the collector the same way as SizeFlow but passes on the whole current stack
     * list.
     */
    private class StackFlow(private val upstream: Flow<ContentStackUpdate?>) :
        Flow<List<ContentRequest>> {
        override suspend fun collect(collector: FlowCollector<List<ContentRequest>>) =
            upstream.collect(StackCollector(collector))

        private class StackCollector(private val collector: FlowCollector<List<ContentRequest>>) :
            FlowCollector<ContentStackUpdate?> {
            override suspend fun emit(value: ContentStackUpdate?) {
                collector.emit(value!!.currentStack)
            }
        }
    }

    /**
     * These are the actions applyAction handles. Its when expression must cover every subclass, so
     * a new action has to be handled there too.
     */
    sealed class StackAction {
        object PopTop : StackAction()
        data class PushOrReplace(val newContentRequest: ContentRequest) : StackAction()
        data class UpdateNavigationParent(val contentRequest: ContentRequest, val navigationParent: String) : StackAction()
    }

}
