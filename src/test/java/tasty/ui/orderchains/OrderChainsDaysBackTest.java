/*
 * Checks the order chain look-back ranges. Lookups by day count or label give the matching
 * constant, or null when none matches. Each range's start is computed back from one fixed end time
 * in the system zone.
 */
package tasty.ui.orderchains;

import static org.junit.jupiter.api.Assertions.*;
import static tasty.ui.orderchains.OrderChainsDaysBack.*;

import java.time.*;
import java.util.Date;

import org.junit.jupiter.api.Test;

class OrderChainsDaysBackTest {

    private static final ZoneId ZONE = ZoneId.systemDefault();

    /**
     * Converts the start for the fixed end back to local time, so the expectations can be written
     * as wall-clock times.
     */
    private static LocalDateTime start(OrderChainsDaysBack range) {
        Date end = Date.from(LocalDateTime.of(2024, 3, 31, 15, 30).atZone(ZONE).toInstant());
        return LocalDateTime.ofInstant(range.toStartAt(end).toInstant(), ZONE);
    }

    @Test
    void lookupGivesConstantOrNull() {
        assertEquals(TWO_MONTHS, fromDays(60));
        assertEquals(YESTERDAY, fromLabel("Yesterday"));
        // There is no 7-day constant, so both lookups give null.
        assertNull(fromDays(7));
        assertNull(fromLabel("7 days"));
    }

    @Test
    void rangesStartBeforeEnd() {
        // TODAY ignores the given end and starts at midnight of the real current day.
        assertEquals(LocalDate.now(ZONE).atStartOfDay(), start(TODAY));
        // YESTERDAY keeps the time of day and goes back one calendar day.
        assertEquals(LocalDateTime.of(2024, 3, 30, 15, 30), start(YESTERDAY));
        // A month back from March 31 ends short, on February 29.
        assertEquals(LocalDateTime.of(2024, 2, 29, 15, 30), start(ONE_MONTH));
        // Two months back has a 31-day month, so the day number is kept.
        assertEquals(LocalDateTime.of(2024, 1, 31, 15, 30), start(TWO_MONTHS));
        // Six months back ends short, like ONE_MONTH, on the last day of a 30-day month.
        assertEquals(LocalDateTime.of(2023, 9, 30, 15, 30), start(SIX_MONTHS));
        // 365 days, not a calendar year: the span holds February 29.
        assertEquals(LocalDateTime.of(2023, 4, 1, 15, 30), start(ONE_YEAR));
    }
}
