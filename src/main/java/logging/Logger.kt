package logging

import android.os.SystemClock
import android.util.Log

/**
 * App log: every message goes to logcat and to each planted [Tree]. Subclass it with a tag
 * (`companion object : Logger("Tag")`) to get [trace] and [debugDesc].
 */
open class Logger(val tag: String) {

    fun trace(value: Any?) {
        dispatch(Log.VERBOSE, tag, value.toString(), null)
    }

    /** Logs the message built from the receiver and returns the receiver unchanged. */
    fun <T> T.debugDesc(message: (T) -> String): T {
        dispatch(Log.DEBUG, tag, message(this), null)
        return this
    }

    abstract class Tree {
        abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    }

    companion object {
        private const val DEFAULT_TAG = "App"

        /** Planted trees; treeArray is the copy read while logging, rebuilt under the trees lock. */
        @JvmField
        val trees = ArrayList<Tree>()

        @JvmField
        @Volatile
        var treeArray: Array<Tree> = emptyArray()

        /** Hands each message to logcat and to every planted tree. */
        @JvmField
        val rootTree: Tree = object : Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                val text = if (t != null) message + "\n" + Log.getStackTraceString(t) else message
                Log.println(priority, tag ?: DEFAULT_TAG, text)
                for (tree in treeArray) {
                    tree.log(priority, tag, message, t)
                }
            }
        }

        private var lastTiming = 0L

        private fun dispatch(priority: Int, tag: String?, message: String?, t: Throwable?) {
            rootTree.log(priority, tag, message ?: "null", t)
        }

        @JvmStatic fun verbose(message: String?) = dispatch(Log.VERBOSE, null, message, null)
        @JvmStatic fun debug(message: String?) = dispatch(Log.DEBUG, null, message, null)
        @JvmStatic fun d(t: Throwable?, message: String?) = dispatch(Log.DEBUG, null, message, t)
        @JvmStatic fun log(message: String?) = dispatch(Log.DEBUG, null, message, null)
        @JvmStatic fun info(message: String?) = dispatch(Log.INFO, null, message, null)
        @JvmStatic fun warn(message: String?) = dispatch(Log.WARN, null, message, null)
        @JvmStatic fun warning(message: String?) = dispatch(Log.WARN, null, message, null)
        @JvmStatic fun warn(t: Throwable?, message: String?) = dispatch(Log.WARN, null, message, t)
        @JvmStatic fun error(message: String?) = dispatch(Log.ERROR, null, message, null)
        @JvmStatic fun error(t: Throwable?, message: String?) = dispatch(Log.ERROR, null, message, t)
        @JvmStatic fun critical(message: String?) = dispatch(Log.ASSERT, null, message, null)

        // Short names used by the older callers: a debug, c error, e info, g warn.
        @JvmStatic fun a(message: String?) = debug(message)
        @JvmStatic fun c(message: String?) = error(message)
        @JvmStatic fun e(message: String?) = info(message)
        @JvmStatic fun g(message: String?) = warn(message)

        /** Logs the message with the milliseconds passed since the previous timing call. */
        @JvmStatic
        @Synchronized
        fun timing(message: String?) {
            val now = SystemClock.elapsedRealtime()
            val elapsed = if (lastTiming == 0L) 0L else now - lastTiming
            lastTiming = now
            dispatch(Log.DEBUG, null, "$message: $elapsed ms", null)
        }
    }
}
