/*
 * Holds seven letter-named int fields with literal values, followed by four fields that copy named
 * color entries.
 */
package app.di;

public abstract class AnimResIds {
    /**
     * The literal values rise in declaration order but are not consecutive.
     */
    public static int anim_a = 2131034166;
    public static int anim_b = 2131034179;
    public static int anim_c = 2131034223;
    public static int anim_d = 2131034231;
    public static int anim_e = 2131034567;
    public static int anim_f = 2131034805;
    public static int anim_g = 2131034825;

    // Named colours the cooler list reads.
    public static int inactiveColor = com.dravalix.scs.assettrackle.R.color.inactive;
    /**
     * Field and entry names differ here: progressColor reads in_progress and statusTextColor reads
     * status_text.
     */
    public static int progressColor = com.dravalix.scs.assettrackle.R.color.in_progress;
    public static int statusTextColor = com.dravalix.scs.assettrackle.R.color.status_text;
    public static int successColor = com.dravalix.scs.assettrackle.R.color.success;
}
