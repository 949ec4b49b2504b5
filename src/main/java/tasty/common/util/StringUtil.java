/*
 * Uses isBlank, so whitespace-only text such as "  " counts as empty and isPresent gives false.
 */
package tasty.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String text) {
        return null == text || text.isBlank();
    }

    /** True when the text holds a non-blank character. */
    public static boolean isPresent(String text) {
        return !isEmpty(text);
    }
}
