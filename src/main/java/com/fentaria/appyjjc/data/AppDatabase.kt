/*
 * SQLite storage for three tables: cached values with a deadline, search names with a time, and
 * sources with a sort number. One lazily made helper owns the connection and hands out the three
 * DAO objects. Each DAO opens the writable database per call, and the calls run synchronously on
 * the calling thread.
 */
package com.fentaria.appyjjc.data

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fentaria.appyjjc.app.App

/** The app database (databases/app.db), opened on first use. */
val appDb: AppDatabase by lazy { AppDatabase(App.instance) }

/**
 * onCreate runs only when app.db does not yet exist, and it builds all three tables at once.
 */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {
    val cacheDao = CacheDao(this)
    val searchBookDao = SearchBookDao(this)
    val sourceDao = SourceDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE cache (`key` TEXT PRIMARY KEY NOT NULL, value TEXT, deadline INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE searchBook (name TEXT PRIMARY KEY NOT NULL, time INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE source (url TEXT PRIMARY KEY NOT NULL, name TEXT, sort INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

class CacheDao(private val helper: SQLiteOpenHelper) {
    /** Deletes the cache rows whose deadline (epoch ms) is before [now]. */
    fun clearDeadline(now: Long): Int =
        helper.writableDatabase.compileStatement("DELETE FROM cache WHERE deadline < ?").use {
            it.bindLong(1, now)
            it.executeUpdateDelete()
        }
}

class SearchBookDao(private val helper: SQLiteOpenHelper) {
    /** Deletes the search rows made before [time] (epoch ms). */
    fun clearExpired(time: Long): Int =
        helper.writableDatabase.compileStatement("DELETE FROM searchBook WHERE time < ?").use {
            it.bindLong(1, time)
            it.executeUpdateDelete()
        }
}

class SourceDao(private val helper: SQLiteOpenHelper) {
    /** When two sources share a sort number, numbers all of them 0, 1, 2… in their current order. */
    fun adjustSortNumber() {
        val db = helper.writableDatabase
        // COUNT(*) minus the distinct sort count is zero only when no sort number repeats. For
        // example, sorts 1, 1, 4 give 3 − 2 = 1, so renumbering runs.
        if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) - COUNT(DISTINCT sort) FROM source", null) == 0L) {
            return
        }
        db.beginTransaction()
        try {
            // Ties are broken by rowid, so 1, 1, 4 become 0, 1, 2 with the earlier-inserted row
            // first. All updates commit together or not at all.
            db.rawQuery("SELECT url FROM source ORDER BY sort, rowid", null).use { c ->
                var sort = 0L
                while (c.moveToNext()) {
                    db.execSQL("UPDATE source SET sort = ? WHERE url = ?", arrayOf<Any>(sort++, c.getString(0)))
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
