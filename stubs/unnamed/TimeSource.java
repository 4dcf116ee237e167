// Stand-in for the data-transport library's clock.
package unnamed;

public interface TimeSource {
    long now();
}
