// Stand-in for Play services' trusted certificates: made-up certificates of this stand-in's own.
package unnamed;

import java.nio.charset.StandardCharsets;

public final class GoogleCertificates {
    private static final byte[] PRIMARY = "stand-in trusted certificate: primary".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SECONDARY = "stand-in trusted certificate: secondary".getBytes(StandardCharsets.UTF_8);

    public static final CertificateData[] ALL = {new CertificateBytes(PRIMARY), new CertificateBytes(SECONDARY)};
    public static final CertificateList ALL_LIST = new CertificateArrayList(new Object[] {PRIMARY, SECONDARY}, 2);
    public static final CertificateList PRIMARY_LIST = new CertificateArrayList(new Object[] {PRIMARY}, 1);

    private GoogleCertificates() {
    }
}
