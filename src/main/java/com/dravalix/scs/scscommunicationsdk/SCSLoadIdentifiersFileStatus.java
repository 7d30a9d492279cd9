package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * Indicates the status of a file which is used to generate identifiers, such as an identifiers file or a settings file.
 */
@Keep
public enum SCSLoadIdentifiersFileStatus {
    /**
     * The file could not be found
     */
    NOT_FOUND,
    /**
     * The file could not be read
     */
    INVALID,
    /**
     * The file was found and ready to be read
     */
    LOADED,
    /**
     * There is currently no attempt to read the file
     */
    NOT_LOADED,
}
