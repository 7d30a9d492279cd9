package com.dravalix.scs.scstracksdk;

/**
 * An interface for an extension of the character array data in a specific format suited to specific use cases
 */
public interface CharArrayProvider
{
    char[] getFirstChars();
    char[] getSecondChars();
    char[] getThirdChars();
    char[] getLastChars();
    char[] getPaddingChars();
    /**
     * Returns the character data for the given code size.
     */
    char[] getChars(int codeSize);
    String getName();
}
