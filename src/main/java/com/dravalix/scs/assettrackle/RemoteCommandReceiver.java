/*
 * Receives app-scoped remote-control broadcasts that start or pause Bluetooth scanning on the
 * shared Scst_Track instance. register builds a filter from two action names that ActionNames
 * prefixes with the app's package name. onReceive compares incoming actions against the same
 * prefixed names, so sender and receiver must use identical qualified strings. A start command
 * also replaces the do-not-track list from an extra, and a pause command can abort the current
 * track. Nothing happens unless the tracker exists and is activated.
 */
package com.dravalix.scs.assettrackle;

import logging.AppLog;
import kotlin.Unit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.Scst_Track;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlin.text.StringsKt;

import timber.log.Timber;

public final class RemoteCommandReceiver extends BroadcastReceiver {
    public static final ActionNames companion = new ActionNames(null);

    public static final class ActionNames {
        public ActionNames(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private ActionNames() {
        }

        /**
         * Prefixes the bare action with the runtime package name; for a package x.y,
         * REMOTE_START_SCAN becomes x.y.REMOTE_START_SCAN.
         */
        private final String qualifyAction(Context context, String action) {
            return context.getPackageName() + "." + action;
        }

        /**
         * Static bridge the receiver uses to reach the private qualifier through the shared
         * companion instance.
         */
        public static final String actionFor(ActionNames names, Context context, String action) {
            return names.qualifyAction(context, action);
        }
    }

    public final void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        IntentFilter filter = new IntentFilter();
        ActionNames actions = companion;
        filter.addAction(ActionNames.actionFor(actions, context, "REMOTE_START_SCAN"));
        filter.addAction(ActionNames.actionFor(actions, context, "REMOTE_PAUSE_AUTO_SCAN"));
        Unit unit = Unit.INSTANCE;
        // Registration is dynamic, so broadcasts arrive only while this instance stays registered
        // with the given context.
        ContextCompat.registerReceiver(context, this, filter, 2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Scst_Track track = AssetTrackApp.companion.getScstTrack(context);
        // Broadcasts that arrive before the tracker exists, or while it is not activated, are
        // dropped silently with no logging.
        if (track != null && track.isActivated()) {
            String action = intent.getAction();
            ActionNames actions = companion;
            if (Intrinsics.areEqual(action, ActionNames.actionFor(actions, context, "REMOTE_START_SCAN"))) {
                AppLog.INSTANCE.info("Remote Start Scan intent called");
                track.setBluetoothScanningEnabled(true);

                // Comma-separated list; entries are trimmed and blanks dropped
                String stringExtra = intent.getStringExtra("dontTrackList");
                // A missing extra yields an empty set, so a start command without it clears any
                // list set earlier; duplicates collapse in toSet, e.g. " a, ,b,a " becomes {a, b}.
                Set set;
                if (stringExtra != null) {
                    Iterable split = StringsKt.split(stringExtra, new char[]{','}, false, 0);
                    if (split != null) {
                        ArrayList mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(split, 10));
                        for (String str : (Iterable<String>) split) {
                            mapped.add(StringsKt.trim((CharSequence) str).toString());
                        }
                        Collection filter = new ArrayList<>();
                        for (Object obj : (Iterable<Object>) mapped) {
                            if (((String) obj).length() > 0) {
                                filter.add(obj);
                            }
                        }
                        set = CollectionsKt.toSet((Iterable<Object>) filter);
                        if (set == null) {
                            set = SetsKt.emptySet();
                        }
                    } else {
                        set = SetsKt.emptySet();
                    }
                } else {
                    set = SetsKt.emptySet();
                }
                track.setDontTrackList(set);
            } else if (Intrinsics.areEqual(action, ActionNames.actionFor(actions, context, "REMOTE_PAUSE_AUTO_SCAN"))) {
                AppLog.INSTANCE.info("Remote Pause Auto intent called");
                track.setBluetoothScanningEnabled(false);
                // Aborting is opt-in: without the extra, or with it false, scanning stops but the
                // current track continues.
                if (intent.getBooleanExtra("abortCurrentTrack", false)) {
                    track.abortCurrentTrack();
                }
            }
        }
    }
}
