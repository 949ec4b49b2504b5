/*
 * Buffers one row's cells in order in a single reused list, so calls must go add... then endRow
 * for each row. endRow hands the list to CsvWriter.writeRow, which renders it at once, and then
 * empties it for the next row. An endRow with no cells added writes an empty line.
 */
package com.dough.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Collects the cells of a row and writes the row to the CSV writer when it ends. */
public class CsvExportHelper {
    private final CsvWriter writer;
    private final List<String> row;

    public CsvExportHelper(CsvWriter writer, int columnCount) {
        this.writer = writer;
        this.row = new ArrayList<>(columnCount);
    }

    public void addString(String cell) {
        row.add(cell);
    }

    public void addStrings(Collection<String> cells) {
        row.addAll(cells);
    }

    public void endRow() {
        writer.writeRow(row);
        row.clear();
    }
}
