// Stand-in for the data-transport library's upload scheduler settings.
package unnamed;

import java.util.Map;

public class SchedulerConfig {
    public final TimeSource clock;
    public final Map<Priority, PriorityConfig> values;

    public SchedulerConfig(TimeSource clock, Map<Priority, PriorityConfig> values) {
        this.clock = clock;
        this.values = values;
    }
}
