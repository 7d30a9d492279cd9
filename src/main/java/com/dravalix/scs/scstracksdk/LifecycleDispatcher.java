/*
 * Feeds lifecycle events into a LifecycleRegistry through a Handler, posting each event at the
 * front of the queue. Before a new event is queued, the previous task is run inline if it has not
 * fired yet, so the registry sees events in call order even when several are issued before the
 * looper runs. The handled flag in EventDispatchTask turns the later queued run into a no-op.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleDispatcher
{
    private final Handler handler;

    private final LifecycleRegistry registry;

    private EventDispatchTask pendingTask;

    public LifecycleDispatcher(final LifecycleOwner provider)
    {
        super();
        this.registry = new LifecycleRegistry(provider);
        // The no-argument Handler binds to the Looper of the constructing thread, so construct
        // this object on a thread that has one.
        this.handler = new Handler();
    }

    private final void dispatchEvent(final Lifecycle.Event event)
    {
        // finish the previous event before queueing the next one
        EventDispatchTask pendingTask = this.pendingTask;
        if (pendingTask != null) {
            // Reaches the registry at most once; if the task already fired, its handled flag makes
            // this call do nothing.
            pendingTask.run();
        }
        EventDispatchTask task = new EventDispatchTask(this.registry, event);
        this.pendingTask = task;
        handler.postAtFrontOfQueue(task);
    }


    @NonNull
    public Lifecycle getLifecycle() {
        return this.registry;
    }

    public void start()
    {
        this.dispatchEvent(Lifecycle.Event.ON_START);
    }

    public void create()
    {
        this.dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    public void destroy()
    {
        // ON_STOP is queued first, and the ON_DESTROY dispatch then runs it inline, so the
        // registry sees stop before destroy.
        this.dispatchEvent(Lifecycle.Event.ON_STOP);
        this.dispatchEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void restart() {
        // Sends the same ON_START event as start().
        this.dispatchEvent(Lifecycle.Event.ON_START);
    }

    public static final class EventDispatchTask implements java.lang.Runnable
    {
        private boolean handled;

        @NonNull
        private final LifecycleRegistry registry;

        @NonNull
        private final Lifecycle.Event event;

        public EventDispatchTask(@NonNull final LifecycleRegistry registry, @NonNull final Lifecycle.Event event)
        {
            super();
            this.registry = registry;
            this.event = event;
        }

        @Override
        public void run()
        {
            // The flag lets one task be run both inline and from the queue while reaching the
            // registry only once.
            if (!this.handled) {
                this.registry.handleLifecycleEvent(this.event);
                this.handled = true;
            }

        }
    }

}
