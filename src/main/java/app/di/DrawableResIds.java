/*
 * Holds two literal int fields followed by two fields that copy named drawable entries.
 */
package app.di;

public abstract class DrawableResIds {
    /**
     * drawable_a and drawable_b hold consecutive values.
     */
    public static int drawable_a = 2131165332;
    public static int drawable_b = 2131165333;

    // Named backgrounds of the cooler list rows.
    public static int idleBackground = com.dravalix.scs.assettrackle.R.drawable.row_idle;
    public static int processingBackground = com.dravalix.scs.assettrackle.R.drawable.row_processing;
}
