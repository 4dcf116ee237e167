// Stand-in for Guava and Play services helper methods.
package unnamed;

public final class SupportUtil {
    private SupportUtil() {
    }

    public static void checkElementsNotNull(Object[] elements, int length) {
        for (int i = 0; i < length; i++) {
            if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }

    public static Task completedResult(Object result) {
        return Tasks.forResult(result);
    }
}
