/*
 * Both methods skip work on a null value. apply also returns the function's own null unchanged, so
 * a null result doesn't show which case happened.
 */
package tasty.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

public final class NullSafeUtil {

    private NullSafeUtil() {
    }

    /** The function's result for the value, or null when the value is null. */
    public static <T, R> R apply(T value, Function<? super T, ? extends R> function) {
        return null == value ? null : function.apply(value);
    }

    /** Passes the value to the consumer unless it is null. */
    public static <T> void accept(T value, Consumer<? super T> consumer) {
        if (null != value) {
            consumer.accept(value);
        }
    }
}
