/*
 * Keeps one process-wide SQLite helper for the "zan_analytics" database, which holds three tables
 * (events, crash, prof) with the same columns: payload text, creation time, status, retry count
 * and priority. Callers reach it only through getInstance, which builds it once from the
 * application context. A schema version change discards all stored rows, because onUpgrade drops
 * every table and rebuilds it through onCreate. isSpaceAvailable caps the database file at the
 * smaller of free disk space and the limit read from AnalyticsConfig.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable
import java.io.File

/**
 * Version 4 is passed to the helper; raising it makes the framework call onUpgrade on existing
 * installs, which deletes every stored row.
 */
internal class AnalyticsDatabase private constructor(context: Context) :
        ManagedSQLiteOpenHelper(context, "zan_analytics", null, 4) {

    private val databaseFile = context.getDatabasePath("zan_analytics")
    private val spaceProvider = AnalyticsConfig.getInstance(context)

    companion object {
        private var instance: AnalyticsDatabase? = null

        // Synchronized so that concurrent first calls create only one instance; keeping the
        // application context means the singleton holds no Activity.
        @Synchronized
        fun getInstance(context: Context): AnalyticsDatabase {
            if (instance == null) {
                instance = AnalyticsDatabase(context.applicationContext)
            }

            return instance!!
        }
    }

    override fun onCreate(database: SQLiteDatabase?) {
        if (database != null) {
            Logger.debug("create table " + Table.EVENTS.getTableName())
            // The second argument true makes each creation IF NOT EXISTS, so running onCreate
            // again over existing tables does not fail.
            database.createTable(Table.EVENTS.getTableName(), true, *arrayOf(
                    Columns.ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    Columns.DATA to TEXT + NOT_NULL,
                    Columns.CREATED_AT to INTEGER + NOT_NULL,
                    Columns.STATUS to INTEGER + NOT_NULL + DEFAULT("0"),
                    Columns.RETRIES to INTEGER + NOT_NULL + DEFAULT("0"),
                    Columns.PRIORITY to INTEGER + NOT_NULL + DEFAULT("0")
            ))

            Logger.debug("create table " + Table.CRASH.getTableName())
            database.createTable(Table.CRASH.getTableName(), true, *arrayOf(
                    Columns.ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    Columns.DATA to TEXT + NOT_NULL,
                    Columns.CREATED_AT to INTEGER + NOT_NULL,
                    Columns.STATUS to INTEGER + NOT_NULL + DEFAULT("0"),
                    Columns.RETRIES to INTEGER + NOT_NULL + DEFAULT("0"),
                    Columns.PRIORITY to INTEGER + NOT_NULL + DEFAULT("0")
            ))

            Logger.debug("create table " + Table.PROF.getTableName())
            database.createTable(Table.PROF.getTableName(), true, *arrayOf(
                    Columns.ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    Columns.DATA to TEXT + NOT_NULL,
                    Columns.CREATED_AT to INTEGER + NOT_NULL,
                    Columns.STATUS to INTEGER + NOT_NULL + DEFAULT("0"),
                    Columns.RETRIES to INTEGER + NOT_NULL + DEFAULT("0"),
                    Columns.PRIORITY to INTEGER + NOT_NULL + DEFAULT("0")
            ))
        }
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (database != null) {
            database.dropTable(Table.EVENTS.getTableName(), true)
            database.dropTable(Table.CRASH.getTableName(), true)
            database.dropTable(Table.PROF.getTableName(), true)
            // Each table is dropped with ifExists true before recreation, so an upgrade from any
            // older version ends with the same empty schema.
            onCreate(database)
        }
    }

    // The database may grow while its size stays within both the free disk space and the configured limit
    fun isSpaceAvailable(): Boolean {
        if (databaseFile.exists()) {
            // For example, with 500 MB usable and a 20 MB configured limit the cap is 20 MB, so a
            // 21 MB file gives false.
            val maxSize = Math.min(databaseFile.usableSpace, spaceProvider.maxDatabaseSize)
            return maxSize >= databaseFile.length()
        }

        // Before the file exists nothing has been written, so there is room.
        return true
    }

    fun getDatabaseFile(): File = databaseFile
}
