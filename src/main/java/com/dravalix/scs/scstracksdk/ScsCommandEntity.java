/*
 * Holds one row of the scs_command table. ScsCommandDao builds instances from cursor columns and
 * binds their getters back into the fourteen insert parameters, so the constructor parameters
 * follow the table's column order. All state is set in the constructor and only read through the
 * getters; no member changes a field afterwards. String fields may be null, matching nullable
 * columns, while fwFrom and fwTo bound an inclusive firmware range that the DAO's queries test
 * against.
 */
package com.dravalix.scs.scstracksdk;

public final class ScsCommandEntity {
    private String access;
    private final String bleInterface;
    private String commandName;
    private String commandValue;
    /**
     * Lower and upper firmware bounds; the DAO selects a row when fwFrom <= version <= fwTo.
     */
    private final int fwFrom;
    private final int fwTo;
    private final String groupName;
    private String modelIds;
    private String objectId;
    private int productId;
    private int productRevision;
    private final String readCommand;
    /**
     * Timestamp written to updated_utc; clearCache in the DAO returns its maximum across all rows.
     */
    private long updatedUtc;
    private final String writeCommand;

    /**
     * The twelfth parameter, modelName, is stored in modelIds, returned by getModelIds and written
     * to the model_ids column.
     */
    public ScsCommandEntity(String objectId, int productId, int productRevision, int fwFrom, int fwTo, String bleInterface, String commandName, String groupName, String commandValue, String readCommand, String writeCommand, String modelName, String access, long updatedUtc) {
        this.objectId = objectId;
        this.productId = productId;
        this.productRevision = productRevision;
        this.fwFrom = fwFrom;
        this.fwTo = fwTo;
        this.bleInterface = bleInterface;
        this.commandName = commandName;
        this.groupName = groupName;
        this.commandValue = commandValue;
        this.readCommand = readCommand;
        this.writeCommand = writeCommand;
        this.modelIds = modelName;
        this.access = access;
        this.updatedUtc = updatedUtc;
    }

    public final String getAccess() {
        return this.access;
    }

    public final String getBleInterface() {
        return this.bleInterface;
    }

    public final String getCommandName() {
        return this.commandName;
    }

    public final String getCommandValue() {
        return this.commandValue;
    }

    public final int getFwFrom() {
        return this.fwFrom;
    }

    public final int getFwTo() {
        return this.fwTo;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    public final String getModelIds() {
        return this.modelIds;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final int getProductId() {
        return this.productId;
    }

    public final int getProductRevision() {
        return this.productRevision;
    }

    public final String getReadCommand() {
        return this.readCommand;
    }

    public final long getUpdatedUtc() {
        return this.updatedUtc;
    }

    public final String getWriteCommand() {
        return this.writeCommand;
    }
}
