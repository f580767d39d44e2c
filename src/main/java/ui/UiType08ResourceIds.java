/*
 * Holds Android resource IDs of type 0x08 as static int fields named after their hex values.
 */
package ui;

// Android resource identifiers of type 0x08.
public abstract class UiType08ResourceIds {

    /**
     * 0x7f080000 is 2131230720, and entry 0xbd adds 189 to give 2131230909.
     */
    public static int res7f0800bd = 2131230909;
    public static int res7f08028e = 2131231374;
    public static int res7f080290 = 2131231376;
    public static int res7f0802b4 = 2131231412;
    public static int res7f0802b5 = 2131231413;
    public static int res7f0802b6 = 2131231414;
    public static int res7f0802bf = 2131231423;
    public static int res7f0802c0 = 2131231424;
    public static int res7f0802c2 = 2131231426;
    public static int res7f0802e0 = 2131231456;

}
