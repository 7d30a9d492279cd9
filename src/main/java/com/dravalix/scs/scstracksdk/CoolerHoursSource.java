package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Suspend-style access to coolers. Each method takes a Continuation that receives its result.
 */
public interface CoolerHoursSource extends RepositoryMarker {
   Object getAllCoolers(Continuation<? super List<Cooler2>> continuation);

   Object getCoolerByName(String name, Continuation<? super Cooler2> continuation);

   Object updateCoolers(List<Cooler2> coolers, Continuation<? super Integer> continuation);
}
