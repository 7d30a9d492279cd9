/*
 * Holds layout entries as static int fields: a letter-named block of literal values, then fields
 * copying named layout entries, ending with the iBeacon and SyOS screens' layouts.
 */
package app.di;

public abstract class LayoutResIds {
    /**
     * Values rise by one from layout_a to layout_f, then jump from 2131492897 to 2131492914 at
     * layout_g. layout_m skips one value after layout_l, and layout_n jumps again.
     */
    public static int layout_a = 2131492892;
    public static int layout_b = 2131492893;
    public static int layout_c = 2131492894;
    public static int layout_d = 2131492895;
    public static int layout_e = 2131492896;
    public static int layout_f = 2131492897;
    public static int layout_g = 2131492914;
    public static int layout_h = 2131492915;
    public static int layout_i = 2131492916;
    public static int layout_j = 2131492917;
    public static int layout_k = 2131492918;
    public static int layout_l = 2131492919;
    public static int layout_m = 2131492921;
    public static int layout_n = 2131492932;

    // Named layouts the app reads.
    public static int activity_activation = com.dravalix.scs.assettrackle.R.layout.activity_activation;
    /**
     * Field names do not always match their entries: formWebLayout reads form_web, while
     * activity_activation and item_activated_bottler keep the entry's own spelling.
     */
    public static int formWebLayout = com.dravalix.scs.assettrackle.R.layout.form_web;
    public static int frameLayout = com.dravalix.scs.assettrackle.R.layout.frame_layout;
    public static int item_activated_bottler = com.dravalix.scs.assettrackle.R.layout.item_activated_bottler;
    public static int labeledTextLayout = com.dravalix.scs.assettrackle.R.layout.labeled_text;
    public static int progressWheelLayout = com.dravalix.scs.assettrackle.R.layout.progress_wheel;
    public static int quadSectionLayout = com.dravalix.scs.assettrackle.R.layout.quad_section;
    public static int radioListLayout = com.dravalix.scs.assettrackle.R.layout.radio_list;
    public static int recyclerListLayout = com.dravalix.scs.assettrackle.R.layout.recycler_list;
    public static int settingsFormLayout = com.dravalix.scs.assettrackle.R.layout.settings_form;
    public static int webPageLayout = com.dravalix.scs.assettrackle.R.layout.web_page;
    // The iBeacon and SyOS screens.
    public static int activity_ibeacon = com.dravalix.scs.assettrackle.R.layout.activity_ibeacon;
    public static int activity_syos = com.dravalix.scs.assettrackle.R.layout.activity_syos;
}
