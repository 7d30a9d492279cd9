/*
 * Supplies a CharArrayProvider on demand: get() pulls a Context from the wrapped provider and has
 * the TrackModule build the result through createKeyManager. The static create and provideDatabase
 * let callers build the provider or the value without an instance, and provideDatabase throws if
 * the module returns null.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.Context;

public final class ContextBoundProvider implements Provider {
    private final TrackComponent.TrackModule module;
    private final Provider contextProvider;

    public ContextBoundProvider(TrackComponent.TrackModule module, Provider contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CharArrayProvider get() {
        return provideDatabase(this.module, (Context) this.contextProvider.get());
    }

    public static ContextBoundProvider create(TrackComponent.TrackModule module, Provider contextProvider) {
        return new ContextBoundProvider(module, contextProvider);
    }

    public static CharArrayProvider provideDatabase(TrackComponent.TrackModule instance, Context context) {
        return (CharArrayProvider) Preconditions.checkNotNullFromProvides(instance.createKeyManager(context));
    }
}
