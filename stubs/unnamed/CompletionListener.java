// Stand-in for Play services' OnCompleteListener.
package unnamed;

public interface CompletionListener {
    void dispose(Task task);
}
