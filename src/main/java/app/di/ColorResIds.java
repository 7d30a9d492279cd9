/*
 * Holds two consecutive literal int values as static fields that are not final.
 */
package app.di;

public abstract class ColorResIds {
    public static int color_a = 2131623936;
    public static int color_b = 2131623937;
}
