// Stand-in for a dependency provider interface.
package unnamed;

public interface ValueProvider {
    Object get();
}
