/*
 * Ages out stored rule data through the shared clearOldCacheFiles helper.
 */
package com.fentaria.appyjjc.read

import java.util.concurrent.TimeUnit

object RuleBigDataHelp {
    /** Large rule values in cacheDir/ruleData expire after 7 days. */
    fun clearInvalid() = clearOldCacheFiles("ruleData", TimeUnit.DAYS.toMillis(7))
}
