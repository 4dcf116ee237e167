// Stand-in for Flutter's binary message handler interface.
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, ReplyCallback reply);
}
