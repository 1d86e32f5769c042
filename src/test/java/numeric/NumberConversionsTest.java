/*
 * Checks that NumberConversions narrows each type exactly as a Java cast does.
 */
package numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberConversionsTest {

    @Test
    public void narrowsAsJavaCastsDo() {
        assertEquals(-7, NumberConversions.intOfInt(-7));
        // A long-to-int cast keeps only the low 32 bits. Those bits are all zero in 1L << 32 and
        // all one in 0xFFFFFFFFL, giving 0 and -1.
        assertEquals(0, NumberConversions.intOfLong(1L << 32));
        assertEquals(-1, NumberConversions.intOfLong(0xFFFFFFFFL));
        // Floating-to-integral casts truncate toward zero (-2.9 gives -2, 3.99f gives 3), turn NaN
        // into 0, and clamp infinities and out-of-range values to the target type's bounds.
        assertEquals(-2, NumberConversions.intOfDouble(-2.9));
        assertEquals(0, NumberConversions.intOfDouble(Double.NaN));
        assertEquals(Integer.MAX_VALUE, NumberConversions.intOfDouble(1e20));
        assertEquals(Integer.MIN_VALUE, NumberConversions.intOfFloat(Float.NEGATIVE_INFINITY));
        assertEquals(0, NumberConversions.intOfFloat(Float.NaN));
        assertEquals(Long.MAX_VALUE, NumberConversions.longOfDouble(Double.POSITIVE_INFINITY));
        assertEquals(0L, NumberConversions.longOfDouble(Double.NaN));
        assertEquals(Long.MIN_VALUE, NumberConversions.longOfFloat(-1e30f));
        assertEquals(3L, NumberConversions.longOfFloat(3.99f));
    }
}
