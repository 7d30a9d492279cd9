/*
 * Room migration from schema version 1 to 2 that appends six nullable INTEGER columns to
 * SyOSController and one, rawTimestamp, to SyOSData; SQLite leaves the new columns NULL in every
 * existing row.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.migration.Migration;

import kotlin.jvm.internal.Intrinsics;

public final class Migration1To2 extends Migration {
    Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // Each added column must match the version-2 CREATE TABLE and the schema check in
        // SyOSDatabase_Impl, or opening an upgraded file fails validation.
        database.execSQL("ALTER TABLE SyOSController ADD COLUMN lastHistoryDownloadCompleteTimestamp INTEGER;");
        database.execSQL("ALTER TABLE SyOSController ADD COLUMN lastLogDownloadCompleteTimestamp INTEGER;");
        database.execSQL("ALTER TABLE SyOSController ADD COLUMN lastDownloadedHistoryRawTimestamp INTEGER;");
        database.execSQL("ALTER TABLE SyOSController ADD COLUMN lastDownloadedLogRawTimestamp INTEGER;");
        database.execSQL("ALTER TABLE SyOSController ADD COLUMN lastUploadedHistoryRawTimestamp INTEGER;");
        database.execSQL("ALTER TABLE SyOSController ADD COLUMN lastUploadedLogRawTimestamp INTEGER;");
        database.execSQL("ALTER TABLE SyOSData ADD COLUMN rawTimestamp INTEGER;");
    }
}
