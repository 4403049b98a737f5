/*
 * Delegates sort-number repair to the source table's DAO in the app database.
 */
package com.fentaria.appyjjc.read

import com.fentaria.appyjjc.data.appDb

object SourceHelp {
    /** Gives the sources distinct sort numbers again when two share one. */
    fun adjustSortNumber() = appDb.sourceDao.adjustSortNumber()
}
