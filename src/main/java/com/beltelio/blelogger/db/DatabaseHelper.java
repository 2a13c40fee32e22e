/*
 * ORMLite open helper for blelogger.db, at schema version 1, which holds the LoggerConfig table.
 * getHelper hands out one shared instance tied to the application context.
 */
package com.beltelio.blelogger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltelio.blelogger.model.LoggerConfig;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database: the config templates table
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "blelogger.db";
    /**
     * Shared instance, replaced only when a different application context arrives.
     */
    private static DatabaseHelper sHelper;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * One helper for the running application
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // The application context is used so the helper doesn't keep an activity alive.
        Context app = context.getApplicationContext();
        // Compared by identity; within one process the application context is normally the same
        // object, so the helper is built once.
        if (sHelper == null || sHelper.mContext != app) {
            sHelper = new DatabaseHelper(app);
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LoggerConfig.class);
        } catch (SQLException e) {
            // Rethrown unchecked so a failed table creation aborts opening instead of leaving the
            // database without its table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops and recreates the table, so any upgrade loses every saved template; true makes
            // a missing table no error.
            TableUtils.dropTable(connectionSource, LoggerConfig.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
