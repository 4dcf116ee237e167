// Stand-in for Flutter's method call, also used as a pair holder.
package unnamed;

public class MethodCall {
    private static final MethodCall INJECTOR = new MethodCall(0, false);

    public Object name;
    public Object value;

    public MethodCall(int kind, boolean unused) {
    }

    public MethodCall(String name, Object value, int kind, boolean unused) {
        this.name = name;
        this.value = value;
    }

    /**
     * The shared injector; this app has no deferred-component manager to hold.
     */
    public static MethodCall instance() {
        return INJECTOR;
    }
}
