// Stand-in for Firebase's JSON value encoder context.
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class JsonEventWriter {
    /**
     * Writes one value through the writer.
     */
    public interface Encoder {
        void encode(Object value, JsonEventWriter writer) throws IOException;
    }

    public final JsonWriter jsonWriter;
    private final Map<Class<?>, Encoder> objectEncoders;
    private final Map<Class<?>, Encoder> valueEncoders;
    private final Encoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonEventWriter(Writer writer, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
            Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * An object encoder writes the fields of a JSON object, a value encoder one value; a class
     * with neither goes to the fallback.
     */
    public JsonEventWriter writeObject(Object value) throws IOException {
        if (value == null) {
            if (!ignoreNullValues) {
                jsonWriter.nullValue();
            }
            return this;
        }
        Encoder encoder = objectEncoders.get(value.getClass());
        if (encoder != null) {
            jsonWriter.beginObject();
            encoder.encode(value, this);
            jsonWriter.endObject();
            return this;
        }
        encoder = valueEncoders.get(value.getClass());
        (encoder != null ? encoder : fallbackEncoder).encode(value, this);
        return this;
    }

    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
