// Stand-in for Firebase's JSON data encoder.
package unnamed;

public class EncoderContext {
    public final EncodingMaps encoderConfig;

    public EncoderContext(EncodingMaps encoderConfig) {
        this.encoderConfig = encoderConfig;
    }
}
