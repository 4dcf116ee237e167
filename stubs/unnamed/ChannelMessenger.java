// Stand-in for the Flutter engine's binary messenger: delivers each message to the handler of its channel.
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ChannelMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * A channel with no handler answers null, as the engine does.
     */
    public void send(String channel, ByteBuffer message, ReplyCallback callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
            return;
        }
        handler.onMessage(message, callback);
    }
}
