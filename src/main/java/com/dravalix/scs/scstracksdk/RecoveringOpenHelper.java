/*
 * Wraps a SupportSQLiteOpenHelper so that opening the writable database can recover from an
 * SQLiteException by deleting the database file and opening it again. Recovery is coordinated
 * through the selfRecoveringLatch of the owning factory, so all helpers from one factory share a
 * single recovery at a time. Readable access, close, name and write-ahead logging pass straight to
 * the wrapped helper with no recovery.
 */
package com.dravalix.scs.scstracksdk;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

import android.database.sqlite.SQLiteException;

public final class RecoveringOpenHelper implements SupportSQLiteOpenHelper {
    final SelfRecoverableSQLiteFactory factory;
    final SupportSQLiteOpenHelper.Configuration configuration;
    final SupportSQLiteOpenHelper helper;
    /**
     * Holds the same object as helper; the pass-through methods use this field, while
     * getWritableDatabase uses helper.
     */
    private final SupportSQLiteOpenHelper delegate;

    RecoveringOpenHelper(SupportSQLiteOpenHelper helper, SelfRecoverableSQLiteFactory factory, SupportSQLiteOpenHelper.Configuration configuration) {
        this.helper = helper;
        this.factory = factory;
        this.configuration = configuration;
        this.delegate = helper;
    }

    // On an SQLiteException the first thread deletes and recreates the database;
    // concurrent callers wait for that recovery before retrying.
    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        try {
            try {
                return this.helper.getWritableDatabase();
            } catch (SQLiteException e) {
                SupportSQLiteDatabase writableDatabase;
                // Winning the swap from null to a fresh latch makes this thread the recoverer;
                // losing it means another thread is already recovering.
                if (this.factory.selfRecoveringLatch.compareAndSet((CountDownLatch) null, new CountDownLatch(1))) {
                    try {
                        // Only the exact SQLiteException class triggers deletion; a subclass is
                        // rethrown and the file stays, though the finally block still releases any
                        // waiters.
                        if (!(Intrinsics.areEqual(e.getClass(), SQLiteException.class))) {
                            throw e;
                        }

                        SQLiteDatabase.deleteDatabase(this.configuration.context.getDatabasePath(this.configuration.name));
                        writableDatabase = this.helper.getWritableDatabase();
                    } finally {
                        // Clearing the latch before counting down lets a later failure start a new
                        // recovery, and countDown wakes every thread blocked in await.
                        CountDownLatch previousLatch = (CountDownLatch) this.factory.selfRecoveringLatch.getAndSet(null);
                        if (previousLatch != null) {
                            previousLatch.countDown();
                        }
                    }
                } else {
                    // The latch may already be cleared between the failed swap and this read; the
                    // retry then runs at once.
                    CountDownLatch latch = (CountDownLatch) this.factory.selfRecoveringLatch.get();
                    if (latch != null) {
                        latch.await();
                    }

                    writableDatabase = this.helper.getWritableDatabase();
                }

                return writableDatabase;
            }
        } catch (Throwable throwable) {
            // Lets checked throwables, such as an InterruptedException from await, leave unchanged
            // without being declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return delegate.getReadableDatabase();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
