/*
 * Stand-in for the native library scs_track_utils (not in the tree), the part the iBeacon database
 * uses: IBeaconDatabase.initialiseDatabase, which the library implements to open the Room database.
 * Here it opens the same Room database (IBeaconDatabase_Impl, through Room) without the library's
 * own setup. A Robolectric shadow, listed in src/test/resources/robolectric.properties with the
 * classes it instruments; Robolectric turns the library load (System.loadLibrary) in the
 * instrumented NativeLibraryLoader into a no-op.
 */
package standins.ibeacon;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = IBeaconDatabaseInit.DATABASE)
public class IBeaconDatabaseInit {
    static final String DATABASE = "com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabase";

    @Implementation
    @SuppressWarnings("unchecked")
    protected static Object initialiseDatabase(Context context) throws ClassNotFoundException {
        Class<? extends RoomDatabase> database = (Class<? extends RoomDatabase>) Class.forName(DATABASE);
        return Room.databaseBuilder(context.getApplicationContext(), database, database.getSimpleName()).build();
    }
}
