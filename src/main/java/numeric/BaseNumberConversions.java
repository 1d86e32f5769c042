/*
 * Narrowing conversions to int and long with Java's own rules: a long keeps its low 32 bits; a
 * double or float drops its fraction (towards zero), NaN gives 0 and values beyond the target's
 * range, infinities included, give its MIN_VALUE or MAX_VALUE.
 */
package numeric;

public abstract class BaseNumberConversions {

    public static int intFromInt(int value) {
        return value;
    }

    public static int intFromLong(long value) {
        return (int) value;
    }

    public static int intFromDouble(double value) {
        return (int) value;
    }

    public static int intFromFloat(float value) {
        return (int) value;
    }

    public static long longFromDouble(double value) {
        return (long) value;
    }

    public static long longFromFloat(float value) {
        return (long) value;
    }
}
