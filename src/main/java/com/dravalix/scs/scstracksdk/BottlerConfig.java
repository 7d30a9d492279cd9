/*
 * Configuration bundle of an int site id, an int retry count, an enabled flag and three char
 * arrays, all fixed in the constructor.
 */
package com.dravalix.scs.scstracksdk;

import org.jetbrains.annotations.NotNull;

public final class BottlerConfig {
   @NotNull
   private final char[] bottlerKey;
   @NotNull
   private final char[] pmbOnCommand;
   @NotNull
   private final char[] pmbOffCommand;
   private final int siteId;
   private final int retryCount;
   private final boolean enabled;

   /**
    * Returns the same array the constructor received, not a copy, so writes made through either
    * reference are visible to the other.
    */
   @NotNull
   public final char[] getBottlerKey() {
      return this.bottlerKey;
   }

   public final int getSiteId() {
      return this.siteId;
   }

   public final int getRetryCount() {
      return this.retryCount;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public BottlerConfig(int siteId, int retryCount, boolean enabled, @NotNull char[] bottlerKey, @NotNull char[] pmbOnCommand, @NotNull char[] pmbOffCommand) {
      this.siteId = siteId;
      this.retryCount = retryCount;
      this.enabled = enabled;
      this.bottlerKey = bottlerKey;
      this.pmbOnCommand = pmbOnCommand;
      this.pmbOffCommand = pmbOffCommand;
   }
}
