package com.seldalix.iplaytvtvboxapp.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.seldalix.iplaytvtvboxapp.model.MultiUserDBModel

/** The stored accounts. */
class MultiUserDBHandler(context: Context) : SQLiteOpenHelper(context, "multi_user.db", null, 1) {
    private val columns = arrayOf("name", "username", "password", "magportal", "logged_in_using", "magportal2")

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE users (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT, " +
            "password TEXT, magportal TEXT, logged_in_using TEXT, magportal2 TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun values(user: MultiUserDBModel) = arrayOf(user.name, user.username, user.password,
        user.magportal, user.loggedInUsing, user.magportal2).map { it ?: "" }

    val allUsers: ArrayList<MultiUserDBModel>
        get() {
            val users = ArrayList<MultiUserDBModel>()
            readableDatabase.query("users", columns, null, null, null, null, "auto_id").use {
                while (it.moveToNext()) {
                    users.add(MultiUserDBModel(it.getString(0), it.getString(1), it.getString(2),
                        it.getString(3), it.getString(4), it.getString(5)))
                }
            }
            return users
        }

    /** The id of the account with all six fields equal, or -1. */
    fun getAutoIdLoggedInUser(name: String?, username: String?, password: String?, magportal: String?,
                              loggedInUsing: String?, magportal2: String?): Int {
        val where = columns.joinToString(" AND ") { "$it = ?" }
        val args = values(MultiUserDBModel(name, username, password, magportal, loggedInUsing, magportal2))
        readableDatabase.query("users", arrayOf("auto_id"), where, args.toTypedArray(), null, null, null).use {
            return if (it.moveToFirst()) it.getInt(0) else -1
        }
    }

    /** The login screen's account takes the place of the stored ones. */
    fun replaceUsers(user: MultiUserDBModel) {
        val db = writableDatabase
        db.delete("users", null, null)
        val row = ContentValues()
        columns.zip(values(user)).forEach { (column, value) -> row.put(column, value) }
        db.insert("users", null, row)
    }
}
