// Stand-in for a Play services holder of a deferred completion.
package unnamed;

public class DeferredCompleter {
    public final TaskCompletionSource completion = new TaskCompletionSource();
}
