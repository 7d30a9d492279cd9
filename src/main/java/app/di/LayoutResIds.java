package app.di;

/**
 * Non-final, so these cannot be switch case labels and are read at run time. Compare them only for
 * equality.
 */
public abstract class LayoutResIds {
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
}
