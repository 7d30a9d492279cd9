/*
 * Builds a Scst_Track through a staged builder whose step interfaces each expose only the next
 * legal choice, so the compiler enforces the call order. One private BuilderImpl implements every
 * step and returns itself, collecting values until build hands them all to
 * TrackFactory.getOrCreate. The order is context, foreground or background service, Bluetooth
 * retries, includeCoolersWith1700Firmware, includeLancer, useDefaultActivationScreen, then app
 * purpose. The Storekeeper purpose adds days, stats, events and energy cost before localLogging,
 * while the tracking purpose goes straight to localLogging.
 */
package com.dravalix.scs.scstracksdk;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Set;

import kotlin.collections.SetsKt;

@Keep
public final class Scst_TrackBuilder {
    /**
     * This instance holds no state, and builder() is static, so a chain never needs it.
     */
    public static final Scst_TrackBuilder INSTANCE = new Scst_TrackBuilder();

    private Scst_TrackBuilder() {
    }

    /**
     * Each call returns a fresh BuilderImpl, so separate chains never share collected values.
     */
    public static final ContextStep builder() {
        return new BuilderImpl();
    }

    @Keep
    public interface ActivationCodeStep {
        AppTypeStep useDefaultActivationScreen(boolean useDefaultActivationScreen);
    }

    @Keep
    public interface AppTypeStep {
        /**
         * The Storekeeper purpose continues through the retention and energy cost steps.
         * setAppPurposeAsTracking skips to localLogging, which leaves those values at their
         * constructor defaults.
         */
        DataRetentionStep setAppPurposeAsStorekeeper();

        LocalLoggingOnStep setAppPurposeAsTracking();
    }

    @Keep
    public interface BuildStep {
        Scst_Track build();
    }

    @Keep
    public interface ContextStep {
        RunAsForegroundServiceStep setContext(Context context);
    }

    @Keep
    public interface DataRetentionStep {
        StatsRetentionStep setDaysToRetain(int daysToRetain);
    }

    @Keep
    public interface DefaultActivationStep {
        ActivationCodeStep setActivationCodeLater();

        AppTypeStep setActivationCodeNow(String activationCode);
    }

    @Keep
    public interface DefaultEnergyCostStep {
        LocalLoggingOnStep defaultEnergyCost(float energyCost);
    }

    @Keep
    public interface EventsRetentionStep {
        DefaultEnergyCostStep setEventsToRetain(Set<Integer> eventsToRetain);
    }

    @Keep
    public interface IncludeCoolersWith1700FirmwareStep {
        IncludeLancerStep includeCoolersWith1700Firmware(boolean include);
    }

    @Keep
    public interface IncludeLancerStep {
        ActivationCodeStep includeLancer(boolean include);
    }

    @Keep
    public interface LocalLoggingOnStep {
        BuildStep localLogging(boolean enabled);
    }

    @Keep
    public interface RetryBluetoothConnectionStep {
        IncludeCoolersWith1700FirmwareStep setBluetoothConnectionRetries(int retries);
    }

    @Keep
    public interface RunAsForegroundServiceStep {
        RetryBluetoothConnectionStep runAsBackgroundService();

        RetryBluetoothConnectionStep runAsForegroundService();
    }

    @Keep
    public interface StatsRetentionStep {
        EventsRetentionStep setStatsToRetain(Set<? extends Scst_CoolerStatisticTypes> statsToRetain);
    }


    /**
     * Every setter stores one value and returns this; only the declared return type decides which
     * step the caller sees next.
     */
    private static final class BuilderImpl implements ContextStep, RunAsForegroundServiceStep, AppTypeStep, IncludeCoolersWith1700FirmwareStep, IncludeLancerStep, DataRetentionStep, StatsRetentionStep, EventsRetentionStep, ActivationCodeStep, LocalLoggingOnStep, DefaultEnergyCostStep, RetryBluetoothConnectionStep, BuildStep {
        private Scst_TrackAppTypes appType;
        private int bluetoothConnectionRetries;
        private Context context;
        private Set<Integer> eventsToRetain;
        private boolean includeCoolersWith1700Firmware;
        private boolean includeLancer;
        private float defaultEnergyCost;
        private boolean localLogging;
        private boolean runAsForegroundService;
        private Set<? extends Scst_CoolerStatisticTypes> statsToRetain;
        private boolean useDefaultActivationScreen;
        private int daysToRetain;

        /**
         * Only daysToRetain, statsToRetain, eventsToRetain and defaultEnergyCost can reach build
         * unchanged, and only on the tracking path, where their steps are skipped. Both paths set
         * every other field through a step. A tracking build therefore passes 0 days, empty stat
         * and event sets and an energy cost of 0.3.
         */
        public BuilderImpl() {
            runAsForegroundService = true;
            includeCoolersWith1700Firmware = true;
            includeLancer = true;
            localLogging = true;
            defaultEnergyCost = 0.3f;
            bluetoothConnectionRetries = 2;
            // Starting with empty sets means a tracking build passes non-null sets even though it
            // never calls the retention setters.
            statsToRetain = SetsKt.emptySet();
            eventsToRetain = SetsKt.emptySet();
        }

        @Override
        public BuildStep localLogging(boolean value) {
            this.localLogging = value;
            return this;
        }

        @Override
        public RetryBluetoothConnectionStep runAsForegroundService() {
            runAsForegroundService = true;
            return this;
        }

        @Override
        public RetryBluetoothConnectionStep runAsBackgroundService() {
            runAsForegroundService = false;
            return this;
        }

        @Override
        public Scst_Track build() {
            TrackFactory trackFactory = TrackFactory.INSTANCE;
            Context context = this.context;
            // The factory receives the application context instead of the one given to setContext,
            // so a short-lived Activity context is not what it gets. A null context throws here.
            Context applicationContext = context.getApplicationContext();
            // appType is set on every chain, because the app purpose step always comes before
            // build.
            Scst_TrackAppTypes scst_TrackAppTypes = this.appType;
            // Argument order must match TrackFactory.getOrCreate exactly. Several are adjacent
            // booleans, so swapping two still compiles.
            return trackFactory.getOrCreate(applicationContext, scst_TrackAppTypes, daysToRetain, statsToRetain, eventsToRetain, new char[0], useDefaultActivationScreen, includeCoolersWith1700Firmware, includeLancer, new BooleanResult(runAsForegroundService), localLogging, defaultEnergyCost, bluetoothConnectionRetries);
        }

        @Override
        public IncludeLancerStep includeCoolersWith1700Firmware(boolean value) {
            this.includeCoolersWith1700Firmware = value;
            return this;
        }

        @Override
        public ActivationCodeStep includeLancer(boolean value) {
            this.includeLancer = value;
            return this;
        }

        @Override
        public LocalLoggingOnStep defaultEnergyCost(float value) {
            this.defaultEnergyCost = value;
            return this;
        }

        @Override
        public IncludeCoolersWith1700FirmwareStep setBluetoothConnectionRetries(int value) {
            // There is no range check: any int, including zero or a negative value, goes to the
            // factory as is.
            this.bluetoothConnectionRetries = value;
            return this;
        }

        @Override
        public AppTypeStep useDefaultActivationScreen(boolean value) {
            this.useDefaultActivationScreen = value;
            return this;
        }

        @Override
        public StatsRetentionStep setDaysToRetain(int value) {
            this.daysToRetain = value;
            return this;
        }

        @Override
        public EventsRetentionStep setStatsToRetain(Set<? extends Scst_CoolerStatisticTypes> value) {
            // The caller's set reference is stored as given, as in setEventsToRetain, so changes
            // made to it before build are seen by build.
            this.statsToRetain = value;
            return this;
        }

        @Override
        public DefaultEnergyCostStep setEventsToRetain(Set<Integer> value) {
            this.eventsToRetain = value;
            return this;
        }

        @Override
        public DataRetentionStep setAppPurposeAsStorekeeper() {
            appType = Scst_TrackAppTypes.STOREKEEPER;
            return this;
        }

        @Override
        public LocalLoggingOnStep setAppPurposeAsTracking() {
            appType = Scst_TrackAppTypes.ASSET_TRACK;
            return this;
        }

        @Override
        public RunAsForegroundServiceStep setContext(Context value) {
            this.context = value;
            return this;
        }
    }
}
