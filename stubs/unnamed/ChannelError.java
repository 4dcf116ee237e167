// Stand-in for Flutter's FlutterException: an error envelope from the other side of a channel.
package unnamed;

public class ChannelError extends RuntimeException {
    public final String code;
    public final Object details;

    public ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
