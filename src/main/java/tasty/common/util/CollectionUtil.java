/*
 * Null-tolerant emptiness checks; isPresent is the exact negation, so a null collection is never
 * present.
 */
package tasty.common.util;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    /** True when the collection holds at least one item. */
    public static boolean isPresent(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
