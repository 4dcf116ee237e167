// Stand-in for the data-transport library's backend settings.
package unnamed;

public class BackendConfig {
    public final int readTimeout;
    public final EncoderContext encoder;

    public BackendConfig(int readTimeout, EncoderContext encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
