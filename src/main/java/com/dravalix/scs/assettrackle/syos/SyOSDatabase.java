/*
 * Abstract Room database over four tables, exposing one DAO per table. Its builder factory names
 * the database file after the class and registers Migration1To2, so an existing version-1 file is
 * upgraded rather than rejected when opened.
 */
package com.dravalix.scs.assettrackle.syos;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import syos.data.SyOSDao;
import syos.data.SyOSLocationDao;
import syos.data.SyOSVisitDao;

public abstract class SyOSDatabase extends RoomDatabase {
    public static final BuilderFactory Companion = new BuilderFactory(null);

    public static final RoomDatabase.Builder<SyOSDatabase> newBuilder(Context context) {
        return Companion.createBuilder(context);
    }

    public abstract SyOSControllerDao controllerDao();

    public abstract SyOSDao dataDao();

    public abstract SyOSLocationDao locationDao();

    public abstract SyOSVisitDao visitDao();

    public static final class BuilderFactory {
        private BuilderFactory() {}

        /**
         * Public entry used by the static Companion initializer; the marker argument is ignored.
         */
        public BuilderFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the builder unbuilt so callers can add options before build(); a null context
         * throws before Room is touched.
         */
        public final RoomDatabase.Builder<SyOSDatabase> createBuilder(Context context) {
            Intrinsics.checkNotNullParameter(context, "appContext");
            RoomDatabase.Builder<SyOSDatabase> add = Room.databaseBuilder(
                context,
                SyOSDatabase.class,
                SyOSDatabase.class.getSimpleName()
            ).addMigrations(new Migration1To2());
            return add;
        }
    }
}
