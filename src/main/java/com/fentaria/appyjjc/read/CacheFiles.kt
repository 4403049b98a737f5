/*
 * Age-based cleanup shared by the backup, book and rule-data cache helpers.
 */
package com.fentaria.appyjjc.read

import com.fentaria.appyjjc.app.App
import java.io.File

/** Deletes the files under cacheDir/[folder] last modified more than [maxAge] ms ago. */
internal fun clearOldCacheFiles(folder: String, maxAge: Long) {
    val cutoff = System.currentTimeMillis() - maxAge
    // Only files are removed and folders stay; a missing folder deletes nothing, and a failed
    // delete is ignored.
    File(App.instance.cacheDir, folder).walkBottomUp()
        .filter { it.isFile && it.lastModified() < cutoff }
        .forEach { it.delete() }
}
