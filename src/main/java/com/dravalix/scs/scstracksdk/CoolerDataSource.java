package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Suspend-style cooler access that also accepts listeners. getCoolerByName and updateCoolers need
 * non-null arguments.
 */
public interface CoolerDataSource extends ListenerRegistry {
   Object getAllCoolers(@NotNull Continuation<? super List<Cooler2>> continuation);

   Object getCoolerByName(@NotNull String name, @NotNull Continuation<? super Cooler2> continuation);

   Object updateCoolers(@NotNull List<Cooler2> coolers, @NotNull Continuation<? super Integer> continuation);
}
