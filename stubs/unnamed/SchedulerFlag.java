// Stand-in for the data-transport library's scheduling flags.
package unnamed;

public enum SchedulerFlag {
    DEVICE_IDLE
}
