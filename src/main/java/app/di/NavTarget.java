/*
 * Lists three destinations; declaration order fixes the ordinals as CLOSE_APP 0, MAIN 1 and
 * ACTIVATION 2.
 */
package app.di;

public enum NavTarget {
    CLOSE_APP,
    MAIN,
    ACTIVATION
}
