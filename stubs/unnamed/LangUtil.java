// Stand-in for Kotlin's Intrinsics.areEqual and listOf.
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class LangUtil {
    private LangUtil() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
