package v7

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

/** Thrown by a collector to stop the flow it collects; owner is that collector. */
class AbortFlowException(@JvmField val owner: FlowCollector<*>) : CancellationException("Flow was aborted, no more elements needed") {
    override fun fillInStackTrace(): Throwable = this
}
