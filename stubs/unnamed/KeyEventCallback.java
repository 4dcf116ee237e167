// Stand-in for Flutter's key-event response callback.
package unnamed;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
