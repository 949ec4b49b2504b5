/*
 * Builds an export file name from an optional account ID, a name and today's date in ISO form,
 * ending in ".csv".
 */
package tasty.ui.util;

import com.dough.trade.model.Account;

import java.time.LocalDate;

/** Names of exported CSV files. */
public final class CsvUtil {
    private CsvUtil() {
    }

    /** Such as "5WT00001-positions-2024-03-15.csv"; without an account, "positions-2024-03-15.csv". */
    public static String createExportCsvFilename(Account account, String name) {
        // A null account gives an empty prefix, so the name starts with no dash.
        String prefix = null == account ? "" : account.getAccountId() + "-";
        return prefix + name + "-" + LocalDate.now() + ".csv";
    }
}
