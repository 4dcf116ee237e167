// Stand-in for Flutter's deferred-component channel handler.
package unnamed;

public class CallHandler implements MethodCallHandler {
    public CallHandler(int kind, Object target) {
    }

    /**
     * Kind 14 serves the deferred-component channel; with no deferred-component manager every
     * call is not implemented.
     */
    @Override
    public void handleMethodCall(MethodCall call, MethodResult result) {
        result.notImplemented();
    }
}
