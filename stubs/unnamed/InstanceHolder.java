// Stand-in for Firebase's installations API interface.
package unnamed;

public interface InstanceHolder {
}
