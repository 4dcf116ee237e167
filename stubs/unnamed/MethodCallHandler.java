// Stand-in for Flutter's method call handler interface.
package unnamed;

public interface MethodCallHandler {
    void handleMethodCall(MethodCall call, MethodResult result);
}
