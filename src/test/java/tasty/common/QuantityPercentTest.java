/*
 * Checks that Quantity does exact decimal arithmetic and compares by amount regardless of scale.
 * Also checks that Percent is equal by value, prints with a percent sign and sorts nulls first.
 */
package tasty.common;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class QuantityPercentTest {

    private static Quantity qty(String value) {
        return Quantity.from(new BigDecimal(value));
    }

    @Test
    void quantityArithmeticIsExact() {
        // Scale does not affect equality: 2 times 50.0 equals 100.
        assertEquals(qty("100"), qty("2").multiply(qty("50.0")));
        assertEquals(qty("1.5"), qty("3").divide(2));
        assertTrue(qty("2.10").isGreaterThan(qty("2.09")));
        // 2.10 and 2.1 are the same amount, so 2.10 is not greater.
        assertFalse(qty("2.10").isGreaterThan(qty("2.1")));
        // 0.1 times 3 comes out exactly 0.3, which binary doubles would not give.
        assertEquals(qty("0.3"), qty("0.1").multiply(qty("3")));
    }

    @Test
    void percentComparesByValueWithNullsFirst() {
        assertEquals(Percent.fromPercent(25), Percent.fromPercent(25.0));
        assertEquals("12.5%", Percent.fromPercent(12.5).toString());
        assertEquals(Percent.ONE, Percent.fromPercent(1));
        List<Percent> list = Arrays.asList(Percent.fromPercent(500), null, Percent.ZERO);
        list.sort(Percent.COMPARATOR);
        // The comparator puts null before every value, then orders the rest by amount.
        assertEquals(Arrays.asList(null, Percent.ZERO, Percent.fromPercent(500)), list);
    }
}
