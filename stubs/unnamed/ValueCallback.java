// Stand-in for Play services' OnSuccessListener.
package unnamed;

public interface ValueCallback {
    void deliver(Object value);
}
