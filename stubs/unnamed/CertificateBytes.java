// Stand-in for Play services' certificate made from raw bytes.
package unnamed;

public class CertificateBytes extends CertificateData {
    public CertificateBytes(byte[] bytes) {
        super(bytes);
    }
}
