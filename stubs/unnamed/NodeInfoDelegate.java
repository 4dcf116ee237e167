// Stand-in for Flutter's accessibility node delegate interface.
package unnamed;

public interface NodeInfoDelegate {
}
