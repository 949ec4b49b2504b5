/*
 * Stream helpers: a collector that creates a pre-sized ArrayList, and a flatMap function that
 * filters items by exact class.
 */
package tasty.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class LambdaUtil {

    private LambdaUtil() {
    }

    /** Collects into an ArrayList pre-sized to the size of the given source collection. */
    public static <T> Collector<T, ?, ArrayList<T>> toArrayList(Collection<?> sizeSource) {
        // The size is read when the collector creates its list, not when this method is called,
        // and it only sets the starting capacity; the list grows past it as needed.
        return Collectors.toCollection(() -> new ArrayList<>(sizeSource.size()));
    }

    /**
     * For flatMap: a stream of the item cast to the type when its class is exactly that type,
     * else an empty stream (subclasses and null give an empty stream).
     */
    public static <T> Function<Object, Stream<T>> equalsType(Class<T> type) {
        // The test is class equality, so equalsType(Number.class) drops an Integer, because its
        // class is Integer.
        return item -> null != item && item.getClass() == type ? Stream.of(type.cast(item)) : Stream.empty();
    }
}
