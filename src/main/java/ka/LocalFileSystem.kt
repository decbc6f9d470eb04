/*
 * Carries out FileSystem's operations with java.io files and okio streams.
 */
package ka

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Sink
import okio.Source
import okio.appendingSink
import okio.sink
import okio.source

/** The local file system, FileSystem.a: files are read and written through java.io. */
class LocalFileSystem : FileSystem {
    override fun h(from: File, to: File) {
        // Deleting the destination first cannot fail just because it is missing, since a only
        // throws when the file is still there after delete.
        a(to)
        if (!from.renameTo(to)) {
            throw IOException("failed to rename $from to $to")
        }
    }

    override fun f(file: File): Boolean = file.exists()

    override fun g(file: File): Long = file.length()

    override fun c(file: File): Sink = try {
        file.sink()
    } catch (_: FileNotFoundException) {
        // When opening fails, the parent directories are made and the open is tried once more; a
        // second failure is thrown to the caller.
        file.parentFile.mkdirs()
        file.sink()
    }

    override fun e(file: File): Sink = try {
        file.appendingSink()
    } catch (_: FileNotFoundException) {
        file.parentFile.mkdirs()
        file.appendingSink()
    }

    override fun b(file: File): Source = file.source()

    override fun a(file: File) {
        // delete returning false is an error only if the file still exists, so deleting a missing
        // file succeeds.
        if (!file.delete() && file.exists()) {
            throw IOException("failed to delete $file")
        }
    }

    override fun d(file: File) {
        // listFiles gives null when the path is not a directory or cannot be read.
        val files = file.listFiles() ?: throw IOException("not a readable directory: $file")
        for (child in files) {
            if (child.isDirectory) {
                // Recursing first empties each subdirectory before a deletes it. The directory
                // passed in is emptied but kept.
                d(child)
            }
            a(child)
        }
    }
}
