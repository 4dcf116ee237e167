// Stand-in for Kotlin's Pair, as mapOf takes it.
package unnamed;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
