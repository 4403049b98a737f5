/*
 * Ages out the backup cache folder through the shared clearOldCacheFiles helper.
 */
package com.fentaria.appyjjc.read

import java.util.concurrent.TimeUnit

object Backup {
    /** Backup files are staged in cacheDir/backup; those older than one day are left-overs. */
    fun clearCache() = clearOldCacheFiles("backup", TimeUnit.DAYS.toMillis(1))
}
