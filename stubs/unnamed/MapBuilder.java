// Stand-in for Kotlin's mapOf.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    private MapBuilder() {
    }

    /**
     * With no pairs, Kotlin's mapOf returns its shared read-only empty map, whereas this stub
     * always builds a new mutable LinkedHashMap.
     */
    public static Map<String, Object> mapOf(KeyValue... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
