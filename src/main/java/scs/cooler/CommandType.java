/*
 * Ties each command constant to its string id and builds a table from id back to constant once,
 * when the class initialises. Companion.fromCommandId reads that table and returns null for an id
 * that no constant carries.
 */
package scs.cooler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CommandType {
   REBOOT("rebootCommand"),
   RESET_LIFETIME_COUNTS("resetLifetimeCountsCommand"),
   RESET_STATISTICS("resetStatisticsCommand"),
   RESET_USER_PARAMS("resetUserParamsCommand");

   public static final CommandType.Companion Companion = new CommandType.Companion((DefaultConstructorMarker)null);
   private static final HashMap<String, CommandType> commandsById;
   private final String commandId;

   CommandType(String commandId) {
      this.commandId = commandId;
   }

   /**
    * Returns the live table, so a caller that puts or removes entries changes what fromCommandId
    * finds.
    */
   public static final HashMap<String, CommandType> getCommandsById() {
      return commandsById;
   }

   public final String getCommandId() {
      return this.commandId;
   }

   static {
      commandsById = new HashMap();
      Iterator iterator = EnumSet.allOf(CommandType.class).iterator();

      while(iterator.hasNext()) {
         CommandType type = (CommandType)iterator.next();
         HashMap map = commandsById;
         String id = type.commandId;
         Intrinsics.checkNotNullExpressionValue(type, "s");
         map.put(id, type);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public final CommandType fromCommandId(String commandId) {
         Intrinsics.checkNotNullParameter(commandId, "commandId");
         // For example, "rebootCommand" gives REBOOT; lookup is exact and case-sensitive, so
         // "RebootCommand" gives null.
         return (CommandType)CommandType.getCommandsById().get(commandId);
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
