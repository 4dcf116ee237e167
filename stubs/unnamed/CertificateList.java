// Stand-in for Guava's ImmutableList, cut down to what the signature check uses.
package unnamed;

public abstract class CertificateList {
    public static final CertificateIterator EMPTY_ITERATOR = new CertificateIterator(new Object[0], 0, 0);

    public abstract CertificateIterator listIterator(int index);
}
