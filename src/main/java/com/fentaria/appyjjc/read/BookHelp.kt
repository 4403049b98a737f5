/*
 * Ages out cached book content through the shared clearOldCacheFiles helper, by modification time.
 */
package com.fentaria.appyjjc.read

import java.util.concurrent.TimeUnit

object BookHelp {
    /** Cached book content in cacheDir/book untouched for 30 days is dropped. */
    fun clearInvalidCache() = clearOldCacheFiles("book", TimeUnit.DAYS.toMillis(30))
}
