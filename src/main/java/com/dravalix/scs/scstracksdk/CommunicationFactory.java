package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import R3.a_2;

import android.content.Context;

import com.dravalix.scs.scscommunicationsdk.SCSCommunication;

/**
 * Builds a new SCSCommunication on every get() call. Nothing is cached in this class.
 */
public final class CommunicationFactory implements a_2 {
    private final ActiveSession.ComponentHolder module;
    private final a_2 contextProvider;
    private final a_2 configProvider;
    private final a_2 settingsProvider;

    public CommunicationFactory(ActiveSession.ComponentHolder module, a_2 contextProvider, a_2 configProvider, a_2 settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static CommunicationFactory create(ActiveSession.ComponentHolder module, a_2 contextProvider, a_2 configProvider, a_2 settingsProvider) {
        return new CommunicationFactory(module, contextProvider, configProvider, settingsProvider);
    }

    public static SCSCommunication provideCommunication(ActiveSession.ComponentHolder module, Context context, CharArrayProvider charArrayProvider, SchedulerSource schedulerSource) {
        return (SCSCommunication) d_2.d(module.createScsCommunication(context, charArrayProvider, schedulerSource));
    }

    @Override
    public SCSCommunication get() {
        // The provider names do not match what they supply: configProvider must yield a
        // CharArrayProvider and settingsProvider a SchedulerSource. Otherwise these casts throw.
        return provideCommunication(this.module, (Context) this.contextProvider.get(), (CharArrayProvider) this.configProvider.get(), (SchedulerSource) this.settingsProvider.get());
    }
}
