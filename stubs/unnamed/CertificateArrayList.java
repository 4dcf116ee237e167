// Stand-in for Guava's array-backed ImmutableList, cut down to what the signature check uses.
package unnamed;

import java.util.Arrays;
import java.util.List;

public class CertificateArrayList extends CertificateList {
    public static final CertificateArrayList EMPTY = new CertificateArrayList(new Object[0], 0);

    private final Object[] elements;
    private final int size;

    public CertificateArrayList(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public List<Object> asList() {
        return Arrays.asList(elements).subList(0, size);
    }

    @Override
    public CertificateIterator listIterator(int index) {
        // No range check on index here, unlike Guava, which throws IndexOutOfBoundsException
        // outside 0 to size.
        return new CertificateIterator(elements, size, index);
    }
}
