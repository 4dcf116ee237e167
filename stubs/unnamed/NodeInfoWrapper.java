// Stand-in for Flutter's accessibility node wrapper interface.
package unnamed;

public interface NodeInfoWrapper {
}
