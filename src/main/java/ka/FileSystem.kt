/*
 * Declares file operations under one-letter names, streaming through okio Sink and Source, with
 * the annotations marking which may throw IOException or FileNotFoundException. The companion
 * field a holds a shared LocalFileSystem.
 */
package ka

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Source as a0_2
import okio.Sink as y_2

interface FileSystem {
    @Throws(IOException::class)
    fun h(from: File, to: File)

    fun f(file: File): Boolean

    fun g(file: File): Long

    @Throws(FileNotFoundException::class)
    fun c(file: File): y_2

    @Throws(FileNotFoundException::class)
    fun e(file: File): y_2

    @Throws(FileNotFoundException::class)
    fun b(file: File): a0_2

    @Throws(IOException::class)
    fun a(file: File)

    @Throws(IOException::class)
    fun d(file: File)

    companion object {
        // Visible to Java as the static field FileSystem.a.
        @JvmField
        val a = LocalFileSystem()
    }
}
