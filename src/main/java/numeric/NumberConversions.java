/*
 * Static facade that narrows numbers to int or long, each method delegating straight to the
 * matching BaseNumberConversions method, so rounding and out-of-range handling are whatever that
 * base class defines.
 */
package numeric;

public final class NumberConversions extends BaseNumberConversions {
    /**
     * The private constructor blocks instantiation; all access is static.
     */
    private NumberConversions() {
    }

    public static int intOfInt(int value) {
        return BaseNumberConversions.intFromInt(value);
    }

    public static int intOfLong(long value) {
        return BaseNumberConversions.intFromLong(value);
    }

    public static int intOfDouble(double value) {
        return BaseNumberConversions.intFromDouble(value);
    }

    public static int intOfFloat(float value) {
        return BaseNumberConversions.intFromFloat(value);
    }

    public static long longOfDouble(double value) {
        return BaseNumberConversions.longFromDouble(value);
    }

    public static long longOfFloat(float value) {
        return BaseNumberConversions.longFromFloat(value);
    }
    
}
