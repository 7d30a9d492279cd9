/*
 * Declares the Room database that holds beacon devices, visits and locations, with one DAO getter
 * per table. Instances come from the native initialiseDatabase, reached through Companion.create.
 * createBuilder instead returns a plain Room builder for a file named after the class. The static
 * initializer passes the native-library loader to an executor helper when the class is first
 * initialised.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dravalix.scs.scstracksdk.ActivationValueParser;

import app.ibeacon.dao.IBeaconLocationDao;
import app.ibeacon.dao.IBeaconVisitDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class IBeaconDatabase extends RoomDatabase {

    public static final IBeaconDatabase.Companion Companion = new IBeaconDatabase.Companion((DefaultConstructorMarker)null);

    public abstract DeviceDao deviceDao();

    public abstract IBeaconVisitDao visitDao();

    public abstract IBeaconLocationDao locationDao();

    /**
     * Implemented in native code. The static block below arranges for its library to be loaded,
     * and create() is only a thin path to this method.
     */
    public static final native IBeaconDatabase initialiseDatabase(Context var0);

    static {
        // Registers the loader for the native library that backs initialiseDatabase.
        ActivationValueParser.runOnExecutor(NativeLibraryLoader.INSTANCE);
    }

    // The companion's create, as Kotlin callers reach it.
    public static final IBeaconDatabase create(Context context) {
        return Companion.create(context);
    }

    /**
     * Returns an unbuilt Room builder whose database name is "IBeaconDatabase", so the caller must
     * still call build() on it.
     */
    public static final RoomDatabase.Builder<IBeaconDatabase> newBuilder(Context appContext){
        return Companion.createBuilder(appContext);
    }


    public static final class Companion {
        public final IBeaconDatabase create(Context networkingContext) {
            return IBeaconDatabase.initialiseDatabase(networkingContext);
        }

        public final RoomDatabase.Builder<IBeaconDatabase> createBuilder(Context appContext){
            Intrinsics.checkNotNullParameter(appContext, "appContext");
            return Room.databaseBuilder(appContext, IBeaconDatabase.class, IBeaconDatabase.class.getSimpleName());
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
