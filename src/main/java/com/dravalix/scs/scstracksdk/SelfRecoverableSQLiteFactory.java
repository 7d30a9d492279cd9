/*
 * SQLCipher SupportFactory whose open helpers can recover from a failed writable open. Its
 * constructors pass the passphrase, optional hook and clear flag straight to the parent. create
 * wraps the parent's helper in a RecoveringOpenHelper that receives this factory, so all helpers
 * it makes share the latch below.
 */
package com.dravalix.scs.scstracksdk;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SupportFactory;

public final class SelfRecoverableSQLiteFactory extends SupportFactory {
    /**
     * Null while no recovery runs; during a recovery it holds the latch other threads wait on.
     */
    final AtomicReference<CountDownLatch> selfRecoveringLatch = new AtomicReference<CountDownLatch>();

    public SelfRecoverableSQLiteFactory(byte[] passphrase, SQLiteDatabaseHook hook, boolean clearPassphrase) {
        super(passphrase, hook, clearPassphrase);
    }

    public SelfRecoverableSQLiteFactory(byte[] passphrase, SQLiteDatabaseHook hook) {
        super(passphrase, hook);
    }

    public SelfRecoverableSQLiteFactory(byte[] passphrase) {
        super(passphrase);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper helper = super.create(configuration);
        return new RecoveringOpenHelper(helper, this, configuration);
    }
}
