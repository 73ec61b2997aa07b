/*
 * Makes sure a directory exists at this path, deleting a plain file that is in its way.
 */
package app.cache.header

import java.io.File

fun File.ensureDirectory() {
    if (!isDirectory) {
        if (exists()) {
            delete()
        }
        mkdirs()
    }
}
