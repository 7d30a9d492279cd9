package app.di;

/**
 * These fields are non-final, so they are not compile-time constants. They cannot serve as switch
 * case labels, and every reader sees the current value, so reassigning one here changes it for all
 * callers. The values are opaque: compare them only for equality and pass them where an id is
 * expected.
 */
public abstract class IdResIds {
    public static int id_A = 2131296437;
    public static int id_A0 = 2131296861;
    public static int id_B = 2131296439;
    public static int id_B0 = 2131296872;
    public static int id_C = 2131296441;
    public static int id_C0 = 2131296874;
    public static int id_D = 2131296453;
    public static int id_D0 = 2131296891;
    public static int id_E = 2131296454;
    public static int id_E0 = 2131296892;
    public static int id_F = 2131296484;
    public static int id_F0 = 2131296893;
    public static int id_G = 2131296485;
    public static int id_G0 = 2131296894;
    public static int id_H = 2131296494;
    public static int id_H0 = 2131296895;
    public static int id_I = 2131296504;
    public static int id_I0 = 2131296906;
    public static int id_J = 2131296506;
    public static int id_J0 = 2131296907;
    public static int id_K = 2131296509;
    public static int id_L = 2131296526;
    public static int id_M = 2131296535;
    public static int id_N = 2131296536;
    public static int id_O = 2131296537;
    public static int id_P = 2131296538;
    public static int id_Q = 2131296566;
    public static int id_R = 2131296568;
    public static int id_S = 2131296569;
    public static int id_T = 2131296570;
    public static int id_U = 2131296572;
    public static int id_V = 2131296573;
    public static int id_W = 2131296678;
    public static int id_X = 2131296679;
    public static int id_Y = 2131296686;
    public static int id_Z = 2131296696;
    /**
     * Each letter name has a zero-suffixed partner, but the two values are unrelated and must not
     * be derived from each other.
     */
    public static int id_a = 2131296270;
    public static int id_a0 = 2131296706;
    public static int id_b = 2131296272;
    public static int id_b0 = 2131296707;
    public static int id_c = 2131296333;
    public static int id_c0 = 2131296708;
    public static int id_d = 2131296334;
    public static int id_d0 = 2131296709;
    public static int id_e = 2131296335;
    public static int id_e0 = 2131296710;
    public static int id_f = 2131296336;
    public static int id_f0 = 2131296719;
    public static int id_g = 2131296337;
    public static int id_g0 = 2131296720;
    public static int id_h = 2131296339;
    public static int id_h0 = 2131296722;
    public static int id_i = 2131296340;
    public static int id_i0 = 2131296725;
    public static int id_j = 2131296341;
    public static int id_j0 = 2131296727;
    public static int id_k = 2131296347;
    public static int id_k0 = 2131296728;
    public static int id_l = 2131296349;
    public static int id_l0 = 2131296730;
    public static int id_m = 2131296350;
    public static int id_m0 = 2131296743;
    public static int id_n = 2131296354;
    public static int id_n0 = 2131296744;
    public static int id_o = 2131296356;
    public static int id_o0 = 2131296745;
    public static int id_p = 2131296378;
    public static int id_p0 = 2131296746;
    public static int id_q = 2131296379;
    public static int id_q0 = 2131296781;
    public static int id_r = 2131296412;
    public static int id_r0 = 2131296783;
    public static int id_s = 2131296413;
    public static int id_s0 = 2131296784;
    public static int id_t = 2131296414;
    public static int id_t0 = 2131296829;
    public static int id_u = 2131296415;
    public static int id_u0 = 2131296830;
    public static int id_v = 2131296416;
    public static int id_v0 = 2131296831;
    public static int id_w = 2131296417;
    public static int id_w0 = 2131296846;
    public static int id_x = 2131296425;
    public static int id_x0 = 2131296848;
    public static int id_y = 2131296427;
    public static int id_y0 = 2131296849;
    public static int id_z = 2131296436;
    public static int id_z0 = 2131296857;
}
