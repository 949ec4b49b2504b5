/*
 * Accumulates CSV text in memory: each writeRow call appends one line, and getText returns
 * everything written so far.
 */
package com.dough.util;

import java.util.List;

/**
 * Writes rows of cells as CSV text (RFC 4180): a cell holding a comma, a quote or a line break is
 * quoted with its quotes doubled, and each row ends with CRLF.
 */
public class CsvWriter {
    private final StringBuilder text = new StringBuilder();

    public void writeRow(List<String> cells) {
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) {
                text.append(',');
            }
            // A null cell is written as an empty field, the same as an empty string.
            String cell = null == cells.get(i) ? "" : cells.get(i);
            // The (?s) flag lets . match line breaks, so a cell with a newline in its middle still
            // matches; for example a"b is written as "a""b".
            boolean quoted = cell.matches("(?s).*[,\"\r\n].*");
            text.append(quoted ? '"' + cell.replace("\"", "\"\"") + '"' : cell);
        }
        text.append("\r\n");
    }

    public String getText() {
        return text.toString();
    }
}
