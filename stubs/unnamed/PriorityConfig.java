// Stand-in for the data-transport library's per-priority scheduling settings.
package unnamed;

import java.util.Set;

public class PriorityConfig {
    public final long delta;
    public final long maxDelay;
    public final Set<SchedulerFlag> flags;

    public PriorityConfig(long delta, long maxDelay, Set<SchedulerFlag> flags) {
        this.delta = delta;
        this.maxDelay = maxDelay;
        this.flags = flags;
    }
}
