// Stand-in for Kotlin's failed-cast report.
package unnamed;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void fail() {
        throw new ClassCastException("method call arguments are neither a Map nor a JSONObject");
    }
}
