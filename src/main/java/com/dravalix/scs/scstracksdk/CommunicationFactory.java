/*
 * Supplies an SCSCommunication through the javax.inject Provider interface. On each call, get()
 * takes a Context, a CharArrayProvider and a ScanTimer from three injected providers and passes
 * them to the module's createScsCommunication. The static create and provideCommunication methods
 * let callers build the factory, or the communication object, without going through an existing
 * instance.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.dravalix.scs.scscommunicationsdk.SCSCommunication;

public final class CommunicationFactory implements Provider {
    /**
     * Module whose createScsCommunication builds the object; every get() call invokes it again
     * with fresh values from the providers.
     */
    private final TrackComponent.TrackModule module;
    private final Provider contextProvider;
    private final Provider configProvider;
    private final Provider settingsProvider;

    public CommunicationFactory(TrackComponent.TrackModule module, Provider contextProvider, Provider configProvider, Provider settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static CommunicationFactory create(TrackComponent.TrackModule module, Provider contextProvider, Provider configProvider, Provider settingsProvider) {
        return new CommunicationFactory(module, contextProvider, configProvider, settingsProvider);
    }

    public static SCSCommunication provideCommunication(TrackComponent.TrackModule module, Context context, CharArrayProvider charArrayProvider, ScanTimer schedulerSource) {
        // Preconditions.checkNotNullFromProvides throws NullPointerException when the module
        // returns null, so neither this method nor get() ever hands out null.
        return (SCSCommunication) Preconditions.checkNotNullFromProvides(module.createScsCommunication(context, charArrayProvider, schedulerSource));
    }

    @Override
    public SCSCommunication get() {
        // The provider names do not match what they supply: configProvider must yield a
        // CharArrayProvider and settingsProvider a ScanTimer. Otherwise these casts throw.
        return provideCommunication(this.module, (Context) this.contextProvider.get(), (CharArrayProvider) this.configProvider.get(), (ScanTimer) this.settingsProvider.get());
    }
}
