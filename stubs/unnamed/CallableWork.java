// Stand-in for the data-transport library's synchronization critical section.
package unnamed;

public interface CallableWork {
    Object execute();
}
