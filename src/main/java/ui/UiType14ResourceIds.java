/*
 * Holds Android resource IDs of type 0x14 as static int fields, each named after its own ID in hex
 * and read by name through the class.
 */
package ui;

// Android resource identifiers of type 0x14.
public abstract class UiType14ResourceIds {

    /**
     * This field is declared first but has the second-largest entry, 0x355, so declaration order
     * does not follow ID order. It works out as 2132017152 + 853 = 2132018005.
     */
    public static int res7f140355 = 2132018005;
    /**
     * The type base 0x7f140000 is 2132017152, and entry 0x7c adds 124 to give 2132017276.
     */
    public static int res7f14007c = 2132017276;
    public static int res7f140094 = 2132017300;
    public static int res7f140095 = 2132017301;
    public static int res7f140096 = 2132017302;
    public static int res7f14009b = 2132017307;
    public static int res7f140126 = 2132017446;
    public static int res7f14012f = 2132017455;
    public static int res7f140176 = 2132017526;
    public static int res7f140225 = 2132017701;
    public static int res7f14022e = 2132017710;
    public static int res7f14022f = 2132017711;
    public static int res7f140230 = 2132017712;
    public static int res7f140231 = 2132017713;
    public static int res7f140232 = 2132017714;
    public static int res7f140233 = 2132017715;
    public static int res7f14023e = 2132017726;
    public static int res7f14023f = 2132017727;
    public static int res7f140244 = 2132017732;
    public static int res7f140245 = 2132017733;
    public static int res7f14024d = 2132017741;
    public static int res7f140254 = 2132017748;
    public static int res7f140255 = 2132017749;
    public static int res7f140256 = 2132017750;
    public static int res7f140257 = 2132017751;
    public static int res7f140258 = 2132017752;
    /**
     * Entry 0x2a9 is 681, so 2132017152 + 681 = 2132017833.
     */
    public static int res7f1402a9 = 2132017833;

}
