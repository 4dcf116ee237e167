// Stand-in for the data-transport library's priority codes.
package unnamed;

public final class PriorityMapper {
    private PriorityMapper() {
    }

    public static Priority fromCode(int code) {
        Priority[] priorities = Priority.values();
        if (code < 0 || code >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + code);
        }
        return priorities[code];
    }
}
