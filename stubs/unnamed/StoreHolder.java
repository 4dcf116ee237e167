// Stand-in for the data-transport library's holder of its event store.
package unnamed;

public class StoreHolder {
    public final Object store;

    public StoreHolder(SqliteStore store) {
        this.store = store;
    }
}
