// Stand-in for Flutter's method channel and the data-transport library's context builder and upload scheduler.
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventBatchBuilder {
    private ChannelMessenger messenger;
    private String name;
    private MethodCallCodec codec;

    private String backendName;
    public Priority priority;
    public byte[] extras;

    /**
     * The attempt of the one upload scheduled for each transport context.
     */
    public final Map<StoredEvent, Integer> scheduled = new LinkedHashMap<>();

    public EventBatchBuilder() {
    }

    /**
     * Kind 18: the method channel of that name on the messenger.
     */
    public EventBatchBuilder(ChannelMessenger messenger, String name, MethodCallCodec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * Each call is decoded, handled and answered once in the codec's form.
     */
    public void setHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            try {
                handler.handleMethodCall(call, new MethodResult() {
                    private boolean answered;

                    @Override
                    public void success(Object result) {
                        answer(codec.encodeSuccess(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        answer(null);
                    }

                    private void answer(ByteBuffer envelope) {
                        if (answered) {
                            throw new IllegalStateException("Reply already submitted");
                        }
                        answered = true;
                        reply.reply(envelope);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                reply.reply(codec.encodeError(e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }

    public EventBatchBuilder setBackendName(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = backendName;
        return this;
    }

    public Object build() {
        return new StoredEvent(backendName, priority, extras);
    }

    /**
     * Keeps one scheduled upload per context: an existing one stays unless force is set.
     */
    public synchronized void upload(StoredEvent context, int attempt, boolean force) {
        if (force || !scheduled.containsKey(context)) {
            scheduled.put(context, attempt);
        }
    }
}
