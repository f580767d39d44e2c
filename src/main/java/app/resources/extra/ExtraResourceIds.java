package app.resources.extra;

// Android resource identifiers of type 0x0e.
public abstract class ExtraResourceIds {

    /**
     * Type 0x0e base 2131623936 plus 0x1ae (430) gives 2131624366.
     */
    public static int res7f0e01ae = 2131624366;
    public static int res7f0e01af = 2131624367;

}
