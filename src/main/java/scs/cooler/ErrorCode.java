package scs.cooler;

/**
 * Error results, each paired with a numeric code, from 0x00 for no error to 0x0C for missing
 * access rights.
 */
public enum ErrorCode {
    NO_ERROR(0x00),
    ILLEGAL_FUNCTION(0x01),
    ILLEGAL_DATA_ADDRESS(0x02),
    ILLEGAL_DATA_VALUE(0x03),
    NO_ACCESS_RIGHTS(0x0C);

    private final int errorCode;

    ErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
