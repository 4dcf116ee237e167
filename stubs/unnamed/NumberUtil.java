// Stand-in for Kotlin's String.toLongOrNull.
package unnamed;

public final class NumberUtil {
    private NumberUtil() {
    }

    public static Long toLongOrNull(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
