/*
 * Makes an Android Service a LifecycleOwner by forwarding its callbacks to a LifecycleDispatcher,
 * which then drives the exposed Lifecycle. Each override informs the dispatcher before calling
 * super, so observers see the event before the base service handles it.
 */
package com.dravalix.scs.scstracksdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class LifecycleBoundService extends Service implements LifecycleOwner {

    /**
     * Created with this service as owner when the instance is built, so getLifecycle is usable
     * before onCreate.
     */
    private final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleDispatcher.getLifecycle();
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        // Binding reports a start to the dispatcher but offers no binder, so clients that bind
        // receive null.
        lifecycleDispatcher.start();
        //noinspection ConstantConditions
        return null;
    }

    @Override
    public void onCreate() {
        lifecycleDispatcher.create();
        super.onCreate();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // The default onStartCommand calls this method, so a started service also reports a
        // restart.
        lifecycleDispatcher.restart();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Adds nothing itself. It relies on the base implementation to call onStart and to pick
        // the restart mode.
        return super.onStartCommand(intent, flags , startId);
    }

    @Override
    public void onDestroy() {
        lifecycleDispatcher.destroy();
        super.onDestroy();
    }
}
