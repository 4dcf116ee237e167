// Stand-in for Flutter's channel reply interface, as the key-event channel uses it.
package unnamed;

public interface ReplyHandler {
    void handleKeyEventReply(Object reply);
}
