/*
 * Tests the capital-requirements table built from nested requirement groups: the parent/child
 * rows, expansion, percent and cost formatting, and sorting. The group helper turns a buying-power
 * figure into a signed cost, and rows() wraps groups into rows for an account with 10000 buying
 * power. The sorting tests sort a flat list of visible rows by each column's comparator. They
 * check that every child still follows its parent and that siblings order among themselves.
 * Text-only and error rows are checked to sort, format and look up positions without group data.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.*;

import com.dough.trade.model.*;
import com.dough.tw.amargination.*;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.ui.boule.table.*;
import tasty.ui.util.TitleType;

class CapitalRequirementsRowTest {
    private final Account account = new Account("5WT01", null);
    private final Security spy = new Security("SPY", AssetType.EQUITY);
    /**
     * Lives in the account, so the SPY rows can match it by security.
     */
    private final PositionEntry spyPosition = new PositionEntry(account, spy, PositionType.LONG, Quantity.of(100), 450);

    /**
     * The first word of the name becomes the group's second constructor argument, and buying power
     * is negated into a signed cost, so 2500 formats as "2500.00 db". Nested groups become child
     * groups in the order given.
     */
    private static CapitalRequirementsGroup group(String name, double buyingPower, CapitalRequirementsGroup... nested) {
        final CapitalRequirementsGroup group = new CapitalRequirementsGroup(name, name.split(" ")[0], "Equity", null).setFigures(
                null, null, Cost.fromSignedValue(-buyingPower), null, null, null, null, null, null, null);
        group.getGroups().addAll(List.of(nested));
        return group;
    }

    /**
     * Adds to the account on each call, so each test calls it at most once.
     */
    private List<CapitalRequirementsRow> rows() {
        account.setBuyingPower(10000);
        account.getPosition().add(spyPosition);
        final CapitalRequirementsGroup stock = group("SPY stock", 2500, group("SPY lot", 2500));
        stock.getPositionEntries().add(new CapitalRequirementsPositionEntry(spy));
        final CapitalRequirementsGroup options = group("SPY options", 500);
        // QQQ is not held in the account, so this entry matches no position.
        options.getPositionEntries().add(new CapitalRequirementsPositionEntry(new Security("QQQ", AssetType.EQUITY)));
        return CapitalRequirementsUtil.createRows(account, List.of(group("SPY", 3000, stock, options), group("AAPL", 1000)));
    }

    @Test
    void buildsExpandsAndFormatsRowsAndErrorRows() {
        final CapitalRequirementsRow spyRow = rows().get(0);
        final CapitalRequirementsRow stockRow = spyRow.getChildren().get(0);
        final CapitalRequirementsRow optionsRow = spyRow.getChildren().get(1);
        final CapitalRequirementsRow lotRow = stockRow.getChildren().get(0);
        // Lot is two levels under SPY: SPY 0, stock 1, lot 2.
        assertSame(spyRow, lotRow.getRootParent());
        assertEquals(2, lotRow.getIndentationLevel());
        // Collapsed rows show only direct children; expanding stock inserts lot right after it.
        assertEquals(List.of(stockRow, optionsRow), spyRow.getExpandedChildren());
        stockRow.setExpanded(true);
        assertEquals(List.of(stockRow, lotRow, optionsRow), spyRow.getExpandedChildren());

        // Margin usage is effect over buying power: 3000 / 10000 = 30%, and stock's 2500 gives
        // 25%.
        assertEquals(Percent.fromPercent(30), spyRow.getMarginUsagePercent());
        assertEquals("25%", CapitalRequirementsColumnType.MARGIN_USAGE_PERCENT.getBouleField().format(stockRow));
        assertEquals("2500.00 db", FixedCapitalRequirementsColumnType.BUYING_POWER_EFFECT.getBouleField().format(stockRow));

        // Only SPY matches a held position, though entries are gathered from both child groups.
        assertEquals(List.of(spyPosition), spyRow.lookupPositionEntries(account));
        assertEquals(2, spyRow.getCapReqPositionEntries().size());
    }

    @Test
    void sortingByAnyColumnKeepsEveryRowUnderItsParent() {
        // The text-only row has no parent and no figures, and must sort without failing.
        final List<CapitalRequirementsRow> visible = new ArrayList<>(List.of(CapitalRequirementsRow.textOnly("Loading")));
        for (final CapitalRequirementsRow row : rows()) {
            visible.add(row);
            visible.addAll(row.getChildren());
        }
        final List<BouleColumnType<CapitalRequirementsRow>> columns = new ArrayList<>(List.of(CapitalRequirementsColumnType.values()));
        columns.addAll(List.of(FixedCapitalRequirementsColumnType.values()));
        // Whatever the column, each child must come after its parent.
        for (final BouleColumnType<CapitalRequirementsRow> column : columns) {
            visible.sort(column.getComparator());
            visible.stream().filter(row -> null != row.getParent())
                    .forEach(row -> assertTrue(visible.indexOf(row.getParent()) < visible.indexOf(row), column.toString()));
        }
        visible.sort(CapitalRequirementsColumnType.MARGIN_USAGE_PERCENT.getComparator());
        // Ascending usage: AAPL 10% before SPY 30%, and under SPY, options 5% before stock 25%.
        // The text row sorts first.
        assertEquals(List.of("Loading", "AAPL", "SPY", "SPY options", "SPY stock"),
                visible.stream().map(CapitalRequirementsRow::getDescription).collect(Collectors.toList()));
    }

    @Test
    void siblingsThatTieKeepTheirOwnChildren() {
        final CapitalRequirementsRow aapl = CapitalRequirementsUtil.createRows(account, List.of(group("AAPL", 0,
                group("AAPL cc", 0, group("AAPL lot", 0)), group("AAPL put", 0)))).get(0);
        aapl.getChildren().get(0).setExpanded(true);
        final List<CapitalRequirementsRow> visible = new ArrayList<>(List.of(aapl));
        visible.addAll(aapl.getExpandedChildren());
        visible.addAll(CapitalRequirementsUtil.createRows(account, List.of(group("MSFT", 0), group("TSLA", 0))));
        // A fixed seed makes the shuffles vary but repeat on every run.
        final Random random = new Random(7);
        for (int i = 0; i < 20; i++) {
            Collections.shuffle(visible, random);
            visible.sort(FixedCapitalRequirementsColumnType.DESCRIPTION.getComparator());
            // Twenty different starting orders must all give the same tree order, with lot still
            // directly under cc.
            assertEquals(List.of("AAPL", "AAPL cc", "AAPL lot", "AAPL put", "MSFT", "TSLA"),
                    visible.stream().map(CapitalRequirementsRow::getDescription).collect(Collectors.toList()));
        }
    }

    @Test
    void everyColumnHasATitleOfEachType() {
        final CapitalRequirementsColumnTypeTextBundle bundle = new CapitalRequirementsColumnTypeTextBundle();
        final FixedCapitalRequirementsColumnTypeTextBundle fixed = new FixedCapitalRequirementsColumnTypeTextBundle();
        for (final TitleType type : TitleType.values()) {
            // Every column of both enums needs a non-null title for every title type.
            List.of(CapitalRequirementsColumnType.values()).forEach(column -> assertNotNull(bundle.getTitle(column).getTitle(type)));
            List.of(FixedCapitalRequirementsColumnType.values()).forEach(column -> assertNotNull(fixed.getTitle(column).getTitle(type)));
        }
        assertEquals("Alternative Minimum", bundle.getTitle(CapitalRequirementsColumnType.ALT_MIN).getTitle(TitleType.DESCRIPTIVE));

        // An error row prefixes the message with "Error: ", formats blank cells, matches no
        // positions and cannot be expanded.
        final CapitalRequirementsRow error = CapitalRequirementsRow.error(RequestState.error("timed out"));
        assertEquals("Error: timed out", error.getDescription());
        assertEquals("", CapitalRequirementsColumnType.MAINTENANCE.getBouleField().format(error));
        assertEquals(List.of(), error.lookupPositionEntries(account));
        assertFalse(error.getExpandable());
    }
}
