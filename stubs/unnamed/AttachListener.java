// Stand-in for a Flutter engine listener interface.
package unnamed;

public interface AttachListener {
    void onDetached();

    void onSignal(int signal, Object argument);
}
