/*
 * Writes the position table to CSV through CsvExportHelper. The first row holds nine fixed headers
 * followed by the titles of the user-selected columns, minus the margin requirement. Each data row
 * then holds one flattened entry, in order of security symbol, with nine fixed cells followed by
 * the formatted values of those same columns. getColumnCount reports the resulting row width. The
 * enum has a single constant, and all of its methods are static.
 */
package tasty.ui.position;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.CsvExportHelper;
import com.dough.util.QuotePriceFormatter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TitleType;

public enum PositionExportToCsv {
    $;

    private static final List<String> fixedHeaders = Arrays.asList(
            "Account",
            "Symbol",
            "Type",
            "Quantity",
            "Exp Date",
            "DTE",
            "Strike Price",
            "Call/Put",
            "Underlying Last Price"
    );

    /**
     * Used for the header row, the data rows and getColumnCount alike, so the header titles, the
     * cells and the reported width stay in step.
     */
    private static boolean isColumnNotMarginRequirement(BouleColumnType<BasePositionRowEntry> columnType) {
        return !PositionRowColumnType.MARGIN_REQUIREMENT.equals(columnType);
    }

    public static void exportToCsv(BouleColumnTextBundleFactory columnTextBundleFactory, CsvExportHelper helper, PositionManager manager) {
        helper.addStrings(fixedHeaders);

        manager.getColumnsManager().getUserSelectedColumnTypes()
                .stream()
                .filter(PositionExportToCsv::isColumnNotMarginRequirement)
                .map(type -> columnTextBundleFactory.getTitle(type).getTitle(TitleType.NORMAL))
                .forEach(helper::addString);

        helper.endRow();

        final List<BasePositionRowEntry> entries = manager.getFlattenedEntriesCopy();
        // List.sort is stable, so entries that share a symbol keep the order in which the manager
        // returned them. The sort is done in place on the returned list.
        entries.sort(Comparator.comparing(e -> e.getSecurity().getSymbol()));

        for (BasePositionRowEntry entry : entries) {
            helper.addString(entry.getAccount().getAccountId());
            final Security security = entry.getSecurity();
            helper.addString(security.getSymbol());
            helper.addString(security.getAssetType().name());

            final PositionEntry positionEntry = entry.getPositionEntry();
            // Writes a blank cell when there is no position entry, so every later cell stays under
            // its header.
            if (null == positionEntry) {
                helper.addString("");
            } else {
                helper.addString(DataFormatUtil.quantity(positionEntry));
            }

            final String daysToExpiration = DataFormatUtil.daysToExpiration(positionEntry);
            // Either branch writes exactly four cells, for Exp Date, DTE, Strike Price and
            // Call/Put. Non-option rows keep only the DTE value and leave the other three blank.
            if (security.getAssetType().isOptionLike()) {
                helper.addString(SecurityFormatter.expirationDate(security));
                helper.addString(daysToExpiration);
                helper.addString(SecurityFormatter.strikePrice(security));
                helper.addString(SecurityFormatter.callOrPutLong(security));
            } else {
                helper.addStrings(Arrays.asList("", daysToExpiration, "", ""));
            }

            final UnderlyingQuote underlyingQuote = entry.getUnderlyingQuote();
            // A missing quote gives an empty Underlying Last Price cell. Otherwise the last price
            // is formatted for the row's own security.
            if (null == underlyingQuote) {
                helper.addString("");
            } else {
                helper.addString(QuotePriceFormatter.format(underlyingQuote.getLast(), security));
            }

            // Iterates the selected columns with the same filter and order as the header row, so
            // each formatted value lands under its title.
            manager.getColumnsManager().getUserSelectedColumnTypes().stream()
                    .filter(PositionExportToCsv::isColumnNotMarginRequirement)
                    .map(type -> type.getBouleField().format(entry))
                    .forEach(helper::addString);

            helper.endRow();
        }
    }

    /**
     * User-selected columns other than the margin requirement, plus the fixed headers. For
     * example, 3 such selected columns give 3 + 9 = 12.
     */
    public static int getColumnCount(PositionManager manager) {
        return (int) manager.getColumnsManager().getUserSelectedColumnTypes().stream()
                .filter(PositionExportToCsv::isColumnNotMarginRequirement).count() + fixedHeaders.size();
    }
}
