/*
 * Decodes collected item data in native code and streams the text result to the caller.
 * openDataReader connects a PipedReader to a PipedWriter, starts decodeToWriter on a cached thread
 * pool and returns the reader at once, so the caller reads while native decode writes. The native
 * loader is handed to ByteUtils when the class initializes.
 */
package com.dravalix.scs.scscommunicationsdk;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import scs.cooler.ByteUtils;
import app.comms.ItemDataSource;

public final class DecoderImpl implements ItemDataSource {

    public static final Companion companion = new Companion(null);
    /**
     * Each concurrent openDataReader call can get its own decoding thread; idle threads are
     * reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    static {
        // Runs once at class initialization, before any instance can call a native method.
        ByteUtils byteUtils = ByteUtils.Instance;
        byteUtils.runOnExecutor(DecoderNativeLoader.INSTANCE);
    }

    @Override
    public Reader openDataReader(final long collectionDateTime, final long batteryInfo, final int dataCount, final int assetNumber, final Object[] blocks, final int[] objects, final String collectionTimeZone, final String timeZoneDBPath) throws IOException {
        // The 256-character buffer makes the decoding thread block whenever it is that far ahead
        // of the reader, so the caller must keep reading or the task stalls.
        final PipedReader reader = new PipedReader(256);
        try {
            final PipedWriter writer = new PipedWriter(reader);
            // Decoding runs on a pool thread because writing and reading one pipe from a single
            // thread would block once the buffer filled.
            executor.execute(() -> {
                decodeToWriter(writer, collectionDateTime, batteryInfo, dataCount, assetNumber, blocks, objects, collectionTimeZone, timeZoneDBPath);
            });
            return reader;

        } catch (IOException e) {
            timber.log.Timber.Forest.e(e);
            // Only connecting can fail here, before any task starts; the reader is closed and the
            // error goes back to the caller.
            reader.close();
            throw e;
        }
    }

    // Decodes into the writer and closes it once decoding has finished
    private final void decodeToWriter(final PipedWriter writer, final long collectionDateTime, final long batteryInfo, final int dataCount, final int assetNumber, final Object[] blocks, final int[] objects, final String collectionTimeZone, final String timeZoneDBPath) {
        // Exceptions from decode are logged and swallowed. Other Throwables reach the outer catch,
        // go to kotlin.io.CloseableKt.a with the cause, then propagate.
        try {
            try {
                decode(collectionDateTime, batteryInfo, dataCount, assetNumber, blocks, objects, collectionTimeZone, timeZoneDBPath, writer);
            } catch (Exception e) {
                timber.log.Timber.Forest.e(e);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                // Closes the writer while keeping e as the primary error; a failure inside close
                // is attached to e rather than replacing it.
                kotlin.io.CloseableKt.closeFinally(writer, e);
            }
        }
        // Also reached after a logged Exception; closing the writer lets the reader see end of
        // stream instead of waiting.
        kotlin.io.CloseableKt.closeFinally(writer, null);
    }

    @Override
    public native int[] loadItemA(Object obj);

    /**
     * Native; writes decoded text into output, which decodeToWriter closes afterwards.
     */
    private final native void decode(long collectionDateTime, long batteryInfo, int dataCount, int assetNumber, Object[] blocks, int[] objects, String collectionTimeZone, String timeZoneDBPath, Writer output);

    /**
     * Holds no state; the constructor taking a DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
