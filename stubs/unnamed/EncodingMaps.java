// Stand-in for Firebase's encoder configuration.
package unnamed;

import java.util.Map;

public class EncodingMaps {
    public final Map<Class<?>, JsonEventWriter.Encoder> objectEncoders;
    public final Map<Class<?>, JsonEventWriter.Encoder> valueEncoders;
    public final JsonEventWriter.Encoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public EncodingMaps(Map<Class<?>, JsonEventWriter.Encoder> objectEncoders,
            Map<Class<?>, JsonEventWriter.Encoder> valueEncoders, JsonEventWriter.Encoder fallbackEncoder,
            boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
