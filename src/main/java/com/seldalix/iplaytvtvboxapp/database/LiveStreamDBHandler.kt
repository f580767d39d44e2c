package com.seldalix.iplaytvtvboxapp.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.seldalix.iplaytvtvboxapp.model.ImportStatusModel
import com.seldalix.iplaytvtvboxapp.model.LiveStreamCategoryIdDBModel
import com.seldalix.iplaytvtvboxapp.model.LiveStreamsDBModel
import com.seldalix.iplaytvtvboxapp.model.ProgrammeModel
import com.seldalix.iplaytvtvboxapp.utils.Common

/**
 * Each user's imported content ("live" and "movie" categories and streams, the guide), its import
 * status, favourites and recently watched streams. Reads are for the current user (Common.getUserID).
 */
class LiveStreamDBHandler(val context: Context) : SQLiteOpenHelper(context, "live_streams.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE categories (user_id INTEGER, type TEXT, category_id TEXT, category_name TEXT)")
        db.execSQL("CREATE TABLE streams (user_id INTEGER, type TEXT, stream_id TEXT, name TEXT, " +
            "category_id TEXT, icon TEXT, epg_channel_id TEXT)")
        db.execSQL("CREATE TABLE epg (user_id INTEGER, channel_id TEXT, title TEXT, start INTEGER, stop INTEGER)")
        db.execSQL("CREATE TABLE import_status (user_id INTEGER PRIMARY KEY, date TEXT, time TEXT)")
        db.execSQL("CREATE TABLE favourites (user_id INTEGER, type TEXT, stream_id TEXT)")
        db.execSQL("CREATE TABLE recent (user_id INTEGER, type TEXT, stream_id TEXT, watched_at INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun user() = Common.getUserID(context).toString()

    private fun <T> list(cursor: Cursor, row: (Cursor) -> T): ArrayList<T> {
        val result = ArrayList<T>()
        cursor.use { while (it.moveToNext()) result.add(row(it)) }
        return result
    }

    private fun stream(c: Cursor) =
        LiveStreamsDBModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4))

    private fun streams(sql: String, vararg args: String) = list(readableDatabase.rawQuery(
        "SELECT s.stream_id, s.name, s.category_id, s.icon, s.epg_channel_id FROM streams s $sql", args), ::stream)

    /** Replaces all of a user's imported content with the given lists. */
    fun replaceContent(userId: Int, categories: Map<String, List<LiveStreamCategoryIdDBModel>>,
                       streams: Map<String, List<LiveStreamsDBModel>>, programmes: List<ProgrammeModel>) {
        val db = writableDatabase
        val id = arrayOf(userId.toString())
        db.beginTransaction()
        try {
            for (table in listOf("categories", "streams", "epg")) db.delete(table, "user_id = ?", id)
            categories.forEach { (type, list) ->
                list.forEach {
                    db.insert("categories", null, ContentValues().apply {
                        put("user_id", userId); put("type", type)
                        put("category_id", it.getLiveStreamCategoryID()); put("category_name", it.getLiveStreamCategoryName())
                    })
                }
            }
            streams.forEach { (type, list) ->
                list.forEach {
                    db.insert("streams", null, ContentValues().apply {
                        put("user_id", userId); put("type", type); put("stream_id", it.streamId); put("name", it.name)
                        put("category_id", it.categoryId); put("icon", it.streamIcon); put("epg_channel_id", it.epgChannelId)
                    })
                }
            }
            programmes.forEach {
                db.insert("epg", null, ContentValues().apply {
                    put("user_id", userId); put("channel_id", it.channelId); put("title", it.title)
                    put("start", it.start); put("stop", it.stop)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun setImportStatus(userId: Int, date: String, time: String) {
        writableDatabase.insertWithOnConflict("import_status", null, ContentValues().apply {
            put("user_id", userId); put("date", date); put("time", time)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getdateDBStatus(userId: Int): ArrayList<ImportStatusModel> = list(readableDatabase.rawQuery(
        "SELECT date, time FROM import_status WHERE user_id = ?", arrayOf(userId.toString()))) {
        ImportStatusModel(it.getString(0), it.getString(1))
    }

    /** A type's categories in import order, each with its number of streams. */
    fun getCategories(type: String): ArrayList<LiveStreamCategoryIdDBModel> = list(readableDatabase.rawQuery(
        "SELECT c.category_id, c.category_name, (SELECT COUNT(*) FROM streams s WHERE s.user_id = c.user_id " +
            "AND s.type = c.type AND s.category_id = c.category_id) FROM categories c " +
            "WHERE c.user_id = ? AND c.type = ? ORDER BY c.rowid", arrayOf(user(), type))) {
        LiveStreamCategoryIdDBModel().apply {
            setLiveStreamCategoryID(it.getString(0))
            setLiveStreamCategoryName(it.getString(1))
            setLiveStreamCounter(it.getInt(2))
        }
    }

    fun getAllliveCategories() = getCategories("live")

    fun getStreamsCount(type: String): Int = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM streams WHERE user_id = ? AND type = ?", arrayOf(user(), type)
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** A category's streams: "0" all of the type, "-1" the favourites. */
    fun getStreams(type: String, categoryId: String?): ArrayList<LiveStreamsDBModel> = when (categoryId) {
        "0" -> streams("WHERE s.user_id = ? AND s.type = ? ORDER BY s.rowid", user(), type)
        "-1" -> streams("JOIN favourites f ON f.user_id = s.user_id AND f.type = s.type AND f.stream_id = s.stream_id " +
            "WHERE s.user_id = ? AND s.type = ? ORDER BY f.rowid", user(), type)
        else -> streams("WHERE s.user_id = ? AND s.type = ? AND s.category_id = ? ORDER BY s.rowid",
            user(), type, categoryId ?: "")
    }

    /** The programmes of a channel that overlap [from, to). */
    fun getEPG(channelId: String, from: Long, to: Long): ArrayList<ProgrammeModel> = list(readableDatabase.rawQuery(
        "SELECT channel_id, title, start, stop FROM epg WHERE user_id = ? AND channel_id = ? AND stop > ? " +
            "AND start < ? ORDER BY start", arrayOf(user(), channelId, from.toString(), to.toString()))) {
        ProgrammeModel(it.getString(0), it.getString(1), it.getLong(2), it.getLong(3))
    }

    fun checkFavourite(type: String, streamId: String?): Boolean = readableDatabase.rawQuery(
        "SELECT 1 FROM favourites WHERE user_id = ? AND type = ? AND stream_id = ?", arrayOf(user(), type, streamId ?: "")
    ).use { it.moveToFirst() }

    fun addToFavourite(type: String, streamId: String?) {
        writableDatabase.insert("favourites", null, ContentValues().apply {
            put("user_id", user()); put("type", type); put("stream_id", streamId)
        })
    }

    fun deleteFavourite(type: String, streamId: String?) {
        writableDatabase.delete("favourites", "user_id = ? AND type = ? AND stream_id = ?", arrayOf(user(), type, streamId ?: ""))
    }

    fun getFavouriteIds(type: String): ArrayList<String> = list(readableDatabase.rawQuery(
        "SELECT stream_id FROM favourites WHERE user_id = ? AND type = ?", arrayOf(user(), type))) { it.getString(0) }

    /** Records a stream as watched now; each stream is listed once, the latest first. */
    fun addRecentlyWatched(type: String, streamId: String?) {
        writableDatabase.delete("recent", "user_id = ? AND type = ? AND stream_id = ?", arrayOf(user(), type, streamId ?: ""))
        writableDatabase.insert("recent", null, ContentValues().apply {
            put("user_id", user()); put("type", type); put("stream_id", streamId); put("watched_at", System.currentTimeMillis())
        })
    }

    private fun recent(type: String) = streams("JOIN recent r ON r.user_id = s.user_id AND r.type = s.type AND " +
        "r.stream_id = s.stream_id WHERE s.user_id = ? AND s.type = ? ORDER BY r.rowid DESC", user(), type)

    val allRecentlyWatchedLiveStreams: ArrayList<LiveStreamsDBModel> get() = recent("live")

    val allStreamsFromRecentWatchForContinueWatchingAdapter: ArrayList<LiveStreamsDBModel> get() = recent("movie")
}
