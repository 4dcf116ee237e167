// Stand-in for Flutter's JSON method codec singleton; the codec itself is the project's EmergencyNotifier.
package unnamed;

public final class ChannelCodec {
    public static final EmergencyNotifier INSTANCE = new EmergencyNotifier(0);

    private ChannelCodec() {
    }
}
