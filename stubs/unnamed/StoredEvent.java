// Stand-in for the data-transport library's transport context: backend name, priority and extras.
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class StoredEvent {
    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    StoredEvent(String backendName, Priority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static EventBatchBuilder builder() {
        return new EventBatchBuilder();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StoredEvent)) {
            return false;
        }
        StoredEvent event = (StoredEvent) other;
        return backendName.equals(event.backendName) && priority == event.priority && Arrays.equals(extras, event.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, priority) * 31 + Arrays.hashCode(extras);
    }
}
