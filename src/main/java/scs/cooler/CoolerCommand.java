/*
 * Value object for a command, identified by id and name, that implements the SDK command
 * interface; CommandFactory creates these objects.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommand;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerCommand implements SCSCoolerCommand {
    private final String commandId;
    private final String commandName;

    public CoolerCommand(String commandId, String commandName) {
        Intrinsics.checkNotNullParameter(commandId, "commandId");
        Intrinsics.checkNotNullParameter(commandName, "commandName");
        this.commandId = commandId;
        this.commandName = commandName;
    }

    @Override
    public String toString() {
        return "BottlerCommandImpl(commandId=" + this.commandId + ", commandName=" + this.commandName + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CoolerCommand)) {
            return false;
        } else {
            CoolerCommand that = (CoolerCommand)other;
            if (!Intrinsics.areEqual(this.commandId, that.commandId)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.commandName, that.commandName);
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as id*31 + name; for example, hashes 1 and 2 give 33.
        return this.commandId.hashCode() * 31 + this.commandName.hashCode();
    }

    @Override
    public String getCommandId() {
        return this.commandId;
    }

    @Override
    public String getCommandName() {
        return this.commandName;
    }
}
