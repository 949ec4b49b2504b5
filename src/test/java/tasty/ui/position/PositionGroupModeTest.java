/*
 * Checks that every PositionGroupMode maps back to itself from its display name, that the unknown
 * name "symbol" falls back to NONE, and that null gives null.
 */
package tasty.ui.position;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PositionGroupModeTest {
    @Test
    void readsEachModeBackFromItsDisplayName() {
        for (PositionGroupMode mode : PositionGroupMode.values()) {
            assertEquals(mode, PositionGroupMode.fromDisplayName(mode.getDisplayName()));
        }
        assertEquals(PositionGroupMode.NONE, PositionGroupMode.fromDisplayName("symbol"));
        assertNull(PositionGroupMode.fromDisplayName(null));
    }
}
