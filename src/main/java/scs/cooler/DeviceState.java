/*
 * Device states as singleton objects, each with an integer code read through getCode. Named states
 * such as Initial or Busy, and every Step, get code 0 from the masked constructor. The
 * Code-numbered subclasses store the number in their name through the marker constructor. Because
 * many states share code 0, tell states apart by reference to their INSTANCE or field, not by
 * code. TrackRequestImpl keeps its current state in a DeviceState field, so any of these objects
 * can be stored there.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DeviceState {
   /**
    * Set once in the private constructor and exposed only through getCode. It is 0 for every named
    * state and every Step, so it cannot tell those apart.
    */
   private final int code;

   /**
    * Entry point for subclasses that give an explicit code. The marker argument is ignored and the
    * code is stored unchanged; Code32, for example, stores 32.
    */
   public DeviceState(int code, DefaultConstructorMarker marker) {
      this(code);
   }

   private DeviceState(int code) {
      this.code = code;
   }

   // Bit 0 of the mask means no code was given, so the code defaults to 0.
   public DeviceState(int code, int mask, DefaultConstructorMarker marker) {
      // Trace: Initial calls with (0, 1, null); bit 0 is set, so 0 is stored whatever the code
      // says. (7, 0, null) would store 7 and (7, 1, null) would still store 0. Only bit 0 is
      // tested, so other mask bits have no effect.
      this((mask & 1) != 0 ? 0 : code, (DefaultConstructorMarker)null);
   }

   /**
    * Final, so no subclass can change how the code is read.
    */
   public final int getCode() {
      return this.code;
   }

   public static final class Initial extends DeviceState {
      /**
       * Created once when the class initialises. Compare against INSTANCE by reference, since many
       * other states share its code of 0.
       */
      public static final DeviceState.Initial INSTANCE = new DeviceState.Initial();

      private Initial() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Started, Waiting, Pending, Busy, Stopping, Stopped, Done and Closed follow the same pattern
    * as Initial: a private constructor, code 0 and one shared INSTANCE.
    */
   public static final class Started extends DeviceState {
      public static final DeviceState.Started INSTANCE = new DeviceState.Started();

      private Started() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Each Code-numbered subclass passes the number in its name as the code through the
    * two-argument constructor, here 32. Their codes run from 6 to 39 with gaps, and the order they
    * appear in here has no effect on their values.
    */
   public static final class Code32 extends DeviceState {
      public static final DeviceState.Code32 INSTANCE = new DeviceState.Code32();

      private Code32() {
         super(32, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code6 extends DeviceState {
      public static final DeviceState.Code6 INSTANCE = new DeviceState.Code6();

      private Code6() {
         super(6, (DefaultConstructorMarker)null);
      }
   }

   public static final class Waiting extends DeviceState {
      public static final DeviceState.Waiting INSTANCE = new DeviceState.Waiting();

      private Waiting() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code25 extends DeviceState {
      public static final DeviceState.Code25 INSTANCE = new DeviceState.Code25();

      private Code25() {
         super(25, (DefaultConstructorMarker)null);
      }
   }

   public static final class Pending extends DeviceState {
      public static final DeviceState.Pending INSTANCE = new DeviceState.Pending();

      private Pending() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   public static final class Busy extends DeviceState {
      public static final DeviceState.Busy INSTANCE = new DeviceState.Busy();

      private Busy() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code22 extends DeviceState {
      public static final DeviceState.Code22 INSTANCE = new DeviceState.Code22();

      private Code22() {
         super(22, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code24 extends DeviceState {
      public static final DeviceState.Code24 INSTANCE = new DeviceState.Code24();

      private Code24() {
         super(24, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code28 extends DeviceState {
      public static final DeviceState.Code28 INSTANCE = new DeviceState.Code28();

      private Code28() {
         super(28, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code11 extends DeviceState {
      public static final DeviceState.Code11 INSTANCE = new DeviceState.Code11();

      private Code11() {
         super(11, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code20 extends DeviceState {
      public static final DeviceState.Code20 INSTANCE = new DeviceState.Code20();

      private Code20() {
         super(20, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code16 extends DeviceState {
      public static final DeviceState.Code16 INSTANCE = new DeviceState.Code16();

      private Code16() {
         super(16, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code18 extends DeviceState {
      public static final DeviceState.Code18 INSTANCE = new DeviceState.Code18();

      private Code18() {
         super(18, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code17 extends DeviceState {
      public static final DeviceState.Code17 INSTANCE = new DeviceState.Code17();

      private Code17() {
         super(17, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code15 extends DeviceState {
      public static final DeviceState.Code15 INSTANCE = new DeviceState.Code15();

      private Code15() {
         super(15, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code13 extends DeviceState {
      public static final DeviceState.Code13 INSTANCE = new DeviceState.Code13();

      private Code13() {
         super(13, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code14 extends DeviceState {
      public static final DeviceState.Code14 INSTANCE = new DeviceState.Code14();

      private Code14() {
         super(14, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code10 extends DeviceState {
      public static final DeviceState.Code10 INSTANCE = new DeviceState.Code10();

      private Code10() {
         super(10, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code12 extends DeviceState {
      public static final DeviceState.Code12 INSTANCE = new DeviceState.Code12();

      private Code12() {
         super(12, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code9 extends DeviceState {
      public static final DeviceState.Code9 INSTANCE = new DeviceState.Code9();

      private Code9() {
         super(9, (DefaultConstructorMarker)null);
      }
   }

   public static final class Stopping extends DeviceState {
      public static final DeviceState.Stopping INSTANCE = new DeviceState.Stopping();

      private Stopping() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   public static final class Stopped extends DeviceState {
      public static final DeviceState.Stopped INSTANCE = new DeviceState.Stopped();

      private Stopped() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   public static final class Done extends DeviceState {
      public static final DeviceState.Done INSTANCE = new DeviceState.Done();

      private Done() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code23 extends DeviceState {
      public static final DeviceState.Code23 INSTANCE = new DeviceState.Code23();

      private Code23() {
         super(23, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code39 extends DeviceState {
      public static final DeviceState.Code39 INSTANCE = new DeviceState.Code39();

      private Code39() {
         super(39, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code38 extends DeviceState {
      public static final DeviceState.Code38 INSTANCE = new DeviceState.Code38();

      private Code38() {
         super(38, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code19 extends DeviceState {
      public static final DeviceState.Code19 INSTANCE = new DeviceState.Code19();

      private Code19() {
         super(19, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code37 extends DeviceState {
      public static final DeviceState.Code37 INSTANCE = new DeviceState.Code37();

      private Code37() {
         super(37, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code36 extends DeviceState {
      public static final DeviceState.Code36 INSTANCE = new DeviceState.Code36();

      private Code36() {
         super(36, (DefaultConstructorMarker)null);
      }
   }

   public static final class Code29 extends DeviceState {
      public static final DeviceState.Code29 INSTANCE = new DeviceState.Code29();

      private Code29() {
         super(29, (DefaultConstructorMarker)null);
      }
   }

   public static final class Closed extends DeviceState {
      public static final DeviceState.Closed INSTANCE = new DeviceState.Closed();

      private Closed() {
         super(0, 1, (DefaultConstructorMarker)null);
      }
   }

   /**
    * A step of the track request. Each step is its own instance with code 0, like the other named
    * states, and is kept in a field of the same name.
    */
   private static final class Step extends DeviceState {
      private final String name;

      /**
       * Passes mask 1, so the code is 0 whatever the first argument is; the name is used only by
       * toString.
       */
      private Step(String name) {
         super(0, 1, (DefaultConstructorMarker)null);
         this.name = name;
      }

      @Override
      public String toString() {
         return this.name;
      }
   }

   /**
    * These static fields are set while DeviceState itself initialises, which happens before any
    * nested subclass's INSTANCE because a subclass initialises its superclass first. Step does not
    * override equals, so each field equals only itself. The order of the fields does not fix the
    * order in which steps run; that order is set wherever setState is called.
    */
   public static final DeviceState Poll = new Step("Poll");
   public static final DeviceState SetClockOffset = new Step("SetClockOffset");
   public static final DeviceState ReadDetails = new Step("ReadDetails");
   public static final DeviceState ReadAssetId = new Step("ReadAssetId");
   public static final DeviceState ReadStatus = new Step("ReadStatus");
   public static final DeviceState ReadReturnAirTemp = new Step("ReadReturnAirTemp");
   public static final DeviceState ReadReturnAirUnits = new Step("ReadReturnAirUnits");
   /**
    * Callback steps such as this one are separate objects from their read steps, so a check
    * against ReadReturnAirUnits does not match ReadReturnAirUnitsCallback.
    */
   public static final DeviceState ReadReturnAirUnitsCallback = new Step("ReadReturnAirUnitsCallback");
   public static final DeviceState ReadStoreHours = new Step("ReadStoreHours");
   public static final DeviceState ReadStoreHoursCallback = new Step("ReadStoreHoursCallback");
   public static final DeviceState ReadHWVersion = new Step("ReadHWVersion");
   public static final DeviceState ReadDoorSensorConfig = new Step("ReadDoorSensorConfig");
   public static final DeviceState ReadMotionSensorPort1Config = new Step("ReadMotionSensorPort1Config");
   public static final DeviceState ReadInfo = new Step("ReadInfo");
   public static final DeviceState ReadLifetimeCounts1 = new Step("ReadLifetimeCounts1");
   public static final DeviceState ReadLifetimeCounts2 = new Step("ReadLifetimeCounts2");
   public static final DeviceState ReadNTC1BetaValue = new Step("ReadNTC1BetaValue");
   public static final DeviceState SetNTC1BetaValue = new Step("SetNTC1BetaValue");
   public static final DeviceState ReadBeaconConfig = new Step("ReadBeaconConfig");
   public static final DeviceState AwaitBaudAck = new Step("AwaitBaudAck");
   public static final DeviceState UpdateMarketingMode = new Step("UpdateMarketingMode");
   public static final DeviceState AckBaud = new Step("AckBaud");
   public static final DeviceState WriteHardwareVersion = new Step("WriteHardwareVersion");
   public static final DeviceState ReadEvents = new Step("ReadEvents");
   public static final DeviceState ReadBlockHeader = new Step("ReadBlockHeader");
   public static final DeviceState StartFileReset = new Step("StartFileReset");
   public static final DeviceState ReadBlockData = new Step("ReadBlockData");
   public static final DeviceState ConfirmBlockRead = new Step("ConfirmBlockRead");
   public static final DeviceState CheckEvent = new Step("CheckEvent");
   public static final DeviceState UpdateBaud = new Step("UpdateBaud");
   public static final DeviceState ReadBlockHeaderCallback = new Step("ReadBlockHeaderCallback");
   public static final DeviceState ResetLog = new Step("ResetLog");
}
