// Stand-in for Flutter's UTF-8 string codec.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class StringCodec {
    private StringCodec() {
    }

    public static ByteBuffer encode(String message) {
        // This stub returns a heap buffer that wraps the bytes, whereas Flutter's codec copies
        // them into a direct buffer.
        return message == null ? null : ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.duplicate().get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
