/*
 * Holds a second set of Android resource IDs of type 0x0e as static int fields, separate from
 * those in the app.resources packages. Each field is named after its own ID in hex.
 */
package ui;

// Android resource identifiers of type 0x0e.
public abstract class UiType0EResourceIds {

    /**
     * The type base 0x7f0e0000 is 2131623936, and entry 0x76 adds 118 to give 2131624054.
     */
    public static int res7f0e0076 = 2131624054;
    public static int res7f0e0077 = 2131624055;
    public static int res7f0e007e = 2131624062;
    public static int res7f0e007f = 2131624063;
    public static int res7f0e0080 = 2131624064;
    public static int res7f0e010f = 2131624207;
    public static int res7f0e0110 = 2131624208;
    public static int res7f0e0111 = 2131624209;
    public static int res7f0e0113 = 2131624211;
    public static int res7f0e0114 = 2131624212;
    public static int res7f0e0115 = 2131624213;
    public static int res7f0e012e = 2131624238;
    public static int res7f0e012f = 2131624239;
    public static int res7f0e0130 = 2131624240;
    public static int res7f0e0132 = 2131624242;
    public static int res7f0e0134 = 2131624244;
    public static int res7f0e0137 = 2131624247;
    public static int res7f0e0138 = 2131624248;
    public static int res7f0e013d = 2131624253;
    /**
     * Entry 0x13e is 318, so 2131623936 + 318 = 2131624254, the largest ID in this class.
     */
    public static int res7f0e013e = 2131624254;

}
