/*
 * Singleton factory for the SDK command interface; each command it returns is a CoolerCommand
 * holding the given id and name.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommand;

import kotlin.jvm.internal.Intrinsics;

public final class CommandFactory {
    public static final CommandFactory INSTANCE;

    private CommandFactory() {
    }

    /**
     * Each call returns a new object, but two results with the same id and name are equal by
     * CoolerCommand.equals.
     */
    public final SCSCoolerCommand createCommand(String commandId, String commandName) {
        Intrinsics.checkNotNullParameter(commandId, "commandId");
        Intrinsics.checkNotNullParameter(commandName, "commandName");
        return (SCSCoolerCommand)(new CoolerCommand(commandId, commandName));
    }

    static {
        CommandFactory instance = new CommandFactory();
        INSTANCE = instance;
    }
}
