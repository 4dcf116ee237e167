// Stand-in for Guava's immutable list iterator, cut down to what the signature check uses.
package unnamed;

public class CertificateIterator {
    private final Object[] elements;
    private final int size;
    private int index;

    public CertificateIterator(Object[] elements, int size, int index) {
        this.elements = elements;
        this.size = size;
        this.index = index;
    }

    public boolean hasNext() {
        return index < size;
    }

    public Object next() {
        return elements[index++];
    }
}
