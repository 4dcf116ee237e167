// Stand-in for the data-transport library's batched log request, with the encoders for what it sends.
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBatch {
    public static final EncodingMaps ENCODING;

    static {
        Map<Class<?>, JsonEventWriter.Encoder> objects = new HashMap<>();
        objects.put(EventBatch.class, (batch, writer) -> {
            writer.jsonWriter.name("logRequest").beginArray();
            for (Object event : ((EventBatch) batch).events) {
                writer.writeObject(event);
            }
            writer.jsonWriter.endArray();
        });
        Map<Class<?>, JsonEventWriter.Encoder> values = new HashMap<>();
        values.put(String.class, (value, writer) -> writer.jsonWriter.value((String) value));
        values.put(Integer.class, (value, writer) -> writer.jsonWriter.value((Number) value));
        values.put(Long.class, (value, writer) -> writer.jsonWriter.value((Number) value));
        values.put(Boolean.class, (value, writer) -> writer.jsonWriter.value((Boolean) value));
        ENCODING = new EncodingMaps(objects, values, (value, writer) -> {
            throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }, false);
    }

    public final List<Object> events;

    public EventBatch(List<Object> events) {
        this.events = events;
    }
}
