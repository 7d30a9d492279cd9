/*
 * Provider that returns the module's activation code as a char array, asking the module again on
 * every get() call rather than caching the result.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CharArrayProvider2 implements Provider {
   private final TrackComponent.TrackModule serviceSource;

   public CharArrayProvider2(TrackComponent.TrackModule serviceSource) {
      this.serviceSource = serviceSource;
   }

   public static char[] provideCharArray(TrackComponent.TrackModule module) {
      // checkNotNullFromProvides throws if the module returns null, so callers never receive a
      // null array.
      return (char[])Preconditions.checkNotNullFromProvides(module.getActivationCode());
   }

   public static CharArrayProvider2 create(TrackComponent.TrackModule module) {
      return new CharArrayProvider2(module);
   }

   @Override
   public char[] get() {
      return provideCharArray(this.serviceSource);
   }
}
