/*
 * Contract for loading item data as an int array and opening a Reader with an offset, length and
 * other options.
 */
package app.comms;

import java.io.IOException;
import java.io.Reader;

public interface ItemDataSource {
    int[] loadItemA(Object parameters);
    Reader openDataReader(
            long offset, long length, int direction, int orientation,
            Object[] context, int[] fields, String resProvider, String notifyChange) throws IOException;
}
