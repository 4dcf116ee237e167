// Stand-in for a Flutter byte-copy helper interface.
package unnamed;

public interface ByteRangeCopier {
    byte[] copyRange(byte[] bytes, int offset, int length);
}
