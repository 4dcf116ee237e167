// Stand-in for Guava's ImmutableList, cut down to what the signature check uses.
package unnamed;

public abstract class CertificateList {
    public abstract CertificateIterator listIterator(int index);
}
