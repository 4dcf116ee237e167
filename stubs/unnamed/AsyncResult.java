// Stand-in for Play services' task type, as a continuation returns it.
package unnamed;

public interface AsyncResult {
}
