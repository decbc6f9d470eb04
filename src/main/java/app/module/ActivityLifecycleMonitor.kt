/*
 * Tracks the current AppCompatActivity and a count of started activities, driven by the
 * Application lifecycle callbacks. The created, started and resumed callbacks publish the current
 * activity, while stopped and destroyed clear it only if it is that same activity. Activities that
 * implement LoginResultListener are ignored for the current activity, the count and every event.
 * Start and stop events fire only on the 0 to 1 and 1 to 0 count transitions, and resume fires on
 * every resume. getActivity suspends until an activity is published.
 */
package app.module

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BaseObservable
import app.util.bindableProperty
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Component that monitors the activity lifecycles and keeps track of the current activity and the app foreground state
 */
class ActivityLifecycleMonitor : BaseObservable(), ActivityLifecycleCallbacks {

    // Bindable property with BR id 1
    var isActivityInForeground by bindableProperty( 1, false )
        private set

    // Bindable property with BR id 3
    var currentActivity by bindableProperty<AppCompatActivity?>( 3, null )
        private set

    /**
     * Counts started minus stopped non-LoginResultListener activities of any type; for example, A
     * starts (1), B starts (2), A stops (1), B stops (0).
     */
    private var startedCount = 0

    private var pendingActivity: CompletableDeferred<AppCompatActivity>? = null

    /**
     * Replay 0 means collectors only see events emitted after they subscribe, and the unbounded
     * extra buffer keeps tryEmit from failing when a collector is slow.
     */
    private val startEvents  = MutableSharedFlow<AppCompatActivity>( 0, Int.MAX_VALUE )
    private val stopEvents   = MutableSharedFlow<AppCompatActivity>( 0, Int.MAX_VALUE )
    private val resumeEvents = MutableSharedFlow<AppCompatActivity>( 0, Int.MAX_VALUE )

    val startFlow  = startEvents
    @JvmField val stopFlow   = stopEvents
    @JvmField val resumeFlow = resumeEvents

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        updateCurrentActivity( activity )
    }

    override fun onActivityDestroyed(
        activity: Activity
    ) {
        clearCurrentActivity( activity )
    }

    override fun onActivityPaused(
        activity: Activity
    ) { /*UNUSED*/ }

    override fun onActivityResumed(
        activity: Activity
    ) {
        updateCurrentActivity( activity )

        if (activity !is LoginResultListener) {
            if (activity is AppCompatActivity) {
                resumeEvents.tryEmit( activity )
            }
        }
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) { /*UNUSED*/ }


    @Synchronized
    override fun onActivityStarted(
        activity: Activity
    ) {
        updateCurrentActivity( activity )

        if (activity !is LoginResultListener) {
            setStartedCount(startedCount + 1)

            // Emits only when the count reaches one, meaning the app has come to the foreground.
            // Non-AppCompat activities still raise the count but emit nothing.
            if (activity is AppCompatActivity && startedCount == 1) {
                startEvents.tryEmit( activity )
            }
        }

    }


    @Synchronized
    override fun onActivityStopped(
        activity: Activity
    ) {
        clearCurrentActivity( activity )

        if (activity !is LoginResultListener) {

            setStartedCount(startedCount - 1)

            // Emits when the count returns to zero, carrying the last activity to stop; with A and
            // B started, only B's stop emits if B stops last.
            if (activity is AppCompatActivity && startedCount == 0) {
                stopEvents.tryEmit( activity )
            }
        }
    }

    private fun updateCurrentActivity(activity: Activity) {
        val newActivity = activity as? AppCompatActivity ?: return

        // Finishing or destroyed activities are not published, so a closing activity does not
        // become current again during its teardown callbacks.
        if( activity !is LoginResultListener && !(newActivity.isFinishing || newActivity.isDestroyed)) {
            currentActivity = newActivity
            // The deferred is dropped after completing, so later callers wait for the next
            // published activity.
            pendingActivity?.complete(newActivity)
            pendingActivity = null
        }
    }

    private fun clearCurrentActivity(activity: Activity) {
        // Clears only when the closing activity is still current, so a stop that arrives after the
        // next activity has started leaves that new activity in place.
        if( currentActivity == activity) {
            currentActivity = null
        }
    }

    @Synchronized
    private fun setStartedCount(count: Int) {
        // Property 6 is notified only when the count actually changes, and the foreground flag is
        // then recomputed from the new count.
        val oldStartedCount = startedCount
        startedCount = count

        // BR id 6
        if( oldStartedCount != startedCount )
            notifyPropertyChanged(6)

        isActivityInForeground = startedCount > 0
    }

    suspend fun getActivity(): AppCompatActivity {

        return coroutineScope {
            // Returns the current activity at once. Otherwise it joins the pending deferred, or
            // creates one that updateCurrentActivity completes with the next published activity,
            // so concurrent waiters share a single deferred.
            currentActivity ?: (
                    pendingActivity?.await()
                        ?: CompletableDeferred<AppCompatActivity>().let { result ->
                            pendingActivity = result
                            result.await()
                        }
                    )
        }
    }

}
